package ir.alroria.barcodescanner;

import android.app.Activity;

import ir.alroria.barcodescanner.activitise.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Saves each scan as a row of the scanned-barcodes table.
 */
public class ScanHistoryRecorder {

    /**
     * type is one of ImageScanFragment's numbers (1 contact ... 11 calendar event); its label from
     * R.array.barcode_types is stored as the row's Name and the number as its Type.
     */
    public static void recordScan(int type, String text, Activity activity) {
        String label = activity.getResources().getStringArray(R.array.barcode_types)[type];
        String date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        MainActivity.history.saveScannedBarcode(UUID.randomUUID().toString(), label, date, text,
                String.valueOf(type), null, null);
    }
}
