/*
 * One step of a wizard that shows two cards and reports a tap on either of them to the hosting
 * activity through CardChoiceListener. The host must implement that interface, or onAttach throws
 * and the fragment never attaches. The card views are looked up in onViewCreated. Click handling
 * is switched on in onResume and off in onPause, so taps only count while the fragment is resumed.
 * Both card ids lead to the same callback with this fragment as the argument, so the call itself
 * does not say which card was tapped.
 */
package ir.alroria.barcodescanner.wizard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.alroria.barcodescanner.R;

public class CardChoiceFragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; onClick checks it for null before
     * each callback.
     */
    private CardChoiceListener listener;
    private CardView simpleCard;
    private CardView transparentCard;


    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment CardChoiceFragment.
     */
    public static CardChoiceFragment newInstance(String param1, String param2) {
        CardChoiceFragment fragment = new CardChoiceFragment();
        return fragment;
    }

    public CardChoiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_step_four, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        simpleCard = view.findViewById(R.id.card_simple);
        transparentCard = view.findViewById(R.id.card_transparent);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement CardChoiceListener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof CardChoiceListener) {
            listener = (CardChoiceListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the listeners stops taps from reaching the host while paused; onResume sets
        // them again, and both rely on onViewCreated having found the cards.
        simpleCard.setOnClickListener(null);
        transparentCard.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        simpleCard.setOnClickListener(this);
        transparentCard.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View view) {

        // Ids other than the two cards fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.card_simple:
                if (listener != null) {
                    listener.onFragmentSelected(CardChoiceFragment.this);
                }
                break;
            case R.id.card_transparent:
                if (listener != null) {
                    listener.onFragmentSelected(CardChoiceFragment.this);
                }
                break;
        }
    }


    public interface CardChoiceListener {
        void onFragmentSelected(Fragment fragment);
    }


}
