/*
 * Robolectric tests for the wizard's type steps. On page 3 a static or dynamic card is chosen;
 * page 4 then lists the subtypes loaded from the server, and choosing one moves to page 5. open
 * sets the base-URL system property before starting the activity at page 3. Each test uses either
 * a BackendServer, for real type lists, or a MockWebServer, for a 500 reply or a dropped
 * connection, and tearDown clears the property and stops whichever one was started. The
 * 1600dp-wide screen set in the config decides the list's grid column count.
 */
package ir.alroria.barcodescanner.wizard;

import static ir.alroria.barcodescanner.AppDriver.findText;
import static ir.alroria.barcodescanner.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.BackendServer;
import ir.alroria.barcodescanner.AppDriver;
import ir.alroria.barcodescanner.R;
import ir.alroria.barcodescanner.RetrofitProvider;
import ir.alroria.barcodescanner.activitise.MainActivity;
import java.util.concurrent.CountDownLatch;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h1000dp-mdpi")
public class TypeWizardTest {

    /**
     * A test starts only one of backend and mock, so tearDown null-checks both.
     */
    private BackendServer backend;
    private MockWebServer mock;

    @After
    public void tearDown() throws Exception {
        System.clearProperty("barcodescanner.baseUrl");
        if (backend != null) {
            backend.stop();
        }
        if (mock != null) {
            mock.shutdown();
        }
    }

    private MainActivity open(String url) {
        System.setProperty("barcodescanner.baseUrl", url);
        MainActivity a = AppDriver.start();
        AppDriver.showPage(a, 3);
        return a;
    }

    private MainActivity openBackend() throws Exception {
        backend = BackendServer.start(0);
        return open(backend.url());
    }

    /**
     * Searches only inside the given fragment's view, so a view with the same id on another page
     * is not matched; a fragment without a view makes getView return null and the lookup fails.
     */
    private static View in(MainActivity a, Class<? extends Fragment> page, int id) {
        return AppDriver.page(a, page).getView().findViewById(id);
    }

    private static void tap(MainActivity a, Class<? extends Fragment> page, int id) {
        in(a, page, id).performClick();
        idle();
    }

    private static RecyclerView list(MainActivity a) {
        return (RecyclerView) in(a, TypeListFragment.class, R.id.recycler_view);
    }

    private static int count(MainActivity a) {
        RecyclerView.Adapter adapter = list(a).getAdapter();
        // A list with no adapter yet counts as 0, so loaded can keep polling before the data
        // arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static void loaded(final MainActivity a, final int n) throws Exception {
        // Waits until the list holds exactly n items, not at least n.
        AppDriver.waitFor(() -> count(a) == n);
    }

    private static int page(MainActivity a) {
        return AppDriver.pager(a).getCurrentItem();
    }

    private static View banner(MainActivity a, String text) {
        // Searches the whole decor view because the Sneaker banner is added there, outside any
        // fragment's view.
        return findText(a.getWindow().getDecorView(), text);
    }

    @Test
    public void staticTypeListsNineSubtypesAndPickingOneMovesOn() throws Exception {
        MainActivity a = openBackend();
        tap(a, TypeChoiceFragment.class, R.id.card_static);
        assertEquals(4, page(a));
        // The backend's static type list is expected to produce nine rows.
        loaded(a, 9);
        RecyclerView rv = list(a);
        assertEquals(1600 / 500, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        ((View) findText(rv, "SendSms").getParent()).performClick();
        idle();
        assertEquals("SendSms", a.getSubtype());
        assertEquals(5, page(a));
    }

    @Test
    public void nextWithoutSubtypeWarnsAndBackReturnsToTypeChoice() throws Exception {
        MainActivity a = openBackend();
        tap(a, TypeChoiceFragment.class, R.id.card_static);
        loaded(a, 9);
        tap(a, TypeListFragment.class, R.id.nextBT);
        // Pressing next with no subtype chosen must show the banner and keep the wizard on page 4.
        assertNotNull(banner(a, "Select item"));
        assertEquals(4, page(a));
        tap(a, TypeListFragment.class, R.id.backBT);
        assertEquals(3, page(a));
    }

    @Test
    public void dynamicTypeNeedsNetworkThenListsFifteenSubtypes() throws Exception {
        MainActivity a = openBackend();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, choosing the dynamic card must show the banner, stay on page 3
        // and leave the type unset.
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(a, TypeChoiceFragment.class, R.id.card_dynamic);
        assertNotNull(banner(a, "No internet"));
        assertEquals(3, page(a));
        assertNull(a.getType());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(a, TypeChoiceFragment.class, R.id.card_dynamic);
        assertEquals(4, page(a));
        // The dynamic list is expected to hold fifteen rows, among them Gallery.
        loaded(a, 15);
        assertNotNull(findText(list(a), "Gallery"));
    }

    @Test
    public void serverErrorShowsResponseCodeAndNoList() throws Exception {
        mock = new MockWebServer();
        // A single 500 is queued for the one GET the static card triggers.
        mock.enqueue(new MockResponse().setResponseCode(500));
        MainActivity a = open(mock.url("/").toString());
        tap(a, TypeChoiceFragment.class, R.id.card_static);
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Response is 500", ShadowToast.getTextOfLatestToast());
        // Confirms the request used the same path that BackendServer serves for the static list.
        assertEquals("/types/static", mock.takeRequest().getPath());
        // After the error the list must still be empty.
        assertEquals(0, count(a));
    }

    @Test
    public void failureAfterThePageLeftIsDropped() throws Exception {
        mock = new MockWebServer();
        CountDownLatch left = new CountDownLatch(1);
        // The disconnect-at-start response is handed to held with the latch, which is counted down
        // only after the list fragment has been removed.
        mock.setDispatcher(AppDriver.held(left, new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)));
        MainActivity a = open(mock.url("/").toString());
        // Taken before the tap so that settle gets the client behind RetrofitProvider's Retrofit.
        OkHttpClient client = (OkHttpClient) RetrofitProvider.getRetrofit().callFactory();
        tap(a, TypeChoiceFragment.class, R.id.card_static);
        // commitNow removes the list page synchronously while its request is still outstanding.
        a.getSupportFragmentManager().beginTransaction().remove(AppDriver.page(a, TypeListFragment.class)).commitNow();
        left.countDown();
        // No assertion follows, so the test passes when settle returns without throwing.
        AppDriver.settle(client);
    }
}
