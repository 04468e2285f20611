// Stand-in for the recyclerview-animators library's scale-in adapter (not served by any
// registry): wraps another adapter and scales each bound item view in from 0.5 to 1.
package jp.wasabeef.recyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class c_2 extends AnimationAdapter {

    public c_2(RecyclerView.Adapter<?> wrapped) {
        super(wrapped);
    }

    @Override
    protected void animateIn(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
    }
}
