/*
 * Replaces the typeface at construction with the IRANSansMobile font read from the app's assets.
 */
package ir.alroria.barcodescanner.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in the bundled font.
 */
public class MyEditText extends AppCompatEditText {

    /**
     * Layout inflation calls this two-argument constructor, and it is the only one, so every
     * instance gets the font.
     */
    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each instance loads its own Typeface from the assets; nothing here caches it.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile.ttf"));
    }
}
