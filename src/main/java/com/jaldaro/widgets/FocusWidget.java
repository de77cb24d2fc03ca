/*
 * Focus timer provider; ConfigureActivity matches this class name to show duration settings.
 */
package com.jaldaro.widgets;

public class FocusWidget extends WidgetProvider {}
