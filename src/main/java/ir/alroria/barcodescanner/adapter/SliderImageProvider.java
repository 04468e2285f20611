package ir.alroria.barcodescanner.adapter;

import ir.alroria.barcodescanner.R;
import ss.com.bannerslider.SliderAdapter;

/** Supplies the three banner images shown by the slider on the type choice step. */
public class SliderImageProvider extends SliderAdapter {

    private static final int[] BANNERS = {
            R.drawable.banner_1,
            R.drawable.banner_2,
            R.drawable.banner_3
    };

    public SliderImageProvider() {
    }

    @Override
    public int getItemCount() {
        return BANNERS.length;
    }

    @Override
    public int getImageResource(int position) {
        return BANNERS[position];
    }
}
