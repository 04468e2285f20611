/*
 * Replaces the typeface at construction with the IRANSansMobile font read from the app's assets.
 */
package ir.alroria.barcodescanner.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView in the bundled font.
 */
public class MyTextView extends AppCompatTextView {

    /**
     * Layout inflation calls this two-argument constructor, and it is the only one, so every
     * instance gets the font.
     */
    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each instance loads its own Typeface from the assets; nothing here caches it.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
    }
}
