// Stand-in for the Banner Slider library's slide source (not served by any registry):
// tells the Slider how many slides there are and which drawable each one shows.
package ss.com.bannerslider;

public abstract class SliderAdapter {

    public abstract int getItemCount();

    /** Drawable resource id of the slide at the given position. */
    public abstract int getImageResource(int position);
}
