/*
 * Collects a phone number, typed or taken from a picked device contact, and posts it as JSON to
 * the server, then turns the wizard's Next step on or off from the reply. onCreateView wires the
 * contact button to pickContact, which asks for READ_CONTACTS when needed and then opens the
 * contact picker. onActivityResult reads the chosen contact's mobile number through
 * readContactPhone and puts it in phoneField. The generate button runs the Saripaar validator,
 * whose callbacks set valid, and only a passing run calls sendPhoneNumber. listener is held from
 * onAttach to onDetach, and the network callbacks check it before use.
 */
package ir.alroria.barcodescanner.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import ir.alroria.barcodescanner.model.response.PhoneNumberResponse;
import ir.alroria.barcodescanner.wizard.NavigationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneNumberFragment extends Fragment implements Validator.ValidationListener {

    /**
     * The host activity, set in onAttach and cleared in onDetach. The only way this fragment
     * reports a result is through setNextEnabled.
     */
    private NavigationFragment.NavigationListener listener;
    public View rootView;
    LottieAnimationView animationView;
    @NotEmpty
    EditText phoneField;
    /**
     * Holds the picker's result URI so that readContactPhone can query it after onActivityResult
     * stores it.
     */
    private Uri contactUri;
    private String phoneNumber;
    /**
     * Written by the first query in readContactPhone and bound as the selection argument of the
     * second query.
     */
    private String contactId;


    /**
     * Written only by the two validation callbacks, and false until the first validation run.
     */
    protected boolean valid;
    protected Validator validator;


    /**
     * Enqueues the POST and returns at once. The outcome arrives later in one of the two
     * callbacks, and each one reports it through listener.setNextEnabled.
     */
    private void sendPhoneNumber(final String phone) {
        Log.d("farid", "PostData: " + phone);
        Retrofit retrofit = RetrofitProvider.getRetrofit();
        GetDataService service = retrofit.create(GetDataService.class);

        Call<PhoneNumberResponse> request = service.CreateQR_S_PhoneNumber(
                buildPhoneJson(phone));

        request.enqueue(new Callback<PhoneNumberResponse>() {
            @Override
            public void onResponse(Call<PhoneNumberResponse> call, Response<PhoneNumberResponse> response) {
                // A reply that comes after the fragment left its host is dropped.
                if (listener == null) {
                    return;
                }
                PhoneNumberResponse body = response.body();

                // Next is enabled only when all three checks hold. For example, an HTTP 200 whose
                // body has isSuccess false still takes the else branch and shows code 200.
                if (response.isSuccessful() && body != null && body.isSuccess()) {

                    listener.setNextEnabled(true);
                    Toast.makeText(getActivity(), body.getResult().getMessage(), Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(getActivity(), String.format("Response is  %s in Static PhoneNumber APi",
                            String.valueOf(response.code())), Toast.LENGTH_LONG).show();
                    listener.setNextEnabled(false);

                }
            }

            @Override
            public void onFailure(Call<PhoneNumberResponse> call, Throwable throwable) {
                if (listener == null) {
                    return;
                }
                Toast.makeText(getActivity(), " Failure Static PhoneNumber ", Toast.LENGTH_SHORT).show();
                Log.d("Farid", "onFailure: " + throwable.getMessage());
                listener.setNextEnabled(false);
            }
        });
    }


    /**
     * Builds the body with org.json and then parses the text into a Gson JsonObject for the
     * Retrofit call. For "123" the result is {"phone":"123"}. If put throws JSONException, the
     * empty object made first is returned.
     */
    private JsonObject buildPhoneJson(String number) {
        JsonObject body_native = new JsonObject();
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("phone", number);
            String jsonString = jsonBody.toString();
            body_native = (JsonObject) new JsonParser().parse(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body_native;
    }

    // Looks up the mobile number of the contact picked into contactUri.
    private String readContactPhone() {
        // Runs two queries: the picked contact URI yields its _ID, and then the phone table yields
        // a mobile-type number for that ID. It returns null when the contact has no mobile number,
        // and it takes the first row when there are several.
        String phoneNumber = null;
        Cursor cursor = getActivity().getContentResolver().query(contactUri, new String[]{ContactsContract.Contacts._ID}, null, null, null);

        // If this cursor has no row, contactId is left unchanged from any earlier value.
        if (cursor.moveToFirst()) {
            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursor.close();

        Log.d("Farid", "Contact ID: " + contactId);

        // The contact ID is bound through the "?" placeholder, while the TYPE_MOBILE constant is
        // written into the selection text.
        Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, new String[]{contactId}, null);

        if (phones.moveToFirst()) {
            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phones.close();

        Log.d("Farid", "Contact Phone Number: " + phoneNumber);

        return phoneNumber;
    }

    /**
     * On API 23 and above without the permission, it asks for it with code 100 and returns.
     * onRequestPermissionsResult calls this method again after a grant, and that second pass
     * starts the picker with code 1, which onActivityResult matches.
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

    public void showPhone(String number) {
        phoneField.setText(number);
        Log.d("Farid", "changeText: " + phoneField.getText());
    }

    /**
     * Marks the run as failed and shows each message on its view. For a Spinner, the message goes
     * on the first child of the selected item's LinearLayout. Only TextView views, EditText among
     * them, get setError.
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
     * Returns only the current value of valid, as set by onValidationSucceeded or onValidationFailed. If validator is null,
     * this is whatever an earlier run left, which is false before any run.
     */
    protected boolean validate() {
        if (validator != null) {
            validator.validate();
        }
        return valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("Farid", "onActivityResult in fragment Level two: request code = " + requestCode);

        // Only picker results with code 1 and RESULT_OK are handled, so a cancelled pick leaves
        // the field as it was.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            contactUri = data.getData();
            phoneNumber = readContactPhone();

            Log.d("Farid", "onActivityResult in fragment Level two: request code  " + phoneNumber);


            // phoneNumber is null here when the contact has no mobile-type number.
            showPhone(phoneNumber);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement NavigationListener, or attaching fails at once. The
        // network callbacks drop a reply that comes after onDetach has cleared listener.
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

        // Kept in a public field as well as returned to the framework.
        rootView = inflater.inflate(R.layout.fragment_phone_number, container, false);
        ImageButton goToContact = rootView.findViewById(R.id.go_to_contact);
        animationView = rootView.findViewById(R.id.animationView);
        // The animation starts here once, then onStart replays it and onStop cancels it.
        animationView.setAnimation("atm_link.json");
        animationView.playAnimation();
        phoneField = rootView.findViewById(R.id.phones);
        Button btnGnarate = rootView.findViewById(R.id.btnGnarate);
        validator = new Validator(this);
        validator.setValidationListener(this);
        goToContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                pickContact();

            }
        });
        btnGnarate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is sent exactly as typed, because the validator only checks that it is
                // not empty.
                if (validate()) {
                    sendPhoneNumber(phoneField.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Eroor", Toast.LENGTH_SHORT).show();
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
        // Code 100 pairs with the request in pickContact. An empty grantResults counts as a
        // denial, and a grant opens the picker right away.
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
        // animationView is set in onCreateView, which runs before onStart.
        animationView.playAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        animationView.cancelAnimation();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


}
