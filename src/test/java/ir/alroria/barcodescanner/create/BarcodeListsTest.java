/*
 * Exercises the scanned-history list (pager page 1) and the created-barcode list (page 2) against
 * the database reached through the static MainActivity.history. The reload helper reads each
 * list's rows back as "content|date" and checks the empty-state views. Further tests cover
 * duplicate and delete rules in the store, cursor closing, lists shown before their views exist,
 * the font spinner adapter and BarcodeResult's printed form.
 */
package ir.alroria.barcodescanner.create;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ir.alroria.barcodescanner.AppDriver;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.ScanHistoryRecorder;
import ir.alroria.barcodescanner.activitise.MainActivity;
import ir.alroria.barcodescanner.database.BarcodeDatabase;
import ir.alroria.barcodescanner.history.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeListsTest {

    /**
     * JUnit builds a new instance for every test, so each test starts its own MainActivity.
     */
    private final MainActivity activity = AppDriver.start();

    // Steps away and back, returns the rows as "content|date"; empty state must match.
    private List<String> reload(int page, int away, Class<? extends Fragment> type) {
        // The target page is shown after another one, so it becomes visible afresh, which is when
        // its list is expected to be read again.
        AppDriver.showPage(activity, away);
        AppDriver.showPage(activity, page);
        View root = AppDriver.page(activity, type).getView();
        RecyclerView list = root.findViewById(R.id.recycler_view_scaned);
        // A RecyclerView only creates row views during layout; the 4000-pixel height leaves room
        // for every row, so getChildCount counts them all.
        list.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.content)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.date)).getText());
        }
        // The empty text must be visible exactly when no row was bound, and the empty image must
        // agree with the text.
        boolean empty = root.findViewById(R.id.null_txt).getVisibility() == View.VISIBLE;
        assertEquals(rows.isEmpty(), empty);
        assertEquals(empty, root.findViewById(R.id.null_img).getVisibility() == View.VISIBLE);
        return rows;
    }

    @Test
    public void scannedListShowsNewestFirstAndClearsEmptyState() {
        // Page 0 is the neighbour used here to leave and come back to page 1.
        assertTrue(reload(1, 0, ScannedBarcodesFragment.class).isEmpty());
        ScanHistoryRecorder.recordScan(7, "first", activity);
        ScanHistoryRecorder.recordScan(8, "second", activity);
        // "second" was recorded last, so it must come first.
        List<String> rows = reload(1, 0, ScannedBarcodesFragment.class);
        assertEquals(2, rows.size());
        // The recorder stamps its own time, so only its shape is checked: four-digit year,
        // two-digit month and day, then two-digit hours, minutes and seconds.
        assertTrue(rows.get(0), rows.get(0).matches("second\\|\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(rows.get(1), rows.get(1).startsWith("first|"));
    }

    @Test
    public void createdListShowsNewestFirstAndDeleteLeavesOne() {
        assertTrue(reload(2, 1, CreatedBarcodesFragment.class).isEmpty());
        // The arguments run id, label, date, content, type code and two nullable numbers; the row
        // shows content and date, for example "one|2024/01/01".
        assertTrue(MainActivity.history.saveCreatedBarcode("a", "Text", "2024/01/01", "one", "7", null, null));
        assertTrue(MainActivity.history.saveCreatedBarcode("b", "URL", "2024/01/02", "two", "8", 1.5, 2.5));
        // Returning from page 3 instead of page 1 checks that arriving from the other side reloads
        // too; "two" was both saved later and dated later.
        assertEquals(asList("two|2024/01/02", "one|2024/01/01"), reload(2, 3, CreatedBarcodesFragment.class));
        assertTrue(MainActivity.history.deleteCreatedBarcode("7", "one"));
        assertEquals(asList("two|2024/01/02"), reload(2, 1, CreatedBarcodesFragment.class));
    }

    @Test
    public void scannedListClosesTheCursorOfEachLoad() {
        final List<Cursor> opened = new ArrayList<>();
        // Swaps the shared store for a subclass that keeps every cursor the scanned page asks for.
        MainActivity.history = new BarcodeDatabase(activity) {
            @Override
            public Cursor getScannedBarcodes() {
                Cursor cursor = super.getScannedBarcodes();
                opened.add(cursor);
                return cursor;
            }
        };
        reload(1, 0, ScannedBarcodesFragment.class);
        assertFalse(opened.isEmpty());
        for (Cursor cursor : opened) {
            // Each cursor that was handed out must have been closed once its rows were read.
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void listPagesMadeVisibleBeforeTheirViewsExistLoadOnceShown() {
        // as in a new process, where no list view has been made yet
        ScannedBarcodesFragment.recyclerView = null;
        CreatedBarcodesFragment.recyclerView = null;
        // Marking a fragment without a view as visible must not fail.
        new ScannedBarcodesFragment().setUserVisibleHint(true);
        // A direct jump to page 2, without stepping through pages as showPage does.
        AppDriver.pager(activity).setCurrentItem(2, false);
        AppDriver.idle();
        assertEquals(View.VISIBLE, AppDriver.page(activity, CreatedBarcodesFragment.class).getView().findViewById(R.id.null_txt).getVisibility());
    }

    @Test
    public void storeRejectsDuplicateIdAndDeletesOnlyMatchingRows() {
        // Id "x" is new, so it is stored.
        assertTrue(MainActivity.history.saveScannedBarcode("x", "Text", "d1", "one", "7", null, null));
        // A second save with the same id is refused, even with other content.
        assertFalse(MainActivity.history.saveScannedBarcode("x", "Text", "d2", "other", "7", null, null));
        assertTrue(MainActivity.history.saveScannedBarcode("y", "Text", "d3", "two", "7", null, null));
        // Deleting needs both the type code and the content to match; "8" matches no row.
        assertFalse(MainActivity.history.deleteScannedBarcode("8", "one"));
        assertTrue(MainActivity.history.deleteScannedBarcode("7", "one"));
        // The row is already gone, so the second delete reports false.
        assertFalse(MainActivity.history.deleteScannedBarcode("7", "one"));
        assertEquals(asList("two|d3"), reload(1, 0, ScannedBarcodesFragment.class));
    }

    @Test
    public void fontAdapterDrawsRowAndDropDownInBundledFontAt14sp() {
        FontArrayAdapter adapter = new FontArrayAdapter(activity, android.R.layout.simple_spinner_item, asList("a", "b"));
        FrameLayout parent = new FrameLayout(activity);
        // 14sp in pixels is 14 times the scaled density, for example 28 at a density of 2.
        float px = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        // Both the closed spinner row and the drop-down row must use the font and the size.
        for (TextView v : asList((TextView) adapter.getView(1, null, parent), (TextView) adapter.getDropDownView(0, null, parent))) {
            assertEquals("fonts/IRANSansMobile.ttf", shadowOf(v.getTypeface()).getFontDescription().getFamilyName());
            assertEquals(px, v.getTextSize(), 0.01f);
        }
    }

    @Test
    public void barcodeResultPrintsLabelledContentAndDate() {
        BarcodeResult result = new BarcodeResult();
        result.setContent("hello");
        result.setDate("2024/01/01");
        // The content label, a newline and the content, then the date label ending in a zero-width
        // non-joiner, a newline, the date and two newlines.
        assertEquals("محتوای بارکد : \nhello\nتاریخ اسکن بارکد :\u200c\n2024/01/01\n\n", result.toString());
    }
}
