// Stand-in for the Banner Slider library's image slider view (not served by any registry):
// keeps one ImageView per slide of the adapter and shows only the selected one.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class Slider extends FrameLayout {

    private static ImageLoader imageLoader;

    public Slider(Context context) {
        super(context);
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the image loader used by every slider. */
    public static void init(ImageLoader loader) {
        imageLoader = loader;
    }

    public void setAdapter(SliderAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ImageView slide = new ImageView(getContext());
            slide.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(slide, new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int image = adapter.getImageResource(i);
            if (imageLoader != null) {
                imageLoader.load(image, slide);
            } else {
                slide.setImageResource(image);
            }
        }
        setSelectedSlide(0);
    }

    public void setSelectedSlide(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }
}
