/*
 * Declares an empty public final class that has no members.
 */
package com.jaldaro.widgets;

public final /* synthetic */ class Arithmetic$$ExternalSyntheticBackportWithForwarding0 {
}
