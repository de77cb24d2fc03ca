/*
 * Builds the launcher screen in code: a header, then one card per widget type from the parallel
 * PROVIDERS and TITLES arrays. Each card has an add button, plus one customize button for every
 * instance of that type already placed. Adding asks the launcher to pin a widget and passes a
 * PendingIntent to ConfigureActivity for after placement. Customizing opens ConfigureActivity
 * directly with the existing id. Footer buttons open web pages or an email composer, showing a
 * toast instead when no app handles the intent.
 */
package com.jaldaro.widgets;

import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

public class MainActivity extends Activity {
    /**
     * Index-aligned with TITLES; onCreate also treats index 0 as the clock card and indexes 1 and
     * 2 as specific descriptions, so reordering must update all three.
     */
    private static final Class<?>[] PROVIDERS = {
            ClockWidget.class, FocusWidget.class, CalculatorWidget.class, GameWidget.class
    };
    private static final String[] TITLES = {"Clock", "Focus timer", "Calculator", "Tic Tac Toe"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = StudioUi.column(this);
        StudioUi.inset(root, this);
        root.setBackgroundColor(StudioUi.BACKGROUND);

        LinearLayout brand = new LinearLayout(this);
        brand.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.app_icon);
        icon.setContentDescription("Jordan Lee monogram");
        brand.addView(icon, new LinearLayout.LayoutParams(StudioUi.dp(this, 48), StudioUi.dp(this, 48)));
        TextView name = StudioUi.text(this, "Jordan Lee", 17, StudioUi.INK);
        name.setPadding(StudioUi.dp(this, 12), 0, 0, 0);
        brand.addView(name);
        root.addView(brand);

        TextView heading = StudioUi.text(this, "Widgets", 32, StudioUi.INK);
        heading.setPadding(0, StudioUi.dp(this, 28), 0, StudioUi.dp(this, 8));
        root.addView(heading);
        TextView intro = StudioUi.text(this, "Add a widget, then press and hold it on your home screen to resize. Tap its ⋮ button to change its appearance.", 14, StudioUi.MUTED);
        intro.setLineSpacing(StudioUi.dp(this, 4), 1f);
        root.addView(intro);

        for (int index = 0; index < PROVIDERS.length; index++) {
            Class<?> provider = PROVIDERS[index];
            LinearLayout card = StudioUi.column(this);
            card.setPadding(StudioUi.dp(this, 18), StudioUi.dp(this, 16), StudioUi.dp(this, 18), StudioUi.dp(this, 16));
            card.setBackground(StudioUi.background(this, StudioUi.SURFACE, StudioUi.LINE, 12));
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardParams.topMargin = StudioUi.dp(this, 16);
            card.setLayoutParams(cardParams);
            card.addView(StudioUi.text(this, TITLES[index], 16, StudioUi.INK));
            // Card 0 shows a live TextClock sample; the others get a fixed description by index,
            // with any index past 2 using the last text.
            if (index == 0) {
                TextClock clock = new TextClock(this);
                clock.setFormat12Hour("h:mm a");
                clock.setFormat24Hour("HH:mm");
                clock.setTextSize(36);
                clock.setTextColor(StudioUi.INK);
                clock.setPadding(0, StudioUi.dp(this, 12), 0, 0);
                card.addView(clock);
            } else {
                TextView description = StudioUi.text(this, index == 1 ? "Focus and break durations, appearance and text size." : index == 2 ? "Calculate directly from your home screen." : "A compact board for a short game.", 13, StudioUi.MUTED);
                description.setPadding(0, StudioUi.dp(this, 10), 0, 0);
                card.addView(description);
            }
            card.addView(StudioUi.button(this, "Add widget", false, () -> pin(provider)));
            // Instances are read only when the activity is created, so the customize buttons
            // reflect widgets placed before this screen was built.
            int[] existing = getSystemService(AppWidgetManager.class).getAppWidgetIds(new ComponentName(this, provider));
            for (int widgetIndex = 0; widgetIndex < existing.length; widgetIndex++) {
                // A final local per iteration gives each button's lambda its own id.
                final int widgetId = existing[widgetIndex];
                // A single instance gets a generic label; several are numbered from 1 in the order
                // getAppWidgetIds returns them.
                card.addView(StudioUi.button(this, existing.length == 1 ? "Customize existing widget" : "Customize widget " + (widgetIndex + 1), false, () -> configure(widgetId)));
            }
            root.addView(card);
        }

        TextView footer = StudioUi.text(this, "Native widgets save on this phone. The web workspace provides your synced account tools.", 12, StudioUi.MUTED);
        footer.setPadding(0, StudioUi.dp(this, 24), 0, StudioUi.dp(this, 8));
        root.addView(footer);
        root.addView(StudioUi.button(this, "Open workspace", true, () -> website("/widgets")));
        root.addView(StudioUi.button(this, "Website", false, () -> website("/")));
        root.addView(StudioUi.button(this, "Email support", false, () -> {
            try {
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:connect@studio.example")));
            } catch (ActivityNotFoundException ignored) {
                // Without a mail app, the address is shown as a toast instead.
                Toast.makeText(this, "connect@studio.example", Toast.LENGTH_LONG).show();
            }
        }));
        ScrollView scroll = new ScrollView(this);
        scroll.setFillViewport(true);
        scroll.addView(root);
        setContentView(scroll);
    }

    private void configure(int widgetId) {
        // ConfigureActivity itself validates that the id exists and belongs to this package.
        startActivity(new Intent(this, ConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
    }

    private void pin(Class<?> provider) {
        AppWidgetManager manager = getSystemService(AppWidgetManager.class);
        // Launchers that cannot pin on request get manual instructions instead.
        if (!manager.isRequestPinAppWidgetSupported()) {
            Toast.makeText(this, "Press and hold your home screen, then choose Widgets.", Toast.LENGTH_LONG).show();
            return;
        }
        // No widget id is added here; the launcher fills in EXTRA_APPWIDGET_ID when it sends the
        // callback, which is why the PendingIntent must be mutable.
        Intent configure = new Intent(this, ConfigureActivity.class);
        // All four intents compare equal, so the request code, taken from the class-name hash,
        // keeps one distinct PendingIntent per widget type.
        PendingIntent callback = PendingIntent.getActivity(this, provider.getName().hashCode(), configure, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        manager.requestPinAppWidget(new ComponentName(this, provider), null, callback);
    }

    private void website(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example" + path));
        Bundle options = new Bundle();
        // A null binder under the Custom Tabs session key asks a supporting browser to open a
        // custom tab; other browsers treat it as a plain view.
        options.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(options);
        // With no browser installed, a toast names the site instead of crashing.
        try { startActivity(intent); } catch (ActivityNotFoundException ignored) {
            Toast.makeText(this, "Open studio.example in a browser.", Toast.LENGTH_LONG).show();
        }
    }
}
