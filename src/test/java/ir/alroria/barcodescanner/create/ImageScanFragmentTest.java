/*
 * Drives the scan page's two paths to a result. A live scan answers the CaptureActivity request
 * with zxing's SCAN_RESULT extras. An image scan opens ImageCropperActivity, which asks a picker
 * for content; the test hands it a PNG from the cache directory, presses crop and forwards the
 * cropper's result to MainActivity. A successful path leaves exactly one history row and an
 * AlertDialog titled with the type label and showing the content; a blank image gives a toast, no
 * row and no dialog.
 */
package ir.alroria.barcodescanner.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.CaptureActivity;

import ir.alroria.barcodescanner.AppDriver;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.activitise.ImageCropperActivity;
import ir.alroria.barcodescanner.activitise.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScanFragmentTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = AppDriver.start();
    }

    @Test
    public void liveScanRecordsAndShowsTheScannersAnswer() {
        activity.findViewById(R.id.btnScan).performClick();
        IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // The extras imitate the reply that zxing's capture screen sends.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", "https://example.com/x").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        AppDriver.idle();
        // A URL result is stored under the label "URL" with type code "8".
        assertScanned("URL", "https://example.com/x", "8");
    }

    @Test
    public void imageScanDecodesACroppedQrCode() throws Exception {
        scanImage(qr("HELLO 123"));
        // Plain text is stored under "Text" with type code "7".
        assertScanned("Text", "HELLO 123", "7");
    }

    @Test
    public void byteModeCodeIsFoundByTheVisionFallback() throws Exception {
        scanImage(qr("tel:+989121234567"));
        // A "tel:" content is labelled "Phone" with type code "4".
        assertScanned("Phone", "tel:+989121234567", "4");
    }

    @Test
    public void blankImageToastsAndRecordsNothing() throws Exception {
        Bitmap blank = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // An all-white image holds no dark modules to decode.
        blank.eraseColor(0xFFFFFFFF);
        scanImage(blank);
        assertEquals("No barcode could be detected. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.history.getScannedBarcodes().getCount());
        // No result dialog may open on failure.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes a 300 by 300 module matrix and copies it pixel by pixel, set modules becoming
        // opaque black and the rest white.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap image = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return image;
    }

    private void scanImage(Bitmap image) throws Exception {
        activity.findViewById(R.id.btnScanimage).performClick();
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImageCropperActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The cropper is built from the exact intent MainActivity started, so it carries whatever
        // MainActivity put in it.
        ImageCropperActivity cropper = Robolectric.buildActivity(ImageCropperActivity.class, crop.intent).setup().get();
        // Setting up the cropper immediately asks a picker for content.
        Intent pick = shadowOf(cropper).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(cropper.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picker's answer is the file Uri of the PNG just written.
        shadowOf(cropper).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        AppDriver.idle();
        cropper.findViewById(R.id.btnCrop).performClick();
        AppDriver.idle();
        // The crop must succeed before its result is forwarded.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's result intent is delivered as the answer to MainActivity's crop request.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        AppDriver.idle();
    }

    private static void assertScanned(String label, String text, String type) {
        // Column 1 is the label, column 3 the content and column 4 the type code.
        Cursor rows = MainActivity.history.getScannedBarcodes();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(label, rows.getString(1));
        assertEquals(text, rows.getString(3));
        assertEquals(type, rows.getString(4));
        rows.close();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // AppCompat's AlertDialog shows its title in the appcompat alertTitle view.
        assertEquals(label, ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(text, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
