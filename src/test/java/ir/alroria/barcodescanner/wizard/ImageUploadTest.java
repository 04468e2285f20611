/*
 * Robolectric tests for the wizard's image upload page, reached as page 7 from either of the two
 * cards on page 6. The tests pick an image through a fake gallery provider, check the preview, and
 * upload it to a real BackendServer or a MockWebServer. They also check the toasts shown when
 * nothing is picked or the server answers 500, and that a failing request is dropped once the page
 * has been removed. Each test that touches the network first calls uploadPage, then pick, then
 * upload or a plain click. uploadPage writes the static path that the Images provider returns and
 * sets the base-URL system property that tearDown clears.
 */
package ir.alroria.barcodescanner.wizard;

import static ir.alroria.barcodescanner.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import backend.BackendServer;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.activitise.MainActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import javax.imageio.ImageIO;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadTest {

    /**
     * Static because Robolectric, not the test, creates the Images provider, so the provider can
     * only reach the current test's file through a static; each uploadPage call overwrites it.
     */
    static String path;
    BackendServer backend;
    /**
     * Created for every test instance and shut down in tearDown even when a test never uses it.
     */
    MockWebServer mock = new MockWebServer();

    public static class Images extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void tearDown() throws Exception {
        // Only pickedImageIsPreviewedAndUploaded starts a backend, so it is null in the other
        // tests.
        if (backend != null) backend.stop();
        mock.shutdown();
        // Cleared so that the base URL set by one test's uploadPage is not left for the next test.
        System.clearProperty("barcodescanner.baseUrl");
    }

    @Test
    public void eitherCardMovesToUploadPage() {
        MainActivity a = start();
        for (int card : new int[] {R.id.card_simple, R.id.card_transparent}) {
            // Going back to page 6 before each click means both cards are tried from the same
            // starting page.
            showPage(a, 6);
            a.findViewById(card).performClick();
            idle();
            assertEquals(7, pager(a).getCurrentItem());
        }
    }

    @Test
    public void pickedImageIsPreviewedAndUploaded() throws Exception {
        backend = BackendServer.start(0);
        MainActivity a = uploadPage(backend.url());
        pick(a, Activity.RESULT_OK);
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.preview)).getDrawable()).getBitmap();
        // The preview must be decoded from the picked file's path, and its width of 7 matches the
        // 7x5 PNG that uploadPage writes.
        assertEquals(path, shadowOf(shown).getCreatedFromPath());
        assertEquals(7, shown.getWidth());
        // BackendServer only answers with this text when a multipart part named background_image
        // with a filename and a non-empty body arrives, so the size equal to the file length shows
        // the whole file was sent.
        assertEquals("Received image robin.jpg (" + new File(path).length() + " bytes)", upload(a));
    }

    @Test
    public void cancelledPickAndServerErrorToast() throws Exception {
        // Only one response is queued, since only the final upload is expected to reach the
        // server.
        mock.enqueue(new MockResponse().setResponseCode(500));
        MainActivity a = uploadPage(mock.url("/").toString());
        a.findViewById(R.id.upload).performClick();
        idle();
        assertEquals("You haven't picked Image/Video", getTextOfLatestToast());
        // Uploading before any pick must show the warning without sending a request.
        assertEquals(0, mock.getRequestCount());
        // Resetting toasts makes the next assertion see the toast from the cancelled pick rather
        // than the identical earlier one.
        ShadowToast.reset();
        pick(a, Activity.RESULT_CANCELED);
        assertEquals("You haven't picked Image/Video", getTextOfLatestToast());
        pick(a, Activity.RESULT_OK);
        assertEquals("Response is  500 in Static Location APi", upload(a));
    }

    @Test
    public void failureAfterThePageLeftIsDropped() throws Exception {
        final CountDownLatch left = new CountDownLatch(1);
        // The disconnect-at-start response is handed to held together with the latch, which is
        // counted down only after the page's fragment has been removed.
        mock.setDispatcher(held(left, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)));
        MainActivity a = uploadPage(mock.url("/").toString());
        pick(a, Activity.RESULT_OK);
        // The cast holds only if RetrofitProvider's Retrofit was built with an OkHttpClient; the
        // client is later handed to settle.
        OkHttpClient client = (OkHttpClient) RetrofitProvider.getRetrofit().callFactory();
        a.findViewById(R.id.upload).performClick();
        // commitNow removes the fragment synchronously, so it is already gone when the latch is
        // released.
        a.getSupportFragmentManager().beginTransaction().remove(page(a, ImageUploadFragment.class)).commitNow();
        left.countDown();
        // No assertion follows, so the test passes as long as settle returns without throwing.
        settle(client);
    }

    private MainActivity uploadPage(String url) throws Exception {
        // Set before start() so the base URL is in place before the activity comes up.
        System.setProperty("barcodescanner.baseUrl", url);
        File f = File.createTempFile("robin", ".png");
        // The file is deleted only when the JVM exits, not in tearDown.
        f.deleteOnExit();
        path = f.getPath();
        // Writes an all-black 7x5 RGB PNG; its size is what the preview and upload assertions
        // compare against.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", f);
        Robolectric.buildContentProvider(Images.class).create("test.images");
        MainActivity a = start();
        showPage(a, 7);
        return a;
    }

    private void pick(MainActivity a, int result) {
        a.findViewById(R.id.pick_img).performClick();
        idle();
        ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, i.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i.intent.getData());
        Intent data = new Intent().setData(Uri.parse("content://test.images/1"));
        // A cancelled pick returns no data intent, while RESULT_OK carries the uri that the Images
        // provider answers.
        shadowOf(a).receiveResult(i.intent, result, result == Activity.RESULT_OK ? data : null);
        idle();
    }

    private String upload(MainActivity a) throws Exception {
        int n = ShadowToast.shownToastCount();
        a.findViewById(R.id.upload).performClick();
        // Recording the count before the click means only a toast shown after this upload can end
        // the wait, not an older toast with the same text.
        waitFor(() -> ShadowToast.shownToastCount() > n);
        return getTextOfLatestToast();
    }
}
