/*
 * Starts the app on Robolectric, which stands in for the phone and its launcher:
 * mvn test -Dtest=Start. It opens the launcher screen, places one widget of each type, opens
 * ConfigureActivity for each as a launcher does, and prints what the screens and widgets show.
 */
package com.jaldaro.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Launcher screen: " + Host.texts(main.getWindow().getDecorView()));
        List<Class<? extends AppWidgetProvider>> types = List.of(ClockWidget.class, FocusWidget.class, CalculatorWidget.class, GameWidget.class);
        for (int index = 0; index < types.size(); index++) {
            int widgetId = Host.place(types.get(index), index + 1);
            ConfigureActivity configure = Host.configure(widgetId);
            System.out.println(types.get(index).getSimpleName() + " settings: " + Host.texts(configure.getWindow().getDecorView()));
            System.out.println(types.get(index).getSimpleName() + " on the home screen: " + Host.texts(shadowOf(Host.manager()).getViewFor(widgetId)));
        }
    }
}
