/*
 * Dynamic-type page that only inflates fragment_application_download through PageFragment and has
 * no logic of its own.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class ApplicationDownloadFragment extends PageFragment {

    public ApplicationDownloadFragment() {
        super(R.layout.fragment_application_download);
    }
}
