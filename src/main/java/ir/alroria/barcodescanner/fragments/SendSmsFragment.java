/*
 * A wizard step that collects a phone number and a message, lets the user fill the number from a
 * contact's mobile entry, and posts the pair to the SMS QR service. The generate button runs
 * Saripaar validation over the annotated fields. validate() returns the flag that the listener
 * callbacks set, and only a true result leads to sendSms. The server's reply enables or disables
 * the host's Next button through the listener taken in onAttach and cleared in onDetach. Picking a
 * contact goes through a permission request (code 100), then the system picker (code 1), then the
 * two content-provider queries in loadContactPhone.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import ir.alroria.barcodescanner.model.response.SendSmsResponse;
import ir.alroria.barcodescanner.utils.MyEditText;
import ir.alroria.barcodescanner.wizard.NavigationFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SendSmsFragment extends Fragment implements Validator.ValidationListener {

    /**
     * The Validator built in onCreateView checks the fields annotated here, so both must be
     * non-empty before a send can happen.
     */
    @NotEmpty
    MyEditText phoneInput;
    @NotEmpty
    MyEditText messageInput;

    protected Validator validator;
    /**
     * Set only by the two validation callbacks. It starts false, so validate() returns false when
     * no validation has run.
     */
    protected boolean valid;
    /**
     * The content URI that the contact picker hands back in onActivityResult, read by
     * loadContactPhone.
     */
    private Uri contactUri;
    /**
     * Kept between picks: if the first query in loadContactPhone finds no row, the id from an
     * earlier pick is used for the phone query.
     */
    private String contactId;
    LottieAnimationView animationView;


    /**
     * The host activity, cast in onAttach and set to null in onDetach. Both network callbacks test
     * it before touching Next.
     */
    private NavigationFragment.NavigationListener listener;


    /**
     * The call is asynchronous. Every outcome sets Next either enabled or disabled, so Next always
     * follows the result of the last send, unless the fragment has been detached by then.
     */
    private void sendSms(String number, String message) {
        RetrofitProvider.getRetrofit()
                .create(GetDataService.class)
                .CreateQR_S_SendSMS(buildSmsJson(number, message))
                .enqueue(new Callback<SendSmsResponse>() {
                    @Override
                    public void onResponse(Call<SendSmsResponse> call, Response<SendSmsResponse> response) {
                        // A reply that comes after the fragment left its host is dropped.
                        if (listener == null) {
                            return;
                        }
                        SendSmsResponse smsResponse = response.body();
                        // Success needs all three: an HTTP 2xx, a body that was parsed, and the
                        // body's own success flag. The result text from the body is then shown.
                        if (response.isSuccessful() && smsResponse != null && smsResponse.isSuccess()) {


                            listener.setNextEnabled(true);
                            Toast.makeText(getActivity(), smsResponse.getResult().getText(), Toast.LENGTH_LONG).show();
                        } else {
                            // The toast shows the HTTP code, for example "Response is  500 ...". A
                            // 2xx whose body reports failure lands here too and shows its 2xx
                            // code.
                            Toast.makeText(getActivity(), String.format("Response is  %s in Static SendSMS APi", String.valueOf(response.code())), Toast.LENGTH_LONG).show();
                            listener.setNextEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<SendSmsResponse> call, Throwable t) {
                        if (listener == null) {
                            return;
                        }
                        // Reached when no HTTP response was obtained at all, so there is no status
                        // code to show.
                        Toast.makeText(getActivity(), " Failure Static SendSMS ", Toast.LENGTH_SHORT).show();
                        listener.setNextEnabled(false);
                    }
                });
    }

    /**
     * Builds the request body {"sms_to": number, "sample_text": message}. For "0912" and "hi" this
     * gives {"sms_to":"0912","sample_text":"hi"}. If put throws, the empty JsonObject created
     * first is returned.
     */
    private JsonObject buildSmsJson(String number, String message) {
        JsonObject json = new JsonObject();
        try {

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("sms_to", number);
            jsonObj.put("sample_text", message);
            // Serialising the org.json object and parsing it again produces the Gson JsonObject
            // type that the service method takes.
            json = (JsonObject) new JsonParser().parse(jsonObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    private void loadContactPhone() {

        // First query: only the _ID column of the contact the user picked.
        Cursor cursor = getActivity().getContentResolver().query(contactUri,
                new String[]{ContactsContract.Contacts._ID},
                null,
                null,
                null);
        if (cursor.moveToFirst()) {
            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        }
        cursor.close();
        Log.d("Constraints", "Contact ID: " + contactId);


        // Second query: the phone rows of that contact whose type is mobile. The id is bound
        // through the ? argument, while the TYPE_MOBILE integer constant is written straight into
        // the selection.
        Cursor phones = getActivity().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Phone.TYPE + " = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
                new String[]{contactId},
                null);
        String phoneNumber = null;
        // When a contact has several mobile numbers, only the first row is used. With none,
        // phoneNumber stays null.
        if (phones.moveToFirst()) {
            phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phones.close();
        Log.d("Constraints", "Contact Phone Number: " + phoneNumber);

        phoneInput.setText(phoneNumber);
    }

    private void pickContact() {
        // From API 23 on, READ_CONTACTS must be granted at runtime. Without it, the request is
        // made and the picker waits for onRequestPermissionsResult. Below 23 the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                        100);
                return;
            }
        }
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);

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
            // A Spinner cannot show an error itself, so the error goes to the first child of its
            // selected item view, which must be a LinearLayout.
            if (v instanceof Spinner) {
                v = ((LinearLayout) ((Spinner) v).getSelectedView()).getChildAt(0);
            }
            // Only TextView-based views can display the message. Any other view is skipped without
            // showing it.
            if (v instanceof TextView) {
                ((TextView) v).setError(msg);
            }

        }


    }

    /**
     * Returns valid after calling validator.validate(). With no validator, the flag keeps its last value.
     */
    protected boolean validate() {
        if (validator != null) validator.validate();
        return this.valid;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker's result (code 1) with RESULT_OK is handled. A cancelled pick leaves the
        // phone field as it was.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("", "Response: " + data.toString());
                contactUri = data.getData();
                loadContactPhone();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement NavigationListener, because sendSms reports to it.
        // Attaching to any other context throws.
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

        View view = inflater.inflate(R.layout.fragment_send_sms, container, false);
        phoneInput = view.findViewById(R.id.sms_to);
        messageInput = view.findViewById(R.id.sample_text);
        Button btnGnarate = view.findViewById(R.id.btnGnarate);
        animationView = view.findViewById(R.id.animationView);
        // Lottie loads this animation file by name from the app's assets.
        animationView.setAnimation("emailtwo.json");
        animationView.playAnimation();
        // Asks for the soft keyboard for the message field. SHOW_IMPLICIT lets the system decline.
        InputMethodManager imgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imgr.showSoftInput(messageInput, InputMethodManager.SHOW_IMPLICIT);


        ImageButton imageButton = view.findViewById(R.id.go_to_contact);

        // The fragment is passed both to the constructor and to setValidationListener. It implements ValidationListener,
        // whose two callbacks set valid.
        validator = new Validator(this);
        validator.setValidationListener(this);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickContact();
            }
        });

        btnGnarate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A send happens only when both fields pass validation. The texts are sent as
                // typed.
                if (validate()) {
                    sendSms(phoneInput.getText().toString(), messageInput.getText().toString());
                } else {
                    Toast.makeText(getActivity(), "Load data", Toast.LENGTH_SHORT).show();
                }


            }
        });

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the contacts permission request (code 100) is handled here.
        if (requestCode == 100) {

            // grantResults is empty when the permission request was interrupted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // pickContact now passes the permission check and opens the picker.
                pickContact();
            } else {
                Toast.makeText(getContext(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation each time the fragment becomes visible, which pairs with the
        // cancel in onStop.
        animationView.playAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation while the fragment is not visible.
        animationView.cancelAnimation();
    }

}
