/*
 * A PageFragment that adds no behavior and only supplies the visit card layout.
 */
package ir.alroria.barcodescanner.fragments.dynamictype;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.typefragments.PageFragment;

public class VisitCardFragment extends PageFragment {

    public VisitCardFragment() {
        // The fixed layout resource id goes to PageFragment's constructor.
        super(R.layout.fragment_dynamic_visit_card);
    }
}
