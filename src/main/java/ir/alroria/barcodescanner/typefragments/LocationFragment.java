/*
 * Dynamic-type page that only inflates fragment_location through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class LocationFragment extends PageFragment {

    public LocationFragment() {
        super(R.layout.fragment_location);
    }
}
