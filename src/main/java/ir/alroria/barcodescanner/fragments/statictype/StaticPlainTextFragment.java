/*
 * Gathers a title and a text, checks that both are not empty, and posts them as JSON to the
 * server. The reply turns the wizard's Next step on or off. onCreateView binds the fields, builds
 * the Saripaar validator and wires the generate button, which sends only when validate() returns
 * true. The file also holds a contact-permission flow: pickContact asks for READ_CONTACTS with
 * code 100 and then starts a picker with code 1, and onRequestPermissionsResult calls pickContact
 * again after a grant. listener is held between onAttach and onDetach.
 */
package ir.alroria.barcodescanner.fragments.statictype;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.alroria.barcodescanner.GetDataService;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.model.response.PlaintextResponse;
import ir.alroria.barcodescanner.utils.MyEditText;
import ir.alroria.barcodescanner.wizard.NavigationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class StaticPlainTextFragment extends Fragment implements Validator.ValidationListener {

    /**
     * Set in onAttach and cleared in onDetach, and checked by both network callbacks before use.
     */
    private NavigationFragment.NavigationListener listener;

    /**
     * Written only by the validation callbacks, and false until the first run.
     */
    protected boolean valid;
    protected Validator validator;
    LottieAnimationView animationView;

    @NotEmpty
    MyEditText textField;

    @NotEmpty
    MyEditText titleField;


    /**
     * Enqueues the POST and returns at once. The outcome reaches the wizard later through
     * listener.setNextEnabled in one of the callbacks.
     */
    private void sendPlainText(final String text, final String title) {

        Retrofit retrofit = RetrofitProvider.getRetrofit();
        GetDataService service = retrofit.create(GetDataService.class);

        Call<PlaintextResponse> request = service.CreateQR_S_Plaintext(
                buildTextJson(text, title));

        request.enqueue(new Callback<PlaintextResponse>() {
            @Override
            public void onResponse(Call<PlaintextResponse> call, Response<PlaintextResponse> response) {
                // A reply that comes after the fragment left its host is dropped.
                if (listener == null) {
                    return;
                }
                PlaintextResponse body = response.body();

                // Next is enabled only for an HTTP success with a body whose isSuccess is true. In
                // every other case it is disabled and the HTTP code is shown.
                if (response.isSuccessful() && body != null && body.isSuccess()) {

                    listener.setNextEnabled(true);
                    Toast.makeText(getActivity(), body.getResult().getMessage(), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), String.format("Response is  %s in Static SendSMS APi",
                            String.valueOf(response.code())), Toast.LENGTH_LONG).show();
                    listener.setNextEnabled(false);

                }


            }


            @Override
            public void onFailure(Call<PlaintextResponse> call, Throwable t) {
                // A network or parse failure disables Next, unless the fragment has already
                // detached.
                if (listener == null) {
                    return;
                }
                Toast.makeText(getActivity(), " Failure Static SendSMS ", Toast.LENGTH_SHORT).show();
                listener.setNextEnabled(false);
            }
        });
    }

    /**
     * Builds the body with org.json and then parses it into a Gson JsonObject. For example, text
     * "Hello" and title "Note" give {"text":"Hello","title":"Note"}. If put throws JSONException,
     * an empty object is returned.
     */
    private JsonObject buildTextJson(String text, String title) {
        JsonObject body_native = new JsonObject();
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("text", text);
            jsonBody.put("title", title);
            String jsonString = jsonBody.toString();
            body_native = (JsonObject) new JsonParser().parse(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body_native;
    }

    /**
     * On API 23 and above without READ_CONTACTS, it requests the permission with code 100 and
     * returns. With the permission, it starts the contact picker with request code 1.
     */
    private void pickContact() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadContactPermission = getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS);

            if (hasReadContactPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 100);
                return;
            }
        }

        Intent pickContactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(pickContactIntent, 1);
    }

    @Override
    public void onValidationSucceeded() {
        valid = true;
    }

    /**
     * Sets valid to false and shows each message on its view. For a Spinner, the message goes on
     * the first child of the selected item's LinearLayout, and only TextView views get setError.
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
     * Returns the current value of valid, as left by onValidationSucceeded or onValidationFailed. If validator is null, no new
     * run happens.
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
        // Attaching fails unless the host implements NavigationListener. The callbacks drop a
        // reply that comes after onDetach has cleared it.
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

        // Both fields are bound before the Validator is created, so the annotated fields are set
        // when it runs.
        View rootView = inflater.inflate(R.layout.fragment_plain_text, container, false);

        textField = rootView.findViewById(R.id.text);
        titleField = rootView.findViewById(R.id.titles);
        final Button btnGnarate = rootView.findViewById(R.id.btnGnarate);
        animationView = rootView.findViewById(R.id.animationView);
        animationView.setAnimation("paintext.json");
        animationView.playAnimation();
        validator = new Validator(this);
        validator.setValidationListener(this);

        btnGnarate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a failed run, the field errors come from onValidationFailed and the toast
                // appears as well.
                if (validate()) {
                    sendPlainText(textField.getText().toString(), titleField.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Load data", Toast.LENGTH_SHORT).show();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Code 100 pairs with pickContact's request. An empty grantResults counts as a denial, and
        // a grant calls pickContact again, which now starts the picker.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                pickContact();
            } else {
                Toast.makeText(getContext(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // animationView is assigned in onCreateView, which runs before onStart, so the replay here
        // has a view to use.
        animationView.playAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        animationView.cancelAnimation();
    }

}
