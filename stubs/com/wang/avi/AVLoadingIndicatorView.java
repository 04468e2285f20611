// Stand-in for the AVLoadingIndicatorView library's loading animation (not served by any
// registry): a plain indeterminate ProgressBar that fades in when shown and is gone when hidden.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void smoothToShow() {
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(200);
        setVisibility(VISIBLE);
        startAnimation(fadeIn);
    }

    public void smoothToHide() {
        clearAnimation();
        setVisibility(GONE);
    }
}
