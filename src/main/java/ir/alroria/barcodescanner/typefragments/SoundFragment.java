/*
 * Dynamic-type page that only inflates fragment_sound through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class SoundFragment extends PageFragment {

    public SoundFragment() {
        super(R.layout.fragment_sound);
    }
}
