/*
 * Gathers an email address, a subject and a body, checks them with Saripaar, and posts them as
 * JSON to the server. The reply turns the wizard's Next step on or off. onCreateView binds the
 * fields, builds the validator and wires the generate button. The button sends only when
 * validate() returns true. listener is held between onAttach and onDetach, and the network
 * callbacks check it before use.
 */
package ir.alroria.barcodescanner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.alroria.barcodescanner.GetDataService;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.model.response.EmailResponse;
import ir.alroria.barcodescanner.wizard.NavigationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SendEmailFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Set in onAttach and cleared in onDetach. Results are passed to it only through
     * setNextEnabled.
     */
    private NavigationFragment.NavigationListener listener;

    /**
     * Written only by the two validation callbacks, and false until the first validation run.
     */
    protected boolean valid;
    protected Validator validator;
    LottieAnimationView animationView;
    @Email
    EditText emailField;

    @NotEmpty
    EditText subjectField;

    @NotEmpty
    EditText bodyField;


    /**
     * Enqueues the POST and returns at once. One callback later reports the outcome through
     * listener.setNextEnabled.
     */
    private void sendEmail(final String email, final String subject, final String text) {


        Retrofit retrofit = RetrofitProvider.getRetrofit();
        GetDataService service = retrofit.create(GetDataService.class);

        Call<EmailResponse> request = service.CreateQR_S_SendEmail(
                buildEmailJson(email, subject, text));

        request.enqueue(new Callback<EmailResponse>() {
            @Override
            public void onResponse(Call<EmailResponse> call, Response<EmailResponse> response) {
                // A reply that comes after the fragment left its host is dropped.
                if (listener == null) {
                    return;
                }
                EmailResponse body = response.body();

                // An HTTP error, a missing body and isSuccess false all lead to the else branch,
                // which disables Next and shows the HTTP code.
                if (response.isSuccessful() && body != null && body.isSuccess()) {
                    listener.setNextEnabled(true);

                    Toast.makeText(getActivity(), body.getResult().getMessage(), Toast.LENGTH_LONG).show();

                } else {
                    listener.setNextEnabled(false);

                    Toast.makeText(getActivity(), String.format("Response is  %s in Static SendEmail APi",
                            String.valueOf(response.code())), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<EmailResponse> call, Throwable t) {
                if (listener == null) {
                    return;
                }
                Toast.makeText(getActivity(), " خطا در سروز SendEmail_S", Toast.LENGTH_SHORT).show();
                listener.setNextEnabled(false);
            }
        });
    }

    /**
     * Builds the body with org.json and then parses it into a Gson JsonObject. For example,
     * subject "Hi" and body "x" become "subject":"Hi" and "body":"x" next to the "email" key. If
     * put throws JSONException, an empty object is returned.
     */
    private JsonObject buildEmailJson(String email, String subject, String body) {

        JsonObject body_native = new JsonObject();
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("email", email);
            jsonBody.put("subject", subject);
            jsonBody.put("body", body);
            String jsonString = jsonBody.toString();
            body_native = (JsonObject) new JsonParser().parse(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body_native;
    }


    @Override
    public void onValidationSucceeded() {
        valid = true;
    }

    /**
     * Sets valid to false and shows each message on its field. Spinner errors go to the first
     * child of the selected item's LinearLayout, and only TextView views get setError.
     */
    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        valid = false;
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(getContext());

            if (view instanceof Spinner) {
                LinearLayout selectedView = (LinearLayout) ((Spinner) view).getSelectedView();
                view = selectedView.getChildAt(0);
            }

            if (view instanceof TextView) {
                ((TextView) view).setError(message);
            }
        }
    }

    /**
     * Gives back the value of valid as last set by onValidationSucceeded or onValidationFailed. If validator is null, it is the
     * earlier value, false by default.
     */
    protected boolean validate() {
        if (validator != null) {
            validator.validate();
        }
        return valid;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement NavigationListener, or attaching fails. The response callbacks
        // drop a reply that comes after onDetach has cleared it.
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

        // The three fields are bound before the Validator is made, so it finds the annotated views
        // already set.
        View rootView = inflater.inflate(R.layout.fragment_send_email, container, false);
        emailField = rootView.findViewById(R.id.ed_email);
        subjectField = rootView.findViewById(R.id.ed_subject);
        bodyField = rootView.findViewById(R.id.ed_body);
        final Button btnGnarate = rootView.findViewById(R.id.btnGnarate);
        validator = new Validator(this);
        validator.setValidationListener(this);
        animationView = rootView.findViewById(R.id.animationView);
        animationView.setAnimation("email.json");
        animationView.playAnimation();

        btnGnarate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate() calls validator.validate() too, so it runs twice on each click.
                validator.validate();
                // All three fields must pass before anything is sent, and their text is passed as
                // typed.
                if (validate()) {
                    sendEmail(emailField.getText().toString(), subjectField.getText().toString(), bodyField.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Valid Data", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener makes any later network callback return without touching the host.
        listener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replays the animation started in onCreateView each time the fragment becomes visible
        // again, and onStop cancels it.
        animationView.playAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        animationView.cancelAnimation();
    }


}
