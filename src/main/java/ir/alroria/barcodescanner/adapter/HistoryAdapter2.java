package ir.alroria.barcodescanner.adapter;

import android.app.Activity;

import ir.alroria.barcodescanner.history.BarcodeResult;

import java.util.List;

/**
 * HistoryAdapter under the name that the created-barcodes list uses.
 */
public class HistoryAdapter2 extends HistoryAdapter {

    public HistoryAdapter2(List<BarcodeResult> items, Activity activity) {
        super(items, activity);
    }
}
