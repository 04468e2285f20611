/*
 * Dynamic-type page that only inflates fragment_publisher through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class PublisherFragment extends PageFragment {

    public PublisherFragment() {
        super(R.layout.fragment_publisher);
    }
}
