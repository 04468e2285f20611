/*
 * Dynamic-type page that only inflates fragment_facebook through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class FacebookFragment extends PageFragment {

    public FacebookFragment() {
        super(R.layout.fragment_facebook);
    }
}
