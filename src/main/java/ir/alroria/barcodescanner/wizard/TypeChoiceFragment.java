/*
 * First wizard step, where the user picks a dynamic or a static code by tapping one of two cards,
 * above a banner slider. A tap first checks for a network connection. When online it passes
 * "Dynamic" or "Static" to the host through onTypeSelected and then asks the host to move on with
 * onFragmentSelected. When offline it only shows a warning banner. Card clicks are enabled in
 * onResume and disabled in onPause. The host must implement TypeChoiceListener.
 */
package ir.alroria.barcodescanner.wizard;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.irozon.sneaker.Sneaker;

import ir.alroria.barcodescanner.AppUtils;
import ir.alroria.barcodescanner.PicassoSliderImageLoader;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.adapter.SliderImageProvider;

import ss.com.bannerslider.Slider;

public class TypeChoiceFragment extends Fragment implements View.OnClickListener {

    private TypeChoiceListener listener;
    private CardView dynamicCard;
    private CardView staticCard;
    /**
     * Banner slider; its adapter is set after a delay in onViewCreated.
     */
    private Slider bannerSlider;


    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment TypeChoiceFragment.
     */
    public static TypeChoiceFragment newInstance(String param1, String param2) {
        TypeChoiceFragment fragment = new TypeChoiceFragment();
        return fragment;
    }

    public TypeChoiceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_one, container, false);


        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dynamicCard = view.findViewById(R.id.card_dynamic);
        staticCard = view.findViewById(R.id.card_static);
        // Slider.init is a static call that registers a Picasso-based image loader; it runs before
        // the adapter is set so the slides can load their images.
        Slider.init(new PicassoSliderImageLoader(getActivity()));
        bannerSlider = view.findViewById(R.id.banner_slider1);
        // The adapter is set 1500 ms after this call through the slider's own message queue, so
        // the slides appear after that delay on the UI thread.
        bannerSlider.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerSlider.setAdapter(new SliderImageProvider());
                // Starts the slider on its first slide, index 0.
                bannerSlider.setSelectedSlide(0);
            }
        }, 1500);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TypeChoiceListener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof TypeChoiceListener) {
            listener = (TypeChoiceListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without listeners, a tap on a paused page reaches neither the connectivity check nor the
        // host.
        dynamicCard.setOnClickListener(null);
        staticCard.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        dynamicCard.setOnClickListener(this);
        staticCard.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.card_dynamic:
                if (listener != null) {
                    // Connectivity is checked at tap time, so the same card can succeed after the
                    // network comes back.
                    if (AppUtils.isOnline(getActivity())) {
                        // The type is stored before the host moves on, so later steps that call
                        // getType see "Dynamic".
                        listener.onTypeSelected("Dynamic");
                        listener.onFragmentSelected(TypeChoiceFragment.this);
                    } else {
                        // Offline, nothing is sent to the host; a self-hiding warning banner is
                        // shown with a font loaded from the app assets on each tap.
                        Sneaker.with(getActivity())
                                .setTitle("Warning!!", R.color.white)
                                .setMessage("No internet", R.color.white)
                                .autoHide(true)
                                .setIcon(R.drawable.ic_warning, R.color.white, false)
                                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf"))
                                .sneak(R.color.md_yellow_600);
                    }
                }
                break;
            case R.id.card_static:
                if (listener != null) {
                    if (AppUtils.isOnline(getActivity())) {
                        // Same order as the dynamic card: store "Static", then move on.
                        listener.onTypeSelected("Static");
                        listener.onFragmentSelected(TypeChoiceFragment.this);
                    } else {
                        Sneaker.with(getActivity())
                                .setTitle("Warning!!", R.color.white)
                                .setMessage("No internet", R.color.white)
                                .autoHide(true)
                                .setIcon(R.drawable.ic_warning, R.color.white, false)
                                .setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf"))
                                .sneak(R.color.md_yellow_600);
                    }
                }
                break;
        }
    }


    /**
     * Contract for the host; the tokens sent from this file are exactly "Dynamic" and "Static",
     * which are the prefixes NavigationFragment builds its keys from.
     */
    public interface TypeChoiceListener {
        void onFragmentSelected(Fragment fragment);

        void onTypeSelected(String token);
    }

}
