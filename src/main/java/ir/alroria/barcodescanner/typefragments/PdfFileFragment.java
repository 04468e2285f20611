/*
 * Dynamic-type page that only inflates fragment_pdf_file through PageFragment.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class PdfFileFragment extends PageFragment {

    public PdfFileFragment() {
        super(R.layout.fragment_pdf_file);
    }
}
