/*
 * Lists saved scans from the database, most recent at the top, and shows an empty-state image and
 * text when the table is empty. loadScannedBarcodes is static and works on widgets that
 * onCreateView stores in static fields, so it must not run before a view exists, and a later
 * instance's view replaces an earlier one's. The list is loaded when the view is created and
 * reloaded whenever the page becomes visible.
 */
package ir.alroria.barcodescanner.create;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.activitise.MainActivity;
import ir.alroria.barcodescanner.adapter.HistoryAdapter;
import ir.alroria.barcodescanner.history.BarcodeResult;
import ir.alroria.barcodescanner.utils.MyTextView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class ScannedBarcodesFragment extends Fragment {

    /**
     * Shared by every instance and set only in onCreateView; loadScannedBarcodes reads them
     * directly.
     */
    static View rootView;
    static RecyclerView recyclerView;
    static HistoryAdapter adapter;
    static ImageView emptyImage;
    static MyTextView emptyText;

    public ScannedBarcodesFragment()
    {

    }

    /**
     * Builds a fresh adapter from a full table read on each call; the cursor is closed before
     * display, so the adapter holds only the copied objects.
     */
    public static void loadScannedBarcodes(Activity activity){


        Cursor cursor = MainActivity.history.getScannedBarcodes();
        List<BarcodeResult> data = new ArrayList<>();
        BarcodeResult dataResult;
        // Fields come by column index with the Id at 0 skipped; in the table's creation order,
        // indexes 1 to 6 are Description, Date, Data, Format, Lat and Long.
        while (cursor.moveToNext()) {
            dataResult = new BarcodeResult();
            dataResult.setType(cursor.getString(1));
            dataResult.setDate(cursor.getString(2));
            dataResult.setContent(cursor.getString(3));
            dataResult.setFormat(cursor.getString(4));
            dataResult.setTitle(cursor.getString(5));
            dataResult.setSource(cursor.getString(6));
            data.add(dataResult);
        }
        cursor.close();
        // newest entries first
        List<BarcodeResult> newestFirst = new ArrayList<>();
        // With three stored rows, i runs 2, 1, 0, so the last row read is shown first.
        for(int i=data.size()-1;i>=0;i--)
        {
            newestFirst.add(data.get(i));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(true);
        adapter = new HistoryAdapter(newestFirst, activity);
        adapter.notifyDataSetChanged();
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(new AlphaInAnimationAdapter(adapter));
        recyclerView.setAdapter(animationAdapter);
        // One cached view per row lets each row's view stay off screen without being rebound.
        recyclerView.setItemViewCacheSize(data.size());
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);


        Log.d("Bahram","BahramBaseUPdate: " + data.size());

        emptyImage.setVisibility(View.INVISIBLE);
        emptyText.setVisibility(View.INVISIBLE);

        // Visibility is reset on every load before this check, so the empty state disappears once
        // a row exists.
        if(data.size() == 0)
        {
            emptyImage.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_scanned_barcodes, container, false);

        recyclerView = rootView.findViewById(R.id.recycler_view_scaned);
        emptyImage = rootView.findViewById(R.id.null_img);
        emptyText = rootView.findViewById(R.id.null_txt);

        loadScannedBarcodes(getActivity());
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads each time the page becomes visible, so scans saved from another page appear.
        // A page made visible before its view exists loads in onCreateView instead.
        if (isVisibleToUser && getView() != null) {

            loadScannedBarcodes(getActivity());

        }
    }
}
