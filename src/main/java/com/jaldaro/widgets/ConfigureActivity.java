/*
 * Builds a settings screen in code for one placed home-screen widget and stores the choices in a
 * SharedPreferences file named after the widget id. onCreate rejects ids not owned by this package
 * and compares the provider class name to add clock-only or focus-only controls. It wires the
 * controls to updatePreview, which restyles a mock widget. save writes all choices, refuses
 * duration changes while a countdown deadline is still ahead, and resets the countdown when
 * durations change. It then asks WidgetProvider to redraw and returns RESULT_OK with the widget
 * id.
 */
package com.jaldaro.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Locale;

public class ConfigureActivity extends Activity {
    /**
     * Index-aligned with the focus spinner labels, so a spinner position maps straight to minutes;
     * breakMinutes pairs with the break spinner the same way.
     */
    private final int[] focusMinutes = {15, 20, 25, 30, 45, 60, 90};
    private final int[] breakMinutes = {3, 5, 10, 15, 20};
    /**
     * Assigned only after the widget id passes validation; save and the preview logic assume it is
     * set.
     */
    private SharedPreferences state;
    private int widgetId;
    private Spinner theme;
    private Spinner focus;
    private Spinner rest;
    private CheckBox translucent;
    private CheckBox hour12;
    /**
     * Backs the "Show date" checkbox and is stored under the showDate key.
     */
    private CheckBox showDate;
    private SeekBar textSize;
    private TextView preview;
    private TextView previewDate;
    private LinearLayout previewBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that every early finish, including the invalid-id exit and the Cancel
        // button, reports that no configuration happened.
        setResult(RESULT_CANCELED);
        widgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        AppWidgetProviderInfo info = getSystemService(AppWidgetManager.class).getAppWidgetInfo(widgetId);
        // A missing id or a widget of another package closes the screen before any preferences
        // file is opened.
        if (info == null || !info.provider.getPackageName().equals(getPackageName())) {
            finish();
            return;
        }
        state = getSharedPreferences("widget-" + widgetId, MODE_PRIVATE);
        // At most one of these is true; when neither is, only the shared appearance and text-size
        // controls appear.
        boolean clockWidget = info.provider.getClassName().equals(ClockWidget.class.getName());
        boolean focusWidget = info.provider.getClassName().equals(FocusWidget.class.getName());

        LinearLayout root = StudioUi.column(this);
        StudioUi.inset(root, this);
        root.setBackgroundColor(StudioUi.BACKGROUND);
        root.addView(StudioUi.text(this, "Customize widget", 27, StudioUi.INK));
        TextView hint = StudioUi.text(this, "Resize on your home screen by pressing and holding the widget, then dragging its handles. Your launcher controls the available grid sizes.", 14, StudioUi.MUTED);
        hint.setPadding(0, StudioUi.dp(this, 12), 0, StudioUi.dp(this, 22));
        root.addView(hint);

        previewBox = StudioUi.column(this);
        previewBox.setPadding(StudioUi.dp(this, 20), StudioUi.dp(this, 20), StudioUi.dp(this, 20), StudioUi.dp(this, 20));
        previewBox.addView(StudioUi.text(this, "Preview", 11, StudioUi.MUTED));
        preview = StudioUi.text(this, clockWidget ? "09:41" : focusWidget ? "25:00" : "Jordan Lee", 38, StudioUi.INK);
        previewBox.addView(preview);
        if (clockWidget) {
            previewDate = StudioUi.text(this, DateFormat.format("EEE, d MMM", new Date()).toString(), 13, StudioUi.MUTED);
            previewBox.addView(previewDate);
        }
        root.addView(previewBox);

