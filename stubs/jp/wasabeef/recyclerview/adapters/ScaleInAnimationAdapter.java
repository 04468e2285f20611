// Stand-in for the recyclerview-animators library's scale-in adapter (its support-library
// versions are served by no registry): wraps another adapter and scales each bound item view in
// from 0.5 to 1.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleInAnimationAdapter extends AnimationAdapter {

    public ScaleInAnimationAdapter(RecyclerView.Adapter<?> wrapped) {
        super(wrapped);
    }

    @Override
    protected void animateIn(View view) {
        view.setScaleX(0.5f);
        view.setScaleY(0.5f);
        view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS);
    }
}
