/*
 * Base page for dynamic QR types: each subclass passes a layout resource to the constructor, and
 * onCreateView inflates it unchanged.
 */
package ir.alroria.barcodescanner.typefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dynamic type's page: shows its own layout and nothing more.
 */
public class PageFragment extends Fragment {

    private final int layout;

    public PageFragment(int layout) {
        this.layout = layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false);
    }
}