        theme = spinner(root, "Appearance", new String[] {"Graphite", "Slate", "Paper"}, state.getInt("theme", 0));
        translucent = new CheckBox(this);
        translucent.setText("Translucent background");
        translucent.setTextColor(StudioUi.INK);
        translucent.setChecked(state.getBoolean("translucent", false));
        root.addView(translucent);
        TextView sizeLabel = StudioUi.text(this, "Text size · " + state.getInt("textSize", 100) + "%", 14, StudioUi.INK);
        sizeLabel.setPadding(0, StudioUi.dp(this, 18), 0, StudioUi.dp(this, 8));
        root.addView(sizeLabel);
        textSize = new SeekBar(this);
        textSize.setMax(50); // 80%-130%
        // Progress is the stored percent minus 80, e.g. 115% becomes 35; out-of-range stored
        // values are clamped by the SeekBar to 0–50.
        textSize.setProgress(state.getInt("textSize", 100) - 80);
        root.addView(textSize);
        // Attached after setProgress, so restoring the saved value fires no callback; the final
        // updatePreview call in onCreate draws the initial state.
        textSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seek, int value, boolean user) {
                sizeLabel.setText("Text size · " + (value + 80) + "%");
                updatePreview();
            }
            @Override public void onStartTrackingTouch(SeekBar seek) {}
            @Override public void onStopTrackingTouch(SeekBar seek) {}
        });
        theme.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { updatePreview(); }
            @Override public void onNothingSelected(AdapterView<?> parent) {}
        });
        translucent.setOnCheckedChangeListener((button, checked) -> updatePreview());

        // Clock-only controls; hour12 and showDate stay null for other widgets, which updatePreview
        // and save use to detect the clock variant.
        if (clockWidget) {
            hour12 = new CheckBox(this);
            hour12.setText("12-hour clock");
            hour12.setTextColor(StudioUi.INK);
            hour12.setChecked(state.getBoolean("hour12", false));
            root.addView(hour12);
            showDate = new CheckBox(this);
            showDate.setText("Show date");
            showDate.setTextColor(StudioUi.INK);
            showDate.setChecked(state.getBoolean("showDate", true));
            root.addView(showDate);
            hour12.setOnCheckedChangeListener((button, checked) -> updatePreview());
            showDate.setOnCheckedChangeListener((button, checked) -> updatePreview());
            root.addView(StudioUi.text(this, "The date is hidden automatically at the smallest widget height.", 12, StudioUi.MUTED));
        }
        if (focusWidget) {
            // position maps stored minutes to a spinner index, e.g. 45 maps to 4. An unknown
            // stored value falls back to index 0 (15 minutes).
            focus = spinner(root, "Focus duration", new String[] {"15 minutes", "20 minutes", "25 minutes", "30 minutes", "45 minutes", "60 minutes", "90 minutes"}, position(focusMinutes, state.getInt("focusMinutes", 25)));
            rest = spinner(root, "Break duration", new String[] {"3 minutes", "5 minutes", "10 minutes", "15 minutes", "20 minutes"}, position(breakMinutes, state.getInt("breakMinutes", 5)));
            // Only the focus spinner refreshes the preview, because the preview text shows the
            // focus length, not the break length.
            focus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { updatePreview(); }
                @Override public void onNothingSelected(AdapterView<?> parent) {}
            });
            root.addView(StudioUi.text(this, "Pause the timer before changing its duration. Changing duration resets the paused timer.", 12, StudioUi.MUTED));
        }
        root.addView(StudioUi.button(this, "Apply changes", true, this::save));
        root.addView(StudioUi.button(this, "Cancel", false, this::finish));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        updatePreview();
    }

    private int position(int[] values, int value) {
        // Linear search returning the first match, or 0 when the value is absent.
        for (int index = 0; index < values.length; index++) if (values[index] == value) return index;
        return 0;
    }

    private Spinner spinner(LinearLayout root, String label, String[] values, int selected) {
        TextView text = StudioUi.text(this, label, 14, StudioUi.INK);
        text.setPadding(0, StudioUi.dp(this, 20), 0, StudioUi.dp(this, 8));
        root.addView(text);
        Spinner spinner = new Spinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, values));
        // Clamps the stored index into range, so a stored theme of 5 selects the last entry and a
        // negative one selects the first.
        spinner.setSelection(Math.max(0, Math.min(values.length - 1, selected)));
        spinner.setMinimumHeight(StudioUi.dp(this, 48));
        root.addView(spinner);
        return spinner;
    }

    private void updatePreview() {
        // Returns without drawing if any core control is still unassigned.
        if (theme == null || textSize == null || preview == null) return;
        int selectedTheme = theme.getSelectedItemPosition();
        // Index 2 matches "Paper" in the theme spinner, and index 1 matches "Slate"; any other
        // index uses the index-0 palette.
        int base = selectedTheme == 2 ? 0xfff0eee8 : selectedTheme == 1 ? 0xff18232c : 0xff1a1d20;
        // Keeps the RGB bits and replaces alpha with 0xcc (204 of 255, about 80% opaque), e.g.
        // 0xff1a1d20 becomes 0xcc1a1d20.
        int panel = translucent != null && translucent.isChecked() ? (base & 0x00ffffff) | 0xcc000000 : base;
        int textColor = selectedTheme == 2 ? 0xff24282b : 0xffeeeae2;
        previewBox.setBackground(StudioUi.background(this, panel, selectedTheme == 2 ? 0xffcccdc7 : 0xff3c444a, 12));
        preview.setTextColor(textColor);
        // Scales the 38sp base by the chosen percent: progress 20 is 100%, giving 38sp, and
        // progress 50 is 130%, giving 4940/100f = 49.4sp.
        preview.setTextSize((80 + textSize.getProgress()) * 38 / 100f);
        if (hour12 != null) preview.setText(hour12.isChecked() ? "9:41 AM" : "09:41");
        if (previewDate != null) {
            previewDate.setTextColor(selectedTheme == 2 ? 0xff575f63 : 0xffa3a9ae);
            previewDate.setVisibility(showDate == null || showDate.isChecked() ? View.VISIBLE : View.GONE);
        }
        // The focus preview shows the chosen length as minutes:seconds, e.g. 90 becomes "90:00";
        // Locale.ROOT keeps ASCII digits.
        if (focus != null) preview.setText(String.format(Locale.ROOT, "%02d:00", focusMinutes[focus.getSelectedItemPosition()]));
    }

    private void save() {
        SharedPreferences.Editor editor = state.edit();
        if (focus != null) {
            int focusMinutes = this.focusMinutes[focus.getSelectedItemPosition()];
            int breakMinutes = this.breakMinutes[rest.getSelectedItemPosition()];
            // Uses the same defaults as onCreate, so a first save with 25 and 5 does not count as
            // a change.
            boolean changed = focusMinutes != state.getInt("focusMinutes", 25) || breakMinutes != state.getInt("breakMinutes", 5);
            // A deadline later than now marks a running countdown. The method then returns before
            // writing anything, so theme and text-size edits are not stored either, and the screen
            // stays open.
            if (changed && state.getLong("deadline", 0) > System.currentTimeMillis()) {
                Toast.makeText(this, "Pause the timer before changing its duration.", Toast.LENGTH_LONG).show();
                return;
            }
            editor.putInt("focusMinutes", focusMinutes).putInt("breakMinutes", breakMinutes);
            // A changed duration clears the deadline and sets remaining to the full current phase.
            // For example, during a break with breakMinutes 10, remaining becomes 600000 ms.
            if (changed) {
                editor.putLong("deadline", 0)
                        .putLong("remaining", (state.getBoolean("break", false) ? breakMinutes : focusMinutes) * 60_000L);
            }
        }
        // Text size is stored as the percent, 80 + progress, within 80–130.
        editor.putInt("theme", theme.getSelectedItemPosition())
                .putInt("textSize", 80 + textSize.getProgress())
                .putBoolean("translucent", translucent.isChecked());
        // showDate is non-null whenever hour12 is, because both are created together for the clock
        // widget.
        if (hour12 != null) editor.putBoolean("hour12", hour12.isChecked()).putBoolean("showDate", showDate.isChecked());
        editor.apply();
        // apply updates the in-memory preferences immediately, so the redraw sees the new values
        // even before the disk write completes.
        WidgetProvider.refresh(this, widgetId);
        // RESULT_OK with the id tells the widget host that configuration succeeded.
        setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        finish();
    }
}
