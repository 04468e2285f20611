/*
 * Lets the user pick and crop an image, decodes a barcode from it, then records and displays the
 * result. A button starts ImageCropperActivity for a result; onActivityResult reads the returned
 * file from app storage into a bitmap and hands it to ZXing, which is tried with a
 * HybridBinarizer, then a GlobalHistogramBinarizer, and finally the Play Services BarcodeDetector.
 * Each decoded value goes to ScanHistoryRecorder and then to MainActivity.showParsedResult. The
 * other button only forwards to the host activity, which must implement both listener interfaces.
 */
package ir.alroria.barcodescanner.create;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.valdesekamdem.library.mdtoast.MDToast;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.ScanHistoryRecorder;
import ir.alroria.barcodescanner.activitise.ImageCropperActivity;
import ir.alroria.barcodescanner.activitise.MainActivity;

import java.io.FileInputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public class ImageScanFragment extends Fragment {


    public View rootView;
    /**
     * Holds the latest image under one fixed key, so each new image replaces the previous one; it
     * is created in onCreateView.
     */
    Map<String, Bitmap> bitmapCache;
    private HostActivityListener hostListener;
    private ScanButtonListener scanListener;
    public int pendingMode = 0;

    /**
     * Declares no methods, yet onAttach still requires the host to implement it.
     */
    public interface HostActivityListener {
    }

    public interface ScanButtonListener {
        void onScanRequested();
    }

    /**
     * ZXing's ResultParser sorts the decoded text into a ParsedResultType such as URI, WIFI or
     * TEXT.
     */
    private static ParsedResult toParsedResult(Result theResult) {
        return ResultParser.parseResult(theResult);
    }


    private void bindButtons() {

        final Button btnScan = rootView.findViewById(R.id.btnScan);
        btnScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               scanListener.onScanRequested();
            }
        });

        final Button btnScanimage = rootView.findViewById(R.id.btnScanimage);
        btnScanimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageCropper();
            }
        });

    }

    /**
     * The bitmap is stored before decoding, so it stays cached even when no barcode is found.
     */
    private void rememberAndDecode(Bitmap image) {
        bitmapCache.put("PicLink1", image);

        decodeWithZxing(image);
    }

    private void onInitDone() {
    }


    /**
     * Runs on the calling thread, which from onActivityResult is the main thread, so a large image
     * holds up the interface until every fallback has finished.
     */
    private void decodeWithZxing(Bitmap image) {

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

        RGBLuminanceSource source = null;

        Result theRealResult = null;
        try {
            // One ARGB int per pixel, row by row with a stride equal to the width: a 640 by 480
            // image needs 307,200 entries.
            int[] intArray = new int[image.getWidth() * image.getHeight()];
            //copy pixel data from the Bitmap into the 'intArray' array
            image.getPixels(intArray, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

            source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), intArray);

            hints.put(DecodeHintType.OTHER, true);
            hints.put(DecodeHintType.PURE_BARCODE, true);
            hints.put(DecodeHintType.TRY_HARDER, true);
            hints.put(DecodeHintType.CHARACTER_SET, true);
            hints.put(DecodeHintType.ALLOWED_LENGTHS, true);
            hints.put(DecodeHintType.ASSUME_CODE_39_CHECK_DIGIT, true);
            hints.put(DecodeHintType.ASSUME_GS1, true);
            hints.put(DecodeHintType.RETURN_CODABAR_START_END, true);
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, true);
            hints.put(DecodeHintType.ALLOWED_EAN_EXTENSIONS, true);
            // Every format is allowed, so the reader tries each decoder ZXing has on this bitmap.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.allOf(BarcodeFormat.class));
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            // MultiFormatReader reports a missing barcode by throwing, which is what sends control
            // into the fallbacks.
            theRealResult = new MultiFormatReader().decode(bitmap, hints);

            handleZxingResult(theRealResult);

        } catch (Exception e) {
            e.printStackTrace();
            // retry with the other binarizer, then fall back to the Play Services detector
            if (source != null) {
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new GlobalHistogramBinarizer(source));
                    theRealResult = new MultiFormatReader().decode(bitmap, hints);

                    handleZxingResult(theRealResult);
                } catch (Throwable e2) {
                    e2.printStackTrace();
                    // A null result means both binarizers failed, so the Play Services detector
                    // gets a try; a non-null one means decoding worked but handling threw, which
                    // gets only an error toast.
                    if (theRealResult == null) {
                        try {
                            decodeWithGoogleVision(image);
                        } catch (Throwable e4) {
                            e4.printStackTrace();
                        }
                    } else {
                        MDToast.makeText(getActivity(), "Sorry, an error occurred in identifying the barcode", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                    }

                }

            }
        }
    }

    /**
     * Maps the parsed type to the app's numeric code and passes the raw text on; types not listed,
     * TEXT among them, keep the default 7, and a WIFI result, for example, is recorded and shown
     * with code 9.
     */
    public void handleZxingResult(Result rawResult) {
        int numericCodeType = 7;

        ParsedResult result = toParsedResult(rawResult);

        if (result.getType().equals(ParsedResultType.ADDRESSBOOK)) {
            numericCodeType = 1;
        } else if (result.getType().equals(ParsedResultType.EMAIL_ADDRESS)) {
            numericCodeType = 2;
        } else if (result.getType().equals(ParsedResultType.ISBN)) {
            numericCodeType = 3;
        } else if (result.getType().equals(ParsedResultType.PRODUCT)) {
            numericCodeType = 5;
        } else if (result.getType().equals(ParsedResultType.URI)) {
            numericCodeType = 8;
        } else if (result.getType().equals(ParsedResultType.WIFI)) {
            numericCodeType = 9;
        } else if (result.getType().equals(ParsedResultType.GEO)) {
            numericCodeType = 10;
        } else if (result.getType().equals(ParsedResultType.TEL)) {
            numericCodeType = 4;
        } else if (result.getType().equals(ParsedResultType.SMS)) {
            numericCodeType = 6;
        } else if (result.getType().equals(ParsedResultType.CALENDAR)) {
            numericCodeType = 11;
        } else if (result.getType().equals(ParsedResultType.TEXT)) {
            numericCodeType = 7;
        }

        ScanHistoryRecorder.recordScan(numericCodeType, rawResult.getText(), getActivity());
        MainActivity.showParsedResult(rawResult.getText(), numericCodeType, getActivity());
    }

    private void loadFonts() {

        Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/IRANSansMobile.ttf");
        Typeface.createFromAsset(rootView.getContext().getAssets(), "fonts/IRANSansMobile.ttf");
    }


    /**
     * Every barcode the detector finds in the bitmap is recorded and shown in turn, with the
     * detector's own value format as the type code instead of the mapping in handleZxingResult.
     */
    private void decodeWithGoogleVision(Bitmap image) {
        BarcodeDetector detector =
                new BarcodeDetector.Builder(getActivity())
                        .setBarcodeFormats(Barcode.ALL_FORMATS)
                        .build();
        // isOperational is false while the detector's native parts are unavailable, e.g. not yet
        // downloaded; the detector is released on this path as on the others.
        if (!detector.isOperational()) {

            MDToast.makeText(getActivity(), "Detector initialisation failed", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            detector.release();
            return;
        }

        if (image != null) {
            Frame frame = new Frame.Builder().setBitmap(image).build();
            SparseArray<Barcode> barcodes = detector.detect(frame);
            for (int index = 0; index < barcodes.size(); index++) {
                Barcode code = barcodes.valueAt(index);
                ScanHistoryRecorder.recordScan(code.valueFormat, code.rawValue, getActivity());
                MainActivity.showParsedResult(code.rawValue, code.valueFormat, getActivity());
            }

            if (barcodes.size() == 0) {
                MDToast.makeText(getActivity(), "No barcode could be detected. Please try again.", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
            }
        } else {
            MDToast.makeText(getActivity(), "Detector initialisation failed", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
        }
        detector.release();
    }

    /**
     * Starts the cropper for a result, which comes back through onActivityResult.
     */
    private void openImageCropper() {
        Intent intent = new Intent(rootView.getContext(), ImageCropperActivity.class);
        intent.putExtra("boxNumber", 1);
        startActivityForResult(intent, 85);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The "image" extra names a file in app-private storage. If reading or decoding fails, the
        // bitmap stays null and an error toast is shown instead.
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;
            try {
                // openFileInput resolves the name inside the app's private files directory, so the
                // cropper must have written the file there.
                FileInputStream fis = rootView.getContext().openFileInput(data.getStringExtra("image"));
                bitmap = BitmapFactory.decodeStream(fis);
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                MDToast.makeText(getActivity(), "Sorry, an error occurred in identifying the barcode", MDToast.LENGTH_SHORT, MDToast.TYPE_ERROR).show();
                return;
            }
            rememberAndDecode(bitmap);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both casts run at attach time, so a host missing either interface fails here with a
        // ClassCastException rather than later on a button press.
        try {
            hostListener = (HostActivityListener) context;
            scanListener = (ScanButtonListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement retryConnectionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_right, container, false);
        loadFonts();
        onInitDone();
        bindButtons();

        // Created after the buttons are bound, but no decode reaches rememberAndDecode before the
        // cropper returns.
        bitmapCache = new HashMap<>();
        return rootView;
    }


}
