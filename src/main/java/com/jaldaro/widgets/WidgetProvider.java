/*
 * Draws all four home-screen widgets and handles their taps. Each widget keeps its settings
 * (written by ConfigureActivity) and its own state in the preferences file "widget-" + id. Taps
 * arrive as broadcasts to the widget's own provider class, one action per button, carrying the
 * widget id; the focus timer's alarm arrives the same way when a running phase ends.
 */
package com.jaldaro.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;

/**
 * Turns each tap broadcast into one edit of the widget's preferences, followed by a full redraw.
 * onReceive applies the action, and then refresh rebuilds the RemoteViews for whichever of the
 * four provider classes the id is bound to. The focus timer is stored either as a wall-clock
 * deadline while it runs (deadline non-zero) or as a remaining time while it is paused (deadline
 * 0). expire has to run before either value is read, so that a passed deadline first flips the
 * phase. Every focus redraw sets or cancels the phase alarm to match the stored deadline, and the
 * calculator and game keep their state as plain strings.
 */
public class WidgetProvider extends AppWidgetProvider {
    /** What key_0 … key_15 feed to Arithmetic; their labels are in widget_calculator. */
    private static final String KEYS = "0123456789.+-*/C";
    /**
     * A space marks an empty cell, and the index is row × 3 + column, so the nine spaces make an
     * empty board.
     */
    private static final String EMPTY_BOARD = "         ";
    /**
     * The three rows, the three columns and the two diagonals, given as board indexes.
     */
    private static final int[][] LINES = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
    /** Below this minimum height in dp the clock has room for its time only. */
    private static final int DATE_HEIGHT = 100;

