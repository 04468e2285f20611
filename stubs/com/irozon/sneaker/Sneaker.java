// Stand-in for the Sneaker library's warning banner (not served by any registry):
// a horizontal bar with an icon, a title and a message, added at the top of the activity's
// decor view and optionally removed again after about three seconds.
package com.irozon.sneaker;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Collects its settings through chained setters, and sneak builds the banner from them only when
 * it is called. The icon is added only for a non-zero icon resource and tinted only for a non-zero
 * tint. The title and message are coloured only for non-zero colour ids. Sizes are scaled by
 * display density, and the delayed removal skips a banner that has already been detached.
 */
public class Sneaker {

    private static final long HIDE_DELAY_MS = 3000;

    private final Activity activity;
    private String title = "";
    private int titleColorRes;
    private String message = "";
    private int messageColorRes;
    private boolean autoHide = true;
    private int iconRes;
    private int iconTintRes;
    private Typeface typeface;

    private Sneaker(Activity activity) {
        this.activity = activity;
    }

    public static Sneaker with(Activity activity) {
        return new Sneaker(activity);
    }

    public Sneaker setTitle(String title, int titleColorRes) {
        this.title = title;
        this.titleColorRes = titleColorRes;
        return this;
    }

    public Sneaker setMessage(String message, int messageColorRes) {
        this.message = message;
        this.messageColorRes = messageColorRes;
        return this;
    }

    public Sneaker autoHide(boolean autoHide) {
        this.autoHide = autoHide;
        return this;
    }

    // The circular flag is accepted but the icon is always drawn as is.
    public Sneaker setIcon(int iconRes, int iconTintRes, boolean circular) {
        this.iconRes = iconRes;
        this.iconTintRes = iconTintRes;
        return this;
    }

    public Sneaker setTypeface(Typeface typeface) {
        this.typeface = typeface;
        return this;
    }

    /** Builds the banner with the given background colour and shows it. */
    public void sneak(int backgroundColorRes) {
        int pad = dp(12);

        final LinearLayout banner = new LinearLayout(activity);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        banner.setPadding(pad, pad, pad, pad);
        banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));

        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            if (iconTintRes != 0) {
                icon.setColorFilter(ContextCompat.getColor(activity, iconTintRes));
            }
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(24), dp(24));
            iconParams.rightMargin = pad;
            banner.addView(icon, iconParams);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(makeText(title, titleColorRes));
        texts.addView(makeText(message, messageColorRes));
        banner.addView(texts, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        if (autoHide) {
            banner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewGroup parent = (ViewGroup) banner.getParent();
                    if (parent != null) {
                        parent.removeView(banner);
                    }
                }
            }, HIDE_DELAY_MS);
        }
    }

    private TextView makeText(String text, int colorRes) {
        TextView view = new TextView(activity);
        view.setText(text);
        if (colorRes != 0) {
            view.setTextColor(ContextCompat.getColor(activity, colorRes));
        }
        if (typeface != null) {
            view.setTypeface(typeface);
        }
        return view;
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }
}
