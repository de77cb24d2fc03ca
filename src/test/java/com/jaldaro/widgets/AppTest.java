/*
 * Robolectric checks of the launcher screen and of ConfigureActivity. They cover the four widget
 * cards, pinning with and without launcher support, the customize buttons, the footer toasts, and
 * saving, cancelling or refusing settings. Host stands in for the home screen: it binds widget ids
 * and finds views by the text they show.
 */
package com.jaldaro.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Builds a fresh MainActivity on every call, so the screen reflects the widgets placed before
     * the call.
     */
    private static View launcher() {
        return Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
    }

    /**
     * Spinners come back in layout order, so index 0 is the first spinner on the settings screen.
     */
    private static List<Spinner> spinners(Activity activity) {
        return Host.views(activity.getWindow().getDecorView(), Spinner.class, new ArrayList<>());
    }

    /**
     * This is the same per-widget file name that WidgetProvider uses; mode 0 is MODE_PRIVATE.
     */
    private static SharedPreferences state(int widgetId) {
        return Host.app().getSharedPreferences("widget-" + widgetId, 0);
    }

    @Test
    public void launcherShowsFourCardsFromResourcesWithRIds() {
        List<String> texts = Host.texts(launcher());
        assertTrue(texts.containsAll(List.of("Clock", "Focus timer", "Calculator", "Tic Tac Toe")));
        // Each of the four cards has its own "Add widget" button.
        assertEquals(4, Collections.frequency(texts, "Add widget"));
        // Resolving the names shows that the layout and the id come from the app's own resources.
        assertEquals("com.jaldaro.widgets:layout/widget_clock", Host.app().getResources().getResourceName(R.layout.widget_clock));
        assertEquals("com.jaldaro.widgets:id/widget_settings", Host.app().getResources().getResourceName(R.id.widget_settings));
        assertEquals(StudioUi.BACKGROUND, Host.app().getColor(R.color.app_background));
    }

    @Test
    public void addWidgetPinsOrShowsHowWithoutPinning() {
        // Without pin support, the button shows the press-and-hold hint and places nothing.
        Host.click(launcher(), "Add widget");
        assertEquals("Press and hold your home screen, then choose Widgets.", ShadowToast.getTextOfLatestToast());

        shadowOf(Host.manager()).setRequestPinAppWidgetSupported(true);
        // Host.click presses the first matching button, which belongs to the clock card; the clock
        // widget is then bound and its settings are opened for the new id.
        Host.click(launcher(), "Add widget");
        int[] placed = Host.manager().getAppWidgetIds(new ComponentName(Host.app(), ClockWidget.class));
        assertEquals(1, placed.length);
        Intent started = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(ConfigureActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(placed[0], started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void customizeButtonsForOneAndSeveralWidgets() {
        Host.place(ClockWidget.class, 1);
        Host.place(FocusWidget.class, 2);
        Host.place(FocusWidget.class, 3);
        View launcher = launcher();
        assertTrue(Host.texts(launcher).containsAll(List.of("Customize existing widget", "Customize widget 1", "Customize widget 2")));
        Host.click(launcher, "Customize widget 2");
        // "Customize widget 2" is expected to open the second of the two focus widgets, whose id
        // is looked up rather than assumed.
        int second = Host.manager().getAppWidgetIds(new ComponentName(Host.app(), FocusWidget.class))[1];
        assertEquals(second, shadowOf(Host.app()).getNextStartedActivity().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void footerLinksShowToastsWhenNoAppHandlesThem() {
        // With activity checks on, starting an intent that no app resolves fails, which triggers
        // the toast fallback.
        shadowOf(Host.app()).checkActivities(true);
        View launcher = launcher();
        Host.click(launcher, "Website");
        assertEquals("Open studio.example in a browser.", ShadowToast.getTextOfLatestToast());
        Host.click(launcher, "Email support");
        assertEquals("connect@studio.example", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configureSavesAndRedrawsTheWidget() {
        int clock = Host.place(ClockWidget.class, 1);
        Activity activity = Host.configure(clock);
        // The first spinner's third entry stores theme 2, and the redraw then uses theme 2's ink
        // from refresh.
        spinners(activity).get(0).setSelection(2);
        Host.click(activity.getWindow().getDecorView(), "Apply changes");
        assertEquals(2, state(clock).getInt("theme", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(0xff24282b, ((TextView) Host.view(clock, R.id.clock_time)).getCurrentTextColor());
    }

    @Test
    public void configureCancelsAndClosesOnUnknownId() {
        // Id 99 was never bound, so the settings screen cancels and closes at once.
        Activity unknown = Host.configure(99);
        assertTrue(unknown.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());

        Activity activity = Host.configure(Host.place(GameWidget.class, 1));
        spinners(activity).get(0).setSelection(1);
        Host.click(activity.getWindow().getDecorView(), "Cancel");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel leaves the preferences untouched, even after a spinner was changed.
        assertFalse(state(1).contains("theme"));
    }

    @Test
    public void focusDurationChangeIsRefusedWhileTheTimerRuns() {
        int focus = Host.place(FocusWidget.class, 1);
        // A deadline one minute ahead means the timer is running.
        state(focus).edit().putLong("deadline", System.currentTimeMillis() + 60_000).commit();
        Activity activity = Host.configure(focus);
        spinners(activity).get(1).setSelection(0);
        Host.click(activity.getWindow().getDecorView(), "Apply changes");
        assertEquals("Pause the timer before changing its duration.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The refused change writes nothing, and the screen stays open.
        assertFalse(state(focus).contains("focusMinutes"));
    }
}