    /**
     * Kept in the same order as KEYS, so key_N's action "key_N" maps to KEYS.charAt(N); for
     * example, key_11 gives '+' and key_15 gives 'C'.
     */
    private static final int[] KEY_IDS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
            R.id.key_8, R.id.key_9, R.id.key_10, R.id.key_11, R.id.key_12, R.id.key_13, R.id.key_14, R.id.key_15};

    /**
     * The position in this array is the board index that the cell shows and sets.
     */
    private static final int[] CELL_IDS = {R.id.cell_0, R.id.cell_1, R.id.cell_2, R.id.cell_3, R.id.cell_4, R.id.cell_5, R.id.cell_6, R.id.cell_7, R.id.cell_8};

    @Override
    public void onUpdate(Context context, AppWidgetManager manager, int[] widgetIds) {
        // Widgets in the same broadcast are drawn one at a time; each one reads only its own
        // preferences file.
        for (int widgetId : widgetIds) refresh(context, widgetId);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager manager, int widgetId, Bundle options) {
        // A resize changes the minimum height, which decides whether the clock shows its date.
        refresh(context, widgetId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts to onUpdate and
        // onAppWidgetOptionsChanged, so those need no handling below.
        super.onReceive(context, intent);
        String action = intent.getAction();
        int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // The platform's own actions were already handled by the superclass, and a tap always
        // carries an id, so anything else is dropped before any state is touched.
        if (action == null || action.startsWith("android.") || widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return;
        SharedPreferences state = context.getSharedPreferences("widget-" + widgetId, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // Flips a phase whose deadline has passed before the deadline is read below. An "alarm"
        // broadcast matches none of the branches, so this call and the refresh do all of its work.
        expire(state, now);
        SharedPreferences.Editor editor = state.edit();
        long deadline = state.getLong("deadline", 0);
        if (action.equals("toggle")) {
            // Start sets the deadline to now plus what is left. Pause stores what is left, never
            // below 0. For example, pausing 10 s into a 25-minute phase stores 1,490,000 ms.
            if (deadline == 0) editor.putLong("deadline", now + remaining(state));
            else editor.putLong("deadline", 0).putLong("remaining", Math.max(0, deadline - now));
        } else if (action.equals("reset")) {
            // Reset stays in the current phase but pauses it at that phase's full length.
            editor.putLong("deadline", 0).putLong("remaining", phase(state, state.getBoolean("break", false)));
        } else if (action.startsWith("key_")) {
            // "key_11".substring(4) is "11", which maps to '+'.
            char key = KEYS.charAt(Integer.parseInt(action.substring(4)));
            String expression = state.getString("expression", "");
            // After "Error", the next key starts a new expression.
            if (expression.equals("Error")) expression = "";
            // Keys are appended without checks, and only "equals" validates the expression; 'C'
            // empties it.
            editor.putString("expression", key == 'C' ? "" : expression + key);
        } else if (action.equals("equals")) {
            String result;
            try {
                // The result replaces the expression, so further keys extend the result.
                result = Arithmetic.calculate(state.getString("expression", ""));
            } catch (IllegalArgumentException invalid) {
                result = "Error";
            }
            editor.putString("expression", result);
        } else if (action.startsWith("cell_")) {
            // "cell_4".substring(5) is "4".
            int cell = Integer.parseInt(action.substring(5));
            String board = state.getString("board", EMPTY_BOARD);
            // A move is taken only on an empty cell and only while status reports a player to
            // move, so after a win or a draw every cell tap is ignored.
            if (board.charAt(cell) == ' ' && status(board).endsWith("to play")) {
                // Splices the mover's mark into the one cell; whose turn it is follows from how
                // many cells are filled.
                editor.putString("board", board.substring(0, cell) + turn(board) + board.substring(cell + 1));
            }
        } else if (action.equals("new_game")) {
            editor.putString("board", EMPTY_BOARD);
        }
        // apply updates the in-memory preferences at once, so the refresh below already reads the
        // new values.
        editor.apply();
        refresh(context, widgetId);
    }

    /** Redraws one placed widget with the layout of its provider class. */
    static void refresh(Context context, int widgetId) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        AppWidgetProviderInfo info = manager.getAppWidgetInfo(widgetId);
        // An id that is not bound to any provider is not drawn.
        if (info == null) return;
        ComponentName provider = info.provider;
        // The provider's class name picks which of the four layouts to build; any other class
        // returns before the widget is updated.
        String name = provider.getClassName();
        SharedPreferences state = context.getSharedPreferences("widget-" + widgetId, Context.MODE_PRIVATE);
        // Theme 2 gets its own ink and muted colours, while themes 0 and 1 share the others; only
        // the key drawable tells 0 and 1 apart.
        int theme = state.getInt("theme", 0);
        boolean translucent = state.getBoolean("translucent", false);
        int ink = theme == 2 ? 0xff24282b : 0xffeeeae2;
        int muted = theme == 2 ? 0xff575f63 : 0xffa3a9ae;
        int key = theme == 2 ? R.drawable.key_paper : theme == 1 ? R.drawable.key_slate : R.drawable.key_background;
        // textSize is a percentage; for example, 120 scales the clock's 44 sp to 52.8 sp.
        float scale = state.getInt("textSize", 100) / 100f;
        RemoteViews views;
        if (name.equals(ClockWidget.class.getName())) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
            String format = state.getBoolean("hour12", false) ? "h:mm a" : "HH:mm";
            // The same format goes into both slots, so TextClock shows it whatever the phone's
            // 24-hour setting is.
            views.setCharSequence(R.id.clock_time, "setFormat12Hour", format);
            views.setCharSequence(R.id.clock_time, "setFormat24Hour", format);
            views.setTextColor(R.id.clock_time, ink);
            views.setTextViewTextSize(R.id.clock_time, TypedValue.COMPLEX_UNIT_SP, 44 * scale);
            int height = manager.getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // A height of 0 means the launcher gave no size, and then the date is kept. A height
            // of 40 dp is below 100 and hides it.
            boolean date = state.getBoolean("showDate", true) && (height == 0 || height >= DATE_HEIGHT);
            views.setViewVisibility(R.id.clock_date, date ? View.VISIBLE : View.GONE);
            views.setTextColor(R.id.clock_date, muted);
        } else if (name.equals(FocusWidget.class.getName())) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_focus);
            long now = System.currentTimeMillis();
            // Without this, a deadline that has already passed would be drawn as a running
            // countdown.
            expire(state, now);
            long deadline = state.getLong("deadline", 0);
            views.setTextViewText(R.id.mode, state.getBoolean("break", false) ? "Break" : "Focus");
            views.setTextColor(R.id.mode, muted);
            views.setTextColor(R.id.timer, ink);
            views.setTextViewTextSize(R.id.timer, TypedValue.COMPLEX_UNIT_SP, 40 * scale);
            views.setChronometerCountDown(R.id.timer, true);
            // The same PendingIntent is used to cancel and to set, so each widget has at most one
            // pending phase alarm.
            PendingIntent alarm = tap(context, widgetId, provider, "alarm");
            AlarmManager alarms = context.getSystemService(AlarmManager.class);
            if (deadline == 0) {
                long seconds = remaining(state) / 1000;
                views.setChronometer(R.id.timer, SystemClock.elapsedRealtime(), null, false);
                // A stopped chronometer is overwritten with the paused time; for example,
                // 1,490,000 ms gives 1490 s, shown as "24:50".
                views.setTextViewText(R.id.timer, String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60));
                alarms.cancel(alarm);
            } else {
                // The base is moved from wall-clock time into elapsedRealtime, so the countdown
                // reaches zero at the deadline.
                views.setChronometer(R.id.timer, SystemClock.elapsedRealtime() + deadline - now, null, true);
                // RTC_WAKEUP is measured in wall-clock time like the deadline, and it wakes the
                // phone to switch the phase on time.
                alarms.set(AlarmManager.RTC_WAKEUP, deadline, alarm);
            }
            views.setTextViewText(R.id.toggle, deadline == 0 ? "Start" : "Pause");
            keys(context, views, widgetId, provider, key, ink, new int[] {R.id.toggle, R.id.reset}, new String[] {"toggle", "reset"});
        } else if (name.equals(CalculatorWidget.class.getName())) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_calculator);
            String expression = state.getString("expression", "");
            // The expression is stored with ASCII operators for Arithmetic; only the display swaps
            // them for typographic signs.
            views.setTextViewText(R.id.display, expression.isEmpty() ? "0" : expression.replace('-', '−').replace('*', '×').replace('/', '÷'));
            views.setTextColor(R.id.display, ink);
            views.setTextViewTextSize(R.id.display, TypedValue.COMPLEX_UNIT_SP, 28 * scale);
            String[] actions = new String[KEYS.length()];
            for (int index = 0; index < actions.length; index++) actions[index] = "key_" + index;
            keys(context, views, widgetId, provider, key, ink, KEY_IDS, actions);
            keys(context, views, widgetId, provider, key, ink, new int[] {R.id.equals}, new String[] {"equals"});
        } else if (name.equals(GameWidget.class.getName())) {
            views = new RemoteViews(context.getPackageName(), R.layout.widget_game);
            String board = state.getString("board", EMPTY_BOARD);
            String[] actions = new String[CELL_IDS.length];
            for (int index = 0; index < CELL_IDS.length; index++) {
                actions[index] = "cell_" + index;
                // trim turns an empty cell's space into empty text.
                views.setTextViewText(CELL_IDS[index], String.valueOf(board.charAt(index)).trim());
                views.setTextViewTextSize(CELL_IDS[index], TypedValue.COMPLEX_UNIT_SP, 28 * scale);
            }
            views.setTextViewText(R.id.game_status, status(board));
            views.setTextColor(R.id.game_status, muted);
            // Cells stay tappable after the game ends, and onReceive refuses those moves.
            keys(context, views, widgetId, provider, key, ink, CELL_IDS, actions);
            keys(context, views, widgetId, provider, key, ink, new int[] {R.id.new_game}, new String[] {"new_game"});
        } else {
            return;
        }
        int background = theme == 2 ? (translucent ? R.drawable.widget_paper_translucent : R.drawable.widget_paper)
                : theme == 1 ? (translucent ? R.drawable.widget_slate_translucent : R.drawable.widget_slate)
                : translucent ? R.drawable.widget_graphite_translucent : R.drawable.widget_background;
        views.setInt(R.id.widget_root, "setBackgroundResource", background);
        views.setTextColor(R.id.widget_label, muted);
        views.setTextColor(R.id.widget_settings, muted);
        Intent configure = new Intent(context, ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Using the widget id as the request code keeps each widget's settings intent separate,
        // because extras alone do not tell PendingIntents apart.
        views.setOnClickPendingIntent(R.id.widget_settings, PendingIntent.getActivity(context, widgetId, configure, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.updateAppWidget(widgetId, views);
    }

    /** Gives each key the theme's drawable and text colour and a tap with its own action. */
    private static void keys(Context context, RemoteViews views, int widgetId, ComponentName provider, int drawable, int ink, int[] ids, String[] actions) {
        // ids and actions are parallel arrays, so both must have the same length.
        for (int index = 0; index < ids.length; index++) {
            views.setInt(ids[index], "setBackgroundResource", drawable);
            views.setTextColor(ids[index], ink);
            views.setOnClickPendingIntent(ids[index], tap(context, widgetId, provider, actions[index]));
        }
    }

    private static PendingIntent tap(Context context, int widgetId, ComponentName provider, String action) {
        // The explicit component sends the broadcast to the provider class this widget is bound
        // to.
        Intent intent = new Intent(action).setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Extras do not distinguish PendingIntents, so the request code keeps the same action on
        // two widgets from sharing one PendingIntent.
        return PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Full length of the focus phase or of the break, in milliseconds. */
    private static long phase(SharedPreferences state, boolean rest) {
        // The defaults are 25 minutes of focus and 5 of break; 25 becomes 1,500,000 ms.
        return (rest ? state.getInt("breakMinutes", 5) : state.getInt("focusMinutes", 25)) * 60_000L;
    }

    private static long remaining(SharedPreferences state) {
        // Falls back to the phase's full length while no remaining time has been stored.
        return state.getLong("remaining", phase(state, state.getBoolean("break", false)));
    }

    /** A running phase that has reached its deadline switches to the next phase, paused at its full length. */
    private static void expire(SharedPreferences state, long now) {
        long deadline = state.getLong("deadline", 0);
        // Only a running phase is switched, and a deadline equal to now counts as passed.
        if (deadline == 0 || deadline > now) return;
        boolean rest = !state.getBoolean("break", false);
        // Focus becomes break and break becomes focus; each is left paused at its full length.
        state.edit().putBoolean("break", rest).putLong("deadline", 0).putLong("remaining", phase(state, rest)).apply();
    }

    private static char turn(String board) {
        int filled = board.replace(" ", "").length();
        // X always moves first; for example, after one X and one O, 2 filled cells give X.
        return filled % 2 == 0 ? 'X' : 'O';
    }

    private static String status(String board) {
        for (int[] line : LINES) {
            char first = board.charAt(line[0]);
            // The first line found with three equal marks decides the result.
            if (first != ' ' && first == board.charAt(line[1]) && first == board.charAt(line[2])) return first + " wins";
        }
        // "Draw" is returned only for a full board with no line.
        return board.contains(" ") ? turn(board) + " to play" : "Draw";
    }
}
