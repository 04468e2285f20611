// Stand-in for the Banner Slider library's image loader hook (not served by any registry):
// puts a slide's drawable resource into the slide's ImageView.
package ss.com.bannerslider;

import android.widget.ImageView;

public interface ImageLoader {

    void load(int imageResource, ImageView target);
}
