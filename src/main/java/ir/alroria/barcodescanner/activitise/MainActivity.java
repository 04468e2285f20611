/*
 * Owns the app's single ViewPager of eight pages and acts as the shared callback target for the
 * scan page and every wizard step. Static fields expose the application context and the barcode
 * database to other classes. Wizard steps move one page forward or back through onFragmentSelected
 * and onBackClicked. They also store the chosen type, subtype and Next flag here so later steps
 * can read them. Live scans started through ZXing return here and are routed to the scan page.
 */
package ir.alroria.barcodescanner.activitise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.create.CreatedBarcodesFragment;
import ir.alroria.barcodescanner.create.ImageScanFragment;
import ir.alroria.barcodescanner.create.ScannedBarcodesFragment;
import ir.alroria.barcodescanner.database.BarcodeDatabase;
import ir.alroria.barcodescanner.wizard.CardChoiceFragment;
import ir.alroria.barcodescanner.wizard.ImageUploadFragment;
import ir.alroria.barcodescanner.wizard.NavigationFragment;
import ir.alroria.barcodescanner.wizard.TypeChoiceFragment;
import ir.alroria.barcodescanner.wizard.TypeListFragment;

/**
 * Hosts every page in a ViewPager: the scan page, the two barcode lists and the five wizard steps.
 * The wizard's callbacks move the pager and keep the chosen type, subtype and Next state.
 */
public class MainActivity extends AppCompatActivity implements ImageScanFragment.HostActivityListener,
        ImageScanFragment.ScanButtonListener, TypeChoiceFragment.TypeChoiceListener,
        TypeListFragment.TypeListListener, NavigationFragment.NavigationListener,
        CardChoiceFragment.CardChoiceListener, ImageUploadFragment.ImageUploadListener {

    /**
     * Replaced on every onCreate, so a recreated activity hands callers a new database object.
     */
    public static BarcodeDatabase history;
    public static Context context;

    private ViewPager pager;
    /**
     * The wizard's choices live only in these fields and are not saved in the instance state.
     */
    private String type;
    private String subtype;
    /**
     * Starts false and changes only through setNextEnabled.
     */
    private boolean nextEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the pages are made, since the pages and the database read them.
        context = getApplicationContext();
        history = new BarcodeDatabase(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pager = findViewById(R.id.pager);
        // FragmentPagerAdapter keeps each created page in the fragment manager, so getItem runs
        // once per position and later visits reuse that instance.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ImageScanFragment();
                    case 1:
                        return new ScannedBarcodesFragment();
                    case 2:
                        return new CreatedBarcodesFragment();
                    case 3:
                        return new TypeChoiceFragment();
                    case 4:
                        return new TypeListFragment();
                    case 5:
                        return new NavigationFragment();
                    case 6:
                        return new CardChoiceFragment();
                    // Position 7, the last one, falls to the default and gets the image upload
                    // step.
                    default:
                        return new ImageUploadFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases above, which cover positions 0 to 7.
                return 8;
            }
        });
    }

    /**
     * Shows a scan's text in a dialog titled with its type's label.
     */
    public static void showParsedResult(String text, int type, Activity activity) {
        // type indexes R.array.barcode_types directly, so a number outside that array throws
        // ArrayIndexOutOfBoundsException.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getStringArray(R.array.barcode_types)[type])
                .setMessage(text)
                .setPositiveButton("OK", null)
                .show();
    }

    @Override
    public void onScanRequested() {
        new IntentIntegrator(this).initiateScan();
    }

    /**
     * A live scan's answer goes to the scan page, which types, records and shows it as it does
     * an image scan. A cancelled scan has no contents and does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for a request code that is not ZXing's. Such results go to the superclass,
        // which passes fragment-started requests on to their fragments.
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan == null) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (scan.getContents() != null) {
            // Every attached ImageScanFragment receives the result. The format name is turned back
            // into a BarcodeFormat by enum name, and no result points are passed.
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof ImageScanFragment) {
                    ((ImageScanFragment) fragment).handleZxingResult(new Result(scan.getContents(),
                            scan.getRawBytes(), null, BarcodeFormat.valueOf(scan.getFormatName())));
                }
            }
        }
    }

    @Override
    public void onFragmentSelected(Fragment fragment) {
        // Moves one page on from the current one, whichever fragment called; on the last page
        // ViewPager clamps the index and stays put.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    public void onBackClicked(Fragment fragment) {
        // On page 0 ViewPager clamps the index, so the pager stays there.
        pager.setCurrentItem(pager.getCurrentItem() - 1);
    }

    @Override
    public void onTypeSelected(String token) {
        type = token;
    }

    @Override
    public String getType() {
        // Null until a step has called onTypeSelected.
        return type;
    }

    @Override
    public void setSubtype(String typename) {
        subtype = typename;
    }

    @Override
    public String getSubtype() {
        return subtype;
    }

    @Override
    public void setNextEnabled(boolean enabled) {
        nextEnabled = enabled;
    }

    @Override
    public boolean canProceed() {
        return nextEnabled;
    }
}
