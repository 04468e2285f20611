// Stand-in for the recyclerview-animators library's alpha-in adapter (its support-library
// versions are served by no registry): wraps another adapter and fades each bound item view in
// from alpha 0 to 1.
package jp.wasabeef.recyclerview.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    public AlphaInAnimationAdapter(RecyclerView.Adapter<?> wrapped) {
        super(wrapped);
    }

    @Override
    protected void animateIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS);
    }
}
