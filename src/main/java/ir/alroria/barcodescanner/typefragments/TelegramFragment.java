/*
 * Dynamic-type page that only inflates fragment_telegram through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class TelegramFragment extends PageFragment {

    public TelegramFragment() {
        super(R.layout.fragment_telegram);
    }
}
