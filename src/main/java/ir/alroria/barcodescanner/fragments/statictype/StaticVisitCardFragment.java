/*
 * Shows the visit-card layout, with no input handling, validation or network call. onCreateView
 * only inflates the layout without attaching it, and the fragment manager adds it to the
 * container.
 */
package ir.alroria.barcodescanner.fragments.statictype;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.alroria.barcodescanner.R;

public class StaticVisitCardFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_visit_card, container, false);


      return view;
    }
}
