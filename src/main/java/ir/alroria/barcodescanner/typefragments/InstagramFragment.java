/*
 * Dynamic-type page that only inflates fragment_instagram through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class InstagramFragment extends PageFragment {

    public InstagramFragment() {
        super(R.layout.fragment_instagram);
    }
}
