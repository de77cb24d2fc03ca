/*
 * Shared look of the two screens, which build their views in code: a dark palette, text, rounded
 * backgrounds and full-width buttons, sized in dp so they scale with the phone's density.
 */
package com.jaldaro.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class StudioUi {
    static final int BACKGROUND = 0xff121416;
    static final int SURFACE = 0xff1c2024;
    static final int LINE = 0xff30363c;
    static final int INK = 0xffeeeae2;
    static final int MUTED = 0xffa3a9ae;
    /** Fill of primary buttons; INK on it is too light, so their text is BACKGROUND. */
    private static final int ACCENT = 0xffd9b77a;
    /** Page margin added to the system-bar insets. */
    private static final int MARGIN = 20;

    private StudioUi() {}

    static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    /** Pads the view by the page margin, plus the system bars' insets once the window knows them. */
    static void inset(View view, Activity activity) {
        int margin = dp(activity, MARGIN);
        view.setPadding(margin, margin, margin, margin);
        view.setOnApplyWindowInsetsListener((target, insets) -> {
            target.setPadding(margin + insets.getSystemWindowInsetLeft(), margin + insets.getSystemWindowInsetTop(),
                    margin + insets.getSystemWindowInsetRight(), margin + insets.getSystemWindowInsetBottom());
            return insets;
        });
    }

    static TextView text(Context context, String text, int sp, int colour) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(colour);
        return view;
    }

    static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    static Button button(Context context, String text, boolean primary, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setTextColor(primary ? BACKGROUND : INK);
        button.setBackground(background(context, primary ? ACCENT : 0, primary ? ACCENT : LINE, 10));
        button.setMinHeight(dp(context, 48));
        button.setOnClickListener(view -> action.run());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = dp(context, 10);
        button.setLayoutParams(params);
        return button;
    }

    static GradientDrawable background(Context context, int fill, int stroke, int radiusDp) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(dp(context, 1), stroke);
        drawable.setCornerRadius(dp(context, radiusDp));
        return drawable;
    }
}
