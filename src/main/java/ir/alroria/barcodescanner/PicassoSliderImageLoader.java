/*
 * Adapts the banner slider's ImageLoader callback to Picasso, which loads each drawable resource
 * into the slider's ImageView.
 */
package ir.alroria.barcodescanner;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import ss.com.bannerslider.ImageLoader;

/** Loads the slider's banner images with Picasso. */
public class PicassoSliderImageLoader implements ImageLoader {

    private final Context context;

    public PicassoSliderImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public void load(int imageResource, ImageView target) {
        // Picasso.with returns one shared instance, so each load reuses it.
        Picasso.with(context).load(imageResource).into(target);
    }
}
