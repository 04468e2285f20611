/*
 * Dynamic-type page that only inflates fragment_product through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class ProductFragment extends PageFragment {

    public ProductFragment() {
        super(R.layout.fragment_product);
    }
}
