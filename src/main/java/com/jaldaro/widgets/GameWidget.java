/*
 * Game widget provider class, adding nothing to WidgetProvider.
 */
package com.jaldaro.widgets;

public class GameWidget extends WidgetProvider {}
