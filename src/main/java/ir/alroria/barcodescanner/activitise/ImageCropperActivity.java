/*
 * Runs a pick-then-crop flow. onCreate opens the system content picker, and onActivityResult
 * decodes the chosen image into the crop view or ends with a cancel. The crop button writes the
 * cropped bitmap to a private file and finishes. The caller gets the file's name, not the bitmap.
 */
package ir.alroria.barcodescanner.activitise;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.edmodo.cropper.CropImageView;

import ir.alroria.barcodescanner.R;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks for an image, lets the user crop it, and answers with the name of a PNG file in
 * app-private storage (extra "image"). The name carries the caller's "boxNumber".
 */
public class ImageCropperActivity extends AppCompatActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);
        cropImageView = findViewById(R.id.cropImageView);
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCroppedImage();
            }
        });
        // Skipped on recreation so the picker is not launched a second time.
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(pick, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data and a failed open all end the activity with
        // RESULT_CANCELED. Only a successful load returns early and keeps the crop screen open.
        if (resultCode == RESULT_OK && data != null) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                cropImageView.setImageBitmap(BitmapFactory.decodeStream(in));
                in.close();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setResult(RESULT_CANCELED);
        finish();
    }

    private void saveCroppedImage() {
        // For example, boxNumber 3 gives cropped_3.png and a missing extra gives cropped_0.png. A
        // later crop for the same box overwrites the earlier file.
        String name = "cropped_" + getIntent().getIntExtra("boxNumber", 0) + ".png";
        try {
            OutputStream out = openFileOutput(name, MODE_PRIVATE);
            // PNG is lossless, so the quality value of 100 has no effect.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("image", name));
        } catch (Exception e) {
            e.printStackTrace();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
