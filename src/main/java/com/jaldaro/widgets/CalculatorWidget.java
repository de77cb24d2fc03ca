/*
 * Calculator widget provider, adding nothing to WidgetProvider.
 */
package com.jaldaro.widgets;

public class CalculatorWidget extends WidgetProvider {}
