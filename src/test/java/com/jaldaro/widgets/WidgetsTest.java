/*
 * Drives the four widgets through the broadcasts that a launcher, the widget's buttons and the
 * phase alarm would send. It then reads back the views that the shadow widget manager inflates.
 * The clock is checked against its settings and its height. The focus timer is checked against a
 * clock advanced by ShadowSystemClock, and the calculator and the game are checked by tapping
 * their buttons in sequence.
 */
package com.jaldaro.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// Instrumented, so that the app reads the clock that ShadowSystemClock advances.
@Config(instrumentedPackages = "com.jaldaro.widgets")
public class WidgetsTest {
    private static void settings(int widgetId, String key, boolean value) {
        // commit writes at once, and the explicit refresh redraws without ConfigureActivity.
        Host.app().getSharedPreferences("widget-" + widgetId, 0).edit().putBoolean(key, value).commit();
        WidgetProvider.refresh(Host.app(), widgetId);
    }

    @Test
    public void clockFollowsHour12AndHidesDateBySettingOrHeight() {
        int clock = Host.place(ClockWidget.class, 1);
        TextClock time = (TextClock) Host.view(clock, R.id.clock_time);
        // The default 24-hour format fills both slots.
        assertEquals("HH:mm", time.getFormat12Hour().toString());
        assertEquals("HH:mm", time.getFormat24Hour().toString());
        assertEquals(View.VISIBLE, Host.view(clock, R.id.clock_date).getVisibility());
        // refresh never sets the date's format, so this format comes from the layout.
        assertEquals("EEE, d MMM", ((TextClock) Host.view(clock, R.id.clock_date)).getFormat24Hour().toString());

        settings(clock, "hour12", true);
        time = (TextClock) Host.view(clock, R.id.clock_time);
        assertEquals("h:mm a", time.getFormat12Hour().toString());
        assertEquals("h:mm a", time.getFormat24Hour().toString());

        settings(clock, "showDate", false);
        assertEquals(View.GONE, Host.view(clock, R.id.clock_date).getVisibility());

        settings(clock, "showDate", true);
        Bundle small = new Bundle();
        // 40 dp is below the 100 dp that the date needs.
        small.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 40);
        Host.manager().updateAppWidgetOptions(clock, small);
        // The options broadcast reaches onAppWidgetOptionsChanged through the superclass's
        // dispatch.
        Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setComponent(new ComponentName(Host.app(), ClockWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, clock)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, small));
        Host.idle();
        assertEquals(View.GONE, Host.view(clock, R.id.clock_date).getVisibility());
    }

    @Test
    public void focusTimerStartsPausesResetsAndSwitchesToBreakOnItsAlarm() {
        int focus = Host.place(FocusWidget.class, 2);
        assertEquals("Focus", Host.text(focus, R.id.mode));
        // A new focus widget starts paused at the default 25 minutes.
        assertEquals("25:00", Host.text(focus, R.id.timer));
        ShadowAlarmManager alarms = shadowOf(Host.app().getSystemService(AlarmManager.class));

        Host.tap(focus, R.id.toggle);
        assertEquals("Pause", Host.text(focus, R.id.toggle));
        // Starting schedules exactly one alarm, at the deadline.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Pausing 10 s later stores 1,490,000 ms, which shows as "24:50", and cancels the alarm.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        Host.tap(focus, R.id.toggle);
        assertEquals("Start", Host.text(focus, R.id.toggle));
        assertEquals("24:50", Host.text(focus, R.id.timer));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Host.tap(focus, R.id.reset);
        assertEquals("25:00", Host.text(focus, R.id.timer));

        Host.tap(focus, R.id.toggle);
        // Moving past the deadline and firing the alarm delivers "alarm", which switches to a
        // paused 5-minute break.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(25));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Host.idle();
        assertEquals("Break", Host.text(focus, R.id.mode));
        assertEquals("05:00", Host.text(focus, R.id.timer));
        assertEquals("Start", Host.text(focus, R.id.toggle));
    }

    @Test
    public void calculatorEvaluatesAndShowsErrorForZeroDivisor() {
        int calculator = Host.place(CalculatorWidget.class, 3);
        assertEquals("0", Host.text(calculator, R.id.display));
        // The keys give "12+3*2": key_11 is '+' and key_13 is '*', and the display shows '*' as
        // '×'.
        Host.tap(calculator, R.id.key_1, R.id.key_2, R.id.key_11, R.id.key_3, R.id.key_13, R.id.key_2);
        assertEquals("12+3×2", Host.text(calculator, R.id.display));
        Host.tap(calculator, R.id.equals);
        // 18 rather than 30 means the multiplication was done before the addition.
        assertEquals("18", Host.text(calculator, R.id.display));

        // key_15 clears the last result; key_14 is '/', so the new expression is 8 divided by 0.
        Host.tap(calculator, R.id.key_15, R.id.key_8, R.id.key_14, R.id.key_0, R.id.equals);
        assertEquals("Error", Host.text(calculator, R.id.display));
        // After "Error", a key starts a new expression instead of being appended.
        Host.tap(calculator, R.id.key_7);
        assertEquals("7", Host.text(calculator, R.id.display));
    }

    @Test
    public void gameIsWonIgnoresFilledCellsAndStartsAgain() {
        int game = Host.place(GameWidget.class, 4);
        assertEquals("X to play", Host.text(game, R.id.game_status));
        // The second tap on cell 0 is refused, so O's move on cell 3 leaves X to play.
        Host.tap(game, R.id.cell_0, R.id.cell_3, R.id.cell_0);
        assertEquals("X", Host.text(game, R.id.cell_0));
        assertEquals("X to play", Host.text(game, R.id.game_status));
        // X completes the top row with cells 1 and 2, and the later tap on cell 5 is refused
        // because the game is over.
        Host.tap(game, R.id.cell_1, R.id.cell_4, R.id.cell_2, R.id.cell_5);
        assertEquals("X wins", Host.text(game, R.id.game_status));
        assertEquals("", Host.text(game, R.id.cell_5));

        Host.tap(game, R.id.new_game);
        assertEquals("X to play", Host.text(game, R.id.game_status));
        assertEquals("", Host.text(game, R.id.cell_0));
    }

    @Test
    public void gameFullBoardWithoutLineIsDraw() {
        int game = Host.place(GameWidget.class, 5);
        // X takes cells 0, 2, 3, 7 and 8, and O takes 1, 4, 5 and 6; none of the eight lines is
        // complete.
        Host.tap(game, R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_4, R.id.cell_3, R.id.cell_5, R.id.cell_7, R.id.cell_6, R.id.cell_8);
        assertEquals("Draw", Host.text(game, R.id.game_status));
    }
}
