package ir.alroria.barcodescanner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import backend.BackendServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as its host runs it here (README): starts the backend stand-in on a free local
 * port, points the app's base-URL setting at it, launches the manifest's launcher activity under
 * Robolectric, prints the page shown and writes a PNG of the window to target/app-start.png.
 * It asserts nothing and is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        System.setProperty("barcodescanner.baseUrl", server.url());
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Backend stand-in: " + server.url());
        System.out.println("Started: " + launcher.getName());
        for (Fragment page : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null && page.getView().isShown()) {
                System.out.println("Page shown: " + page.getClass().getSimpleName()
                        + ", buttons: " + buttons(page.getView()));
            }
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        FileOutputStream out = new FileOutputStream("target/app-start.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window written to target/app-start.png");
        server.stop();
    }

    private static String buttons(View view) {
        if (view instanceof Button) {
            return view.isShown() ? "[" + ((Button) view).getText() + "] " : "";
        }
        String found = "";
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found += buttons(((ViewGroup) view).getChildAt(i));
            }
        }
        return found;
    }
}
