/*
 * Starts MainActivity through AppDriver and checks what a user first sees: both scan buttons on
 * screen and the pager on its first page.
 */
package ir.alroria.barcodescanner.activitise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import ir.alroria.barcodescanner.AppDriver;

import ir.alroria.barcodescanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnTheScanPageWithBothScanButtons() {
        MainActivity activity = AppDriver.start();
        Button scan = activity.findViewById(R.id.btnScan);
        Button scanImage = activity.findViewById(R.id.btnScanimage);
        assertTrue(scan.isShown());
        assertTrue(scanImage.isShown());
        // Index 0 is the page that holds both scan buttons.
        assertEquals(0, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    }
}
