/*
 * Lets the user pick a gallery image and upload it, with a set of fixed text fields, as a
 * multipart request. The pick button starts the system picker with request code 0.
 * onActivityResult turns the returned content Uri into a file path through the MediaStore DATA
 * column, keeps it in imagePath and shows a preview. The upload button reads imagePath, builds the
 * form parts and sends them through a Retrofit service asynchronously. The reply or failure is
 * shown as a toast, or dropped if the fragment has left its activity by then. The host must
 * implement ImageUploadListener to attach.
 */
package ir.alroria.barcodescanner.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import ir.alroria.barcodescanner.GetDataService;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.model.upload.TransparentTemplateResponse;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;

public class ImageUploadFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach from the host and cleared in onDetach; only onClick reads it.
     */
    private ImageUploadListener listener;
    Button pickButton, uploadButton;
    ImageView preview;
    /**
     * File path from the last successful pick; a later cancelled pick leaves the earlier path in
     * place.
     */
    String imagePath;
    String[] projection = {MediaStore.Images.Media._ID};


    /**
     * Creates a new instance of this fragment. The parameters are ignored.
     *
     * @return A new instance of fragment ImageUploadFragment.
     */
    public static ImageUploadFragment newInstance(String param1, String param2) {
        ImageUploadFragment fragment = new ImageUploadFragment();
        return fragment;
    }

    public ImageUploadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_five, container, false);

        uploadButton = view.findViewById(R.id.upload);
        pickButton = view.findViewById(R.id.pick_img);
        preview = view.findViewById(R.id.preview);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadImage();
            }
        });

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on the external images content Uri lets the user choose one image
                // and returns its content Uri in the result Intent.
                Intent i = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult; request code 0 is the value checked there.
                startActivityForResult(i, 0);
            }
        });
        return view;
    }

    /**
     * Uploads the picked image. Before a successful pick imagePath is still null, and only the
     * "not picked" toast is shown.
     */
    private void uploadImage() {
        if (imagePath == null) {
            Toast.makeText(getContext(), "You haven't picked Image/Video", Toast.LENGTH_LONG).show();
            return;
        }

        // The File is wrapped below as the image part's body, so the image is read when the
        // request is sent.
        File file = new File(imagePath);
        // Each text field is sent as its own form part with the multipart form media type; the
        // values are fixed and do not depend on the picked image.
        RequestBody bartext = RequestBody.create(MultipartBody.FORM, "sdfsfsdf");
        RequestBody amount = RequestBody.create(MultipartBody.FORM, "100");
        RequestBody bartype = RequestBody.create(MultipartBody.FORM, "robin");
        RequestBody upload_type = RequestBody.create(MultipartBody.FORM, "12");
        RequestBody user_id = RequestBody.create(MultipartBody.FORM, "32");


        // The image goes under the form name background_image with a fixed file name, whatever the
        // picked file is called, and a wildcard media type.
        MultipartBody.Part partImage = MultipartBody.Part.createFormData("background_image", "robin.jpg", RequestBody.create(MediaType.parse("*/*"), file));

        // A new service proxy is created from the shared Retrofit instance on each upload.
        GetDataService retrofitInterface = RetrofitProvider.getRetrofit().create(GetDataService.class);
        // Arguments are positional, so their order must match the parameter order of postImage.
        Call<TransparentTemplateResponse> uploadImage = retrofitInterface.postImage(bartext, amount, bartype, partImage,upload_type,user_id);
        // enqueue returns at once; Retrofit on Android delivers the callbacks on the main thread,
        // which lets them show toasts directly.
        uploadImage.enqueue(new Callback<TransparentTemplateResponse>() {
            @Override
            public void onFailure(Call<TransparentTemplateResponse> call, Throwable t) {
                // A reply that comes after the fragment left its host is dropped.
                if (getActivity() == null) {
                    return;
                }
                // String.valueOf turns a null message into the text "null" for the log.
                Log.e("Upload error:", String.valueOf(t.getMessage()));
                Toast.makeText(getActivity(), "Upload error:" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<TransparentTemplateResponse> call, retrofit2.Response<TransparentTemplateResponse> response) {
                if (getActivity() == null) {
                    return;
                }
                // The body is only used in the success branch; for a non-2xx reply Retrofit leaves
                // it null.
                TransparentTemplateResponse item = response.body();
                Toast toast;
                if (response.isSuccessful()) {
                    toast = Toast.makeText(getActivity(), item.getMessage(), Toast.LENGTH_LONG);
                } else {
                    // For a non-2xx reply only the HTTP status is shown, e.g. a 500 gives
                    // "Response is  500 in Static Location APi".
                    toast = Toast.makeText(getActivity(), String.format("Response is  %s in Static Location APi", String.valueOf(response.code())), Toast.LENGTH_LONG);
                }
                toast.show();

            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Cursor cursor = null;
        try {
            // All three must hold: request code 0 from the pick button, RESULT_OK, and a result
            // Intent; cancelling the picker gives RESULT_CANCELED and goes to the toast below.
            if (reqCode == 0 && resultCode == Activity.RESULT_OK && null != data) {

                // Get the Image from data

                Uri selectedImage = data.getData();
                // The DATA column holds the file system path of the media item, which is what File
                // and decodeFile need.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                // Get the cursor
                cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                // Move to first row
                assert cursor != null;
                // The Uri names one image, so the first row is the only row of interest.
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                imagePath = cursor.getString(columnIndex);

                // decodeFile returns null when the file cannot be decoded, which leaves the
                // preview empty while imagePath stays set.
                preview.setImageBitmap(BitmapFactory.decodeFile(imagePath));
                // Closed here on success; the catch block closes it on failure.
                cursor.close();

            } else {
                Toast.makeText(getContext(), "You haven't picked Image/Video", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any failure in the query, cursor access or decode lands here as a generic toast. The
            // cursor is closed here too.
            if (cursor != null) {
                cursor.close();
            }
            Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_LONG).show();
        }


    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ImageUploadListener) {
            listener = (ImageUploadListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * Either card id reports this fragment to the host; any other id is ignored.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.card_simple:
                if (listener != null) {
                    listener.onFragmentSelected(ImageUploadFragment.this);
                }
                break;
            case R.id.card_transparent:
                if (listener != null) {
                    listener.onFragmentSelected(ImageUploadFragment.this);
                }
                break;
        }
    }


    /**
     * Interface the host activity implements to receive this fragment.
     */
    public interface ImageUploadListener {
        void onFragmentSelected(Fragment fragment);
    }


}
