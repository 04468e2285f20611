/*
 * A page fragment whose only specialization is passing its plain-text layout to PageFragment.
 */
package ir.alroria.barcodescanner.fragments.dynamictype;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.typefragments.PageFragment;

public class PlainTextFragment extends PageFragment {

    /**
     * Android needs a public no-argument constructor to recreate the fragment.
     */
    public PlainTextFragment() {
        super(R.layout.fragment_dynamic_plain_text);
    }
}
