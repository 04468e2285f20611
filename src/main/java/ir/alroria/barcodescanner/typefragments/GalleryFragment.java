/*
 * Dynamic-type page that only inflates fragment_gallery through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class GalleryFragment extends PageFragment {

    public GalleryFragment() {
        super(R.layout.fragment_gallery);
    }
}
