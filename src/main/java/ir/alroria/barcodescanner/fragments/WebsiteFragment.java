/*
 * A wizard step that takes one URL, validates it, and posts it to the website QR service. The
 * generate button triggers Saripaar validation of the annotated field. Only a passing result calls
 * sendWebsite. The asynchronous reply then enables or disables the host's Next button through the
 * listener, which exists between onAttach and onDetach.
 */
package ir.alroria.barcodescanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.annotation.Url;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.alroria.barcodescanner.GetDataService;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.model.response.WebSiteResponse;
import ir.alroria.barcodescanner.wizard.NavigationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebsiteFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Validation succeeds only if this field is non-empty and has URL form.
     */
    @NotEmpty @Url
    EditText urlInput;

    protected Validator validator;
    /**
     * Written by the validation callbacks and read by validate(). It starts false.
     */
    protected boolean valid;
    /**
     * The host activity, set in onAttach and cleared in onDetach, so a late network reply can tell
     * the fragment is gone.
     */
    private NavigationFragment.NavigationListener listener;
    LottieAnimationView animationView;


    /**
     * The call is asynchronous, and every outcome sets Next either enabled or disabled, unless the
     * fragment has been detached by then.
     */
    private void sendWebsite(String url) {
        RetrofitProvider.getRetrofit()
                .create(GetDataService.class)
                .CreateQR_S_WebSite(buildWebsiteJson(url))
                .enqueue(new Callback<WebSiteResponse>() {


                    @Override
                    public void onResponse(Call<WebSiteResponse> call, Response<WebSiteResponse> response) {
                        // A reply that comes after the fragment left its host is dropped.
                        if (listener == null) {
                            return;
                        }
                        WebSiteResponse websiteResponse = response.body();
                        // Next is enabled only for an HTTP 2xx with a parsed body whose success
                        // flag is true.
                        if (response.isSuccessful() && websiteResponse != null && websiteResponse.isSuccess()) {

                            listener.setNextEnabled(true);
                            Toast.makeText(getActivity(), websiteResponse.getResult().getText(), Toast.LENGTH_LONG).show();
                        } else {
                            // Shows the HTTP code. A 2xx with a failing body flag also ends up
                            // here.
                            Toast.makeText(getActivity(), String.format("Response is  %s in Static Website APi", String.valueOf(response.code())), Toast.LENGTH_LONG).show();
                            listener.setNextEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<WebSiteResponse> call, Throwable t) {
                        if (listener == null) {
                            return;
                        }
                        Toast.makeText(getActivity(), " Failure Static Website ", Toast.LENGTH_SHORT).show();
                        // Logs the failure message for debugging. Nothing else is done with the
                        // Throwable.
                        Log.d("Arman", "onFailure: " + t.getMessage());
                        listener.setNextEnabled(false);
                    }
                });
    }

    /**
     * Builds {"url": url}. For "x" the body is {"url":"x"}. If put throws, an empty JsonObject is
     * returned.
     */
    private JsonObject buildWebsiteJson(String url) {
        JsonObject json = new JsonObject();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("url", url);
            // Serialising and parsing again turns the org.json object into the Gson JsonObject
            // that the service method expects.
            json = (JsonObject) new JsonParser().parse(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    @Override
    public void onValidationSucceeded() {
        valid = true;
    }


    @Override
    public void onValidationFailed(List<ValidationError> failures) {
        this.valid = false;
        for (ValidationError failure : failures) {
            View v = failure.getView();
            String msg = failure.getCollatedErrorMessage(this.getContext());
            // A Spinner's error is placed on the first child of its selected item view, which must
            // be a LinearLayout.
            if (v instanceof Spinner) {
                v = ((LinearLayout) ((Spinner) v).getSelectedView()).getChildAt(0);
            }
            if (v instanceof TextView) {
                ((TextView) v).setError(msg);
            }

        }

    }

    /**
     * Returns valid after calling validator.validate(). With no validator, the last value stands.
     */
    protected boolean validate() {
        if (validator != null) validator.validate();
        return this.valid;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // sendWebsite needs a NavigationListener host, so attaching elsewhere throws.
        if (context instanceof NavigationFragment.NavigationListener) {
            listener = (NavigationFragment.NavigationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_website, container, false);

        urlInput = view.findViewById(R.id.ed_url);
        Button btnGnarate = view.findViewById(R.id.btnGnarate);

        // The fragment is passed both to the constructor and to setValidationListener. It implements ValidationListener,
        // whose callbacks set valid.
        validator = new Validator(this);
        validator.setValidationListener(this);
        animationView = view.findViewById(R.id.animationView);
        // Lottie loads this animation by name from the app's assets.
        animationView.setAnimation("site.json");
        animationView.playAnimation();


        btnGnarate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() also calls validator.validate(), so every click runs validation twice
                // on the same text. The flag from the second run decides.
                validator.validate();
                if (validate()) {
                    // The URL is sent exactly as typed.
                    sendWebsite(urlInput.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Valid Data", Toast.LENGTH_SHORT).show();
                }


            }
        });
        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes the pending callbacks in sendWebsite drop their result.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays the animation whenever the fragment becomes visible again.
        animationView.playAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the animation while the fragment is stopped.
        animationView.cancelAnimation();
    }

}
