/*
 * Passes the video layout resource to PageFragment's constructor and adds nothing else.
 */
package ir.alroria.barcodescanner.typefragments;

import ir.alroria.barcodescanner.R;

public class VideoFragment extends PageFragment {

    public VideoFragment() {
        super(R.layout.fragment_video);
    }
}
