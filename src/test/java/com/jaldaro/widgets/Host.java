/*
 * The launcher's part in tests and in Start: places widgets as a home screen does and reads back
 * the views they draw.
 */
package com.jaldaro.widgets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

final class Host {
    private Host() {}

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static AppWidgetManager manager() {
        return AppWidgetManager.getInstance(app());
    }

    /** Binds a new widget id to the provider and sends it APPWIDGET_UPDATE, as a launcher does. */
    static int place(Class<? extends AppWidgetProvider> type, int widgetId) {
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app(), type);
        shadowOf(manager()).addBoundWidget(widgetId, info);
        app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(info.provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {widgetId}));
        idle();
        return widgetId;
    }

    /** Opens the widget's settings, as the launcher does after placing it or from its ⋮ button. */
    static ConfigureActivity configure(int widgetId) {
        return Robolectric.buildActivity(ConfigureActivity.class, new Intent(app(), ConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View view(int widgetId, int viewId) {
        return shadowOf(manager()).getViewFor(widgetId).findViewById(viewId);
    }

    static String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    /** Taps the views in turn, delivering each tap's broadcast before the next. */
    static void tap(int widgetId, int... viewIds) {
        for (int viewId : viewIds) {
            view(widgetId, viewId).performClick();
            idle();
        }
    }

    /** Every view of the type under root, in layout order. */
    static <T extends View> List<T> views(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) root).getChildCount(); index++) views(((ViewGroup) root).getChildAt(index), type, found);
        }
        return found;
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class, new ArrayList<>())) texts.add(view.getText().toString());
        return texts;
    }

    /** Clicks the first view under root that shows the text. */
    static void click(View root, String text) {
        for (TextView view : views(root, TextView.class, new ArrayList<>())) {
            if (view.getText().toString().equals(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text);
    }
}
