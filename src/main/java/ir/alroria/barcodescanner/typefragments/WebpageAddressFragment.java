/*
 * Passes the webpage-address layout resource to PageFragment's constructor and adds no other
 * behaviour.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class WebpageAddressFragment extends PageFragment {

    public WebpageAddressFragment() {
        super(R.layout.fragment_webpage_address);
    }
}
