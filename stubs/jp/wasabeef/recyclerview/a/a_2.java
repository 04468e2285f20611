// Stand-in for the recyclerview-animators library's alpha-in adapter (not served by any
// registry): wraps another adapter and fades each bound item view in from alpha 0 to 1.
package jp.wasabeef.recyclerview.a;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class a_2 extends AnimationAdapter {

    public a_2(RecyclerView.Adapter<?> wrapped) {
        super(wrapped);
    }

    @Override
    protected void animateIn(View view) {
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(DURATION_MS);
    }
}
