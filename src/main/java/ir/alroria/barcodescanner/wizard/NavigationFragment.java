/*
 * Wizard step that shows the form matching the type and subtype held by the host activity, with
 * back and next buttons below it. showStepFragment asks the host for both values, joins them into
 * a key such as "Static-Website" and puts the matching form fragment in the root_frame child
 * container. It runs in onCreate and onCreateView, and again from onResume when the key differs
 * from the one last shown. setUserVisibleHint calls onResume when the page becomes visible again.
 * Next only moves on when the host's canProceed returns true. The host must implement
 * NavigationListener to attach.
 */
package ir.alroria.barcodescanner.wizard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.create.DraggableViewFragment;
import ir.alroria.barcodescanner.typefragments.ApplicationDownloadFragment;
import ir.alroria.barcodescanner.typefragments.DiscountCouponFragment;
import ir.alroria.barcodescanner.typefragments.FacebookFragment;
import ir.alroria.barcodescanner.typefragments.GalleryFragment;
import ir.alroria.barcodescanner.typefragments.InstagramFragment;
import ir.alroria.barcodescanner.typefragments.LocationFragment;
import ir.alroria.barcodescanner.typefragments.PdfFileFragment;
import ir.alroria.barcodescanner.fragments.dynamictype.PlainTextFragment;
import ir.alroria.barcodescanner.typefragments.ProductFragment;
import ir.alroria.barcodescanner.typefragments.PublisherFragment;
import ir.alroria.barcodescanner.typefragments.SoundFragment;
import ir.alroria.barcodescanner.typefragments.TelegramFragment;
import ir.alroria.barcodescanner.typefragments.VideoFragment;
import ir.alroria.barcodescanner.fragments.dynamictype.VisitCardFragment;
import ir.alroria.barcodescanner.typefragments.WebpageAddressFragment;
import ir.alroria.barcodescanner.fragments.PhoneNumberFragment;
import ir.alroria.barcodescanner.fragments.SendEmailFragment;
import ir.alroria.barcodescanner.fragments.SendSmsFragment;
import ir.alroria.barcodescanner.fragments.statictype.StaticPlainTextFragment;
import ir.alroria.barcodescanner.fragments.statictype.StaticVisitCardFragment;
import ir.alroria.barcodescanner.fragments.WebsiteFragment;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NavigationFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener {
    /**
     * Found in onViewCreated; click listeners are set in onResume, removed in onPause, and the
     * fields are nulled in onDetach.
     */
    private Button backButton;
    private Button nextButton;
    /**
     * Type last read from the host by showStepFragment.
     */
    String type;
    /**
     * The "type-subtype" pair last read in showStepFragment.
     */
    String shownPair;
    View rootView;


    /**
     * Host activity, set in onAttach and cleared in onDetach; showStepFragment and onResume use it
     * without a null check, so they need it attached.
     */
    private NavigationListener listener;

    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment NavigationFragment.
     */
    public static NavigationFragment newInstance(String param1, String param2) {
        NavigationFragment fragment = new NavigationFragment();
        return fragment;
    }

    public NavigationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach has already set listener by the time onCreate runs, so the host can be asked
        // for type and subtype here. The same call repeats in onCreateView, and in onResume when the
        // chosen pair has changed. Each call rebuilds the child form.
        showStepFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Holds the root_frame container that the child form is placed into.
        rootView = inflater.inflate(R.layout.fragment_step_three, container, false);
        showStepFragment();
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement NavigationListener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof NavigationListener) {
            listener = (NavigationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        backButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // A page the pager has not made visible keeps its buttons bound but does not rebuild its
        // form; setUserVisibleHint calls onResume again once it becomes visible.
        if (!getUserVisibleHint()) {
            return;
        }
        // A null type means no type has been chosen yet, and an unchanged pair keeps the form with
        // what the user typed, so in both cases the current child form is left as it is.
        if (listener.getType() != null && !(listener.getType() + "-" + listener.getSubtype()).equals(shownPair)) {
            showStepFragment();

        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // Button references are dropped with the host.
        backButton = null;
        nextButton = null;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backBT:
                if (listener != null) {
                    listener.onBackClicked(NavigationFragment.this);
                }
                break;
            case R.id.nextBT:
                // When the host says the step is not complete, the tap does nothing here; any
                // message is up to the host.
                if (listener != null && listener.canProceed()) {
                    listener.onFragmentSelected(NavigationFragment.this);
                }
                break;
        }

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.backBT);
        nextButton = view.findViewById(R.id.nextBT);

    }


    /**
     * Contract the host activity implements; it holds the chosen type and subtype that decide
     * which form is shown.
     */
    public interface NavigationListener {

        void onBackClicked(Fragment fragment);

        boolean canProceed();

        void onFragmentSelected(Fragment fragment);

        void setNextEnabled(boolean enabled);

        String getType();

        String getSubtype();
    }


    // Shows the form fragment matching the selected "type-subtype" pair in the child container.
    public void showStepFragment() {
        // listener must be set, which holds from onCreate onward because onAttach runs first.
        type = listener.getType();
        String subType = listener.getSubtype();
        // String concatenation turns a null value into "null", e.g. "Dynamic" with no subtype
        // gives "Dynamic-null", which matches no case and goes to the default.
        String pair = type + "-" + subType;
        // Stored before the switch, so a key whose case returns early still counts as shown, and
        // onResume will not retry it.
        shownPair = pair;
        Log.d("Robin", "GetDATARefresh: " + pair);
        // The transaction starts before the switch; a case that returns never commits it, so the
        // current child form stays in place.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment fragment;
        // String switch matching is exact and case-sensitive, so "Dynamic-pdffile" only matches
        // that lower-case spelling.
        switch (pair) {
            case "Static-Location":
                // For this pair, as for Static-Event and Static-NetworkConnection, no form is
                // placed and the previous child stays.
                return;
            case "Static-Website":
                fragment = new WebsiteFragment();
                break;
            case "Static-PlainText":
                fragment = new StaticPlainTextFragment();
                break;
            case "Static-SendSms":
                fragment = new SendSmsFragment();
                break;
            case "Static-PhoneNumber":
                fragment = new PhoneNumberFragment();
                break;
            case "Static-SendEmail":
                fragment = new SendEmailFragment();
                break;
            case "Static-VisitCard":
                fragment = new StaticVisitCardFragment();
                break;
            case "Static-Event":
                return;
            case "Static-NetworkConnection":
                return;
            case "Dynamic-WebpageAddress":
                fragment = new WebpageAddressFragment();
                break;
            case "Dynamic-PlainText":
                fragment = new PlainTextFragment();
                break;
            case "Dynamic-VisitCard":
                fragment = new VisitCardFragment();
                break;
            case "Dynamic-Location":
                fragment = new LocationFragment();
                break;
            case "Dynamic-DiscountCoupon":
                fragment = new DiscountCouponFragment();
                break;
            case "Dynamic-Facebook":
                fragment = new FacebookFragment();
                break;
            case "Dynamic-Instagram":
                fragment = new InstagramFragment();
                break;
            case "Dynamic-Telegram":
                fragment = new TelegramFragment();
                break;
            case "Dynamic-ApplicationDownload":
                fragment = new ApplicationDownloadFragment();
                break;
            case "Dynamic-pdffile":
                fragment = new PdfFileFragment();
                break;
            case "Dynamic-Sound":
                fragment = new SoundFragment();
                break;
            case "Dynamic-Video":
                fragment = new VideoFragment();
                break;
            case "Dynamic-Product":
                fragment = new ProductFragment();
                break;
            case "Dynamic-Publisher":
                fragment = new PublisherFragment();
                break;
            case "Dynamic-Gallery":
                fragment = new GalleryFragment();
                break;
            default:
                // Any key not listed, including ones with a null part, gets DraggableViewFragment.
                fragment = new DraggableViewFragment();
        }
        // replace removes whatever form is in root_frame, so each call discards what the user
        // typed in the old form.
        fragmentTransaction.replace(R.id.root_frame, fragment);
        // commit schedules the change on the child fragment manager instead of running it at once.
        fragmentTransaction.commit();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refresh the shown step when the page becomes visible.
        if (isVisibleToUser) {
            // Only a resumed fragment has its view and buttons, which onResume needs.
            if (isResumed()) {
                // Calling onResume directly binds the buttons again and runs the key check, so a
                // type or subtype changed on earlier pages shows up here.
                onResume();
            }
        }
    }
}
