/*
 * Clock widget provider; ConfigureActivity matches this class name to show clock-only settings.
 */
package com.jaldaro.widgets;

public class ClockWidget extends WidgetProvider {}
