/*
 * Walks the create-barcode wizard. The form helper picks a type and subtype on MainActivity, steps
 * the pager to page 4 and back to page 5, and reads the form that NavigationFragment holds in
 * root_frame. Generate requests go to a local BackendServer, or to MockWebServer when a test needs
 * to hold or inspect replies; the base URL is chosen through the barcodescanner.baseUrl system
 * property before each form is made. The Next button and canProceed show whether a successful
 * generation unlocked the next page. A small contacts provider answers the contact picker.
 */
package ir.alroria.barcodescanner.wizard;

import static ir.alroria.barcodescanner.AppDriver.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageManager;
import android.database.*;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import backend.BackendServer;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.activitise.MainActivity;
import ir.alroria.barcodescanner.create.DraggableViewFragment;
import ir.alroria.barcodescanner.fragments.*;
import ir.alroria.barcodescanner.fragments.dynamictype.PlainTextFragment;
import ir.alroria.barcodescanner.fragments.dynamictype.VisitCardFragment;
import ir.alroria.barcodescanner.fragments.statictype.StaticPlainTextFragment;
import ir.alroria.barcodescanner.fragments.statictype.StaticVisitCardFragment;
import ir.alroria.barcodescanner.typefragments.*;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    /**
     * As a JUnit rule the server is started and shut down around every test.
     */
    @Rule
    public final MockWebServer mock = new MockWebServer();
    private BackendServer backend;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start(0);
        // The property is set before the activity is built, so the app's first requests go to the
        // local backend.
        System.setProperty("barcodescanner.baseUrl", backend.url());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        backend.stop();
        // Cleared so the URL does not carry over to later test classes in the same JVM.
        System.clearProperty("barcodescanner.baseUrl");
    }

    @Test
    public void eachStaticSubtypeShowsItsFormAndLocationEventNetworkKeepTheCurrentOne() {
        // Subtypes and expected form classes are paired by index.
        String[] subtypes = {"Website", "PlainText", "SendSms", "PhoneNumber", "SendEmail", "VisitCard"};
        Class<?>[] forms = {WebsiteFragment.class, StaticPlainTextFragment.class, SendSmsFragment.class,
                PhoneNumberFragment.class, SendEmailFragment.class, StaticVisitCardFragment.class};
        Fragment shown = null;
        for (int i = 0; i < forms.length; i++) {
            shown = form("Static", subtypes[i]);
            assertEquals(forms[i], shown.getClass());
        }
        // These three subtypes bring up no new form; the VisitCard form shown last stays the same
        // instance.
        for (String subtype : new String[]{"Location", "Event", "NetworkConnection"}) {
            assertSame(shown, form("Static", subtype));
        }
    }

    @Test
    public void eachDynamicSubtypeShowsItsPage() {
        // The subtype strings must match exactly, including lowercase "pdffile".
        String[] subtypes = {"WebpageAddress", "PlainText", "VisitCard", "Location", "DiscountCoupon", "Facebook",
                "Instagram", "Telegram", "ApplicationDownload", "pdffile", "Sound", "Video", "Product", "Publisher", "Gallery"};
        Class<?>[] pages = {WebpageAddressFragment.class, PlainTextFragment.class, VisitCardFragment.class,
                LocationFragment.class, DiscountCouponFragment.class, FacebookFragment.class, InstagramFragment.class,
                TelegramFragment.class, ApplicationDownloadFragment.class, PdfFileFragment.class, SoundFragment.class,
                VideoFragment.class, ProductFragment.class, PublisherFragment.class, GalleryFragment.class};
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], form("Dynamic", subtypes[i]).getClass());
        }
    }

    @Test
    public void websiteGenerates() throws Exception {
        // The arguments are subtype, expected toast, then pairs of field id and text.
        generates("Website", "QR code created for website https://example.com", R.id.ed_url, "https://example.com");
    }

    @Test
    public void plainTextGenerates() throws Exception {
        generates("PlainText", "QR code created for text \"Hi\": Hello", R.id.titles, "Hi", R.id.text, "Hello");
    }

    @Test
    public void smsGenerates() throws Exception {
        generates("SendSms", "QR code created for SMS to 0912: Hi", R.id.sms_to, "0912", R.id.sample_text, "Hi");
    }

    @Test
    public void phoneNumberGenerates() throws Exception {
        generates("PhoneNumber", "QR code created for phone number 0912", R.id.phones, "0912");
    }

    @Test
    public void emailGenerates() throws Exception {
        generates("SendEmail", "QR code created for email to me@example.com with subject \"S\": B",
                R.id.ed_email, "me@example.com", R.id.ed_subject, "S", R.id.ed_body, "B");
    }

    @Test
    public void smsWithoutTextMarksTheFieldAndSendsNothing() throws Exception {
        View sms = fill("SendSms", R.id.sms_to, "0912");
        // From here any request would reach MockWebServer and be recorded.
        useMock();
        click(sms, R.id.btnGnarate);
        assertNotNull(((EditText) sms.findViewById(R.id.sample_text)).getError());
        // Waits 300 ms for a request; null means the form sent none.
        assertNull(mock.takeRequest(300, MILLISECONDS));
        next();
        // Without a successful generation, Next leaves the pager on page 5.
        assertEquals(5, pager(activity).getCurrentItem());
    }

    @Test
    public void emailAndWebsiteRefuseMalformedInput() throws Exception {
        // The address has no "@".
        View email = fill("SendEmail", R.id.ed_email, "me.example.com", R.id.ed_subject, "S", R.id.ed_body, "B");
        useMock();
        click(email, R.id.btnGnarate);
        assertNotNull(((EditText) email.findViewById(R.id.ed_email)).getError());
        View site = fill("Website", R.id.ed_url, "not a url");
        useMock();
        click(site, R.id.btnGnarate);
        assertNotNull(((EditText) site.findViewById(R.id.ed_url)).getError());
        assertNull(mock.takeRequest(300, MILLISECONDS));
        // Neither rejected form unlocked the next page.
        assertFalse(activity.canProceed());
    }

    @Test
    public void unsuccessfulAnswerShowsTheResponseCodeAndBlocksNext() throws Exception {
        View sms = fill("SendSms", R.id.sms_to, "0912", R.id.sample_text, "Hi");
        useMock();
        // The first reply succeeds and its result text "made" is shown as a toast; the second
        // reports failure in the body.
        mock.enqueue(new MockResponse().setBody("{\"success\":true,\"result\":{\"text\":\"made\"}}"));
        mock.enqueue(new MockResponse().setBody("{\"success\":false}"));
        click(sms, R.id.btnGnarate);
        waitFor(() -> "made".equals(getTextOfLatestToast()));
        click(sms, R.id.btnGnarate);
        // A failed body still arrives with HTTP status 200, and that code is what the toast shows.
        waitFor(() -> "Response is  200 in Static SendSMS APi".equals(getTextOfLatestToast()));
        next();
        // The later failure blocks Next even though an earlier generation succeeded.
        assertEquals(5, pager(activity).getCurrentItem());
    }

    @Test
    public void replyToALeftFormIsDropped() throws Exception {
        // Each row holds a subtype followed by pairs of field id and text.
        Object[][] forms = {{"Website", R.id.ed_url, "https://example.com"}, {"PlainText", R.id.titles, "Hi", R.id.text, "Hello"},
                {"SendSms", R.id.sms_to, "0912", R.id.sample_text, "Hi"}, {"PhoneNumber", R.id.phones, "0912"},
                {"SendEmail", R.id.ed_email, "me@example.com", R.id.ed_subject, "S", R.id.ed_body, "B"}};
        for (int i = 0; i < forms.length; i++) {
            View view = fill((String) forms[i][0], Arrays.copyOfRange(forms[i], 1, forms[i].length));
            useMock();
            CountDownLatch left = new CountDownLatch(1);
            // Even rows get a successful reply and odd rows a dropped connection, so both outcomes
            // are checked after leaving the form.
            MockResponse reply = i % 2 == 0 ? new MockResponse().setBody("{\"success\":true,\"result\":{\"text\":\"made\",\"message\":\"made\"}}")
                    : new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
            // The server thread blocks until the latch is released, so the answer can only come
            // after the form has been left.
            mock.setDispatcher(held(left, reply));
            // Retrofit's call factory is the OkHttpClient, whose dispatcher shows when the call
            // has ended.
            OkHttpClient client = (OkHttpClient) RetrofitProvider.getRetrofit().callFactory();
            click(view, R.id.btnGnarate);
            // Moving to another form before the reply arrives.
            form("Static", "VisitCard");
            left.countDown();
            settle(client);
            // The late answer must not unlock the next page.
            assertFalse(activity.canProceed());
        }
    }

    @Test
    public void formKeepsWhatWasTypedWhenTheAppComesBack() {
        fill("SendSms", R.id.sms_to, "0912");
        // The lifecycle a user goes through when leaving the app and coming back.
        controller.pause().stop().restart().start().resume();
        idle();
        // Looks the form up again instead of reusing the earlier view.
        View form = page(activity, NavigationFragment.class).getChildFragmentManager().findFragmentById(R.id.root_frame).getView();
        assertEquals("0912", ((EditText) form.findViewById(R.id.sms_to)).getText().toString());
    }

    @Test
    public void pickedContactFillsTheMobileNumber() {
        // With the permission granted, the contact picker opens without asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Registers the Contacts class below under the real contacts authority, so the app's
        // queries reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        for (Object[] form : new Object[][]{{"SendSms", R.id.sms_to}, {"PhoneNumber", R.id.phones}}) {
            View view = form("Static", (String) form[0]).getView();
            click(view, R.id.go_to_contact);
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
            idle();
            // "0912 345" is the mobile number the provider gives for id 7.
            assertEquals("0912 345", ((EditText) view.findViewById((Integer) form[1])).getText().toString());
        }
    }

    @Test
    public void deniedContactsPermissionShowsTheToast() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        for (String subtype : new String[]{"SendSms", "PhoneNumber"}) {
            // Cleared so the toast checked belongs to this subtype.
            ShadowToast.reset();
            click(form("Static", subtype).getView(), R.id.go_to_contact);
            // Robolectric shows the permission request as an activity started for a result, with
            // the permission names as an extra.
            Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Manifest.permission.READ_CONTACTS, ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);
            // Answers the request with a denial.
            shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent(ask)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
            idle();
            assertEquals("Until you grant the permission, we canot display the names", getTextOfLatestToast());
            // After the denial no picker may be started.
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
        }
    }

    @Test
    public void unknownPairShowsStickerThatDragsAndHidesAfterDoubleTapAndYes() {
        // Dynamic with Website has no dedicated page, so the draggable sticker appears instead.
        Fragment sticker = form("Dynamic", "Website");
        assertEquals(DraggableViewFragment.class, sticker.getClass());
        View view = ((ViewGroup) sticker.getView().findViewById(R.id.rootLayout)).getChildAt(0);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving from (100, 100) to (150, 170) shifts the view by 50 across and 70 down, which
        // becomes its left and top margins.
        touch(view, MotionEvent.ACTION_MOVE, 150, 170);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(50, params.leftMargin);
        assertEquals(70, params.topMargin);
        touch(view, MotionEvent.ACTION_UP, 150, 170);
        // One tap alone opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
        touch(view, MotionEvent.ACTION_DOWN, 150, 170);
        // A second tap right after the first counts as a double tap and opens the confirmation.
        touch(view, MotionEvent.ACTION_UP, 150, 170);
        Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        yes.performClick();
        idle();
        // Answering Yes hides the sticker.
        assertEquals(View.GONE, view.getVisibility());
    }

    private Fragment form(String type, String subtype) {
        // Reset here because useMock may have pointed the app at MockWebServer for an earlier
        // form.
        System.setProperty("barcodescanner.baseUrl", backend.url());
        activity.onTypeSelected(type);
        activity.setSubtype(subtype);
        // Page 4 first, so that reaching page 5 shows the form page afresh.
        showPage(activity, 4);
        showPage(activity, 5);
        idle();
        return page(activity, NavigationFragment.class).getChildFragmentManager().findFragmentById(R.id.root_frame);
    }

    private View fill(String subtype, Object... fields) {
        View view = form("Static", subtype).getView();
        // Fields come in id and text pairs; an odd count runs past the end of the array.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) view.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        return view;
    }

    private void generates(String subtype, String message, Object... fields) throws Exception {
        View view = fill(subtype, fields);
        // Before generating, Next must not leave page 5; after the success toast it moves to page
        // 6.
        next();
        assertEquals(5, pager(activity).getCurrentItem());
        click(view, R.id.btnGnarate);
        waitFor(() -> message.equals(getTextOfLatestToast()));
        next();
        assertEquals(6, pager(activity).getCurrentItem());
    }

    private void useMock() {
        // Requests then go to the root of MockWebServer.
        System.setProperty("barcodescanner.baseUrl", mock.url("/").toString());
    }

    private void next() {
        click(page(activity, NavigationFragment.class).getView(), R.id.nextBT);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Lets work posted by the click run before the caller checks anything.
        idle();
    }

    private static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the metaState is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Answers two kinds of query: a contact Uri under /contacts/ returns one row holding its last
     * path segment, and a query whose first argument is "7" and whose selection ends in " = " plus
     * the mobile phone type returns one row with "0912 345". Anything else gets an empty cursor.
     * Each row carries one value, so MatrixCursor needs the projection to hold exactly one column.
     */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getPath().startsWith("/contacts/")) {
                cursor.addRow(new Object[]{uri.getLastPathSegment()});
            } else if ("7".equals(args[0]) && selection.endsWith(" = " + ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)) {
                cursor.addRow(new Object[]{"0912 345"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
