/*
 * A single Robolectric test. It finds the launcher activity through the package manager instead of
 * naming it, builds it with setup(), and polls the main looper until the splash starts another
 * activity. That intent is then used to build AgentWebActivity, whose decor view is searched for a
 * WebView so the last loaded URL can be read. snapshot() draws each screen's decor view into a
 * PNG, and findWebView() is a depth-first search.
 */
package com.galdelin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galdelin.factory.ui.activity.AgentWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app the way its user does, on Robolectric: the manifest's launcher intent opens the
 * splash, the looper runs until the splash hands over, and the main web screen opens. Prints the
 * screens and the URL reached and writes a PNG of each screen to target/.
 * Run alone: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void splashHandsOverToMainWebScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        // The class name comes from the resolved intent, so the test follows whichever activity
        // the manifest marks as launcher.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Screen: " + splash.getClass().getSimpleName());
        snapshot(splash);

        Intent next = null;
        // At most 100 rounds of 100 ms of looper time (10 s in all). The extra 20 ms real sleep in
        // each round lets work on other threads progress, because idleFor only advances the
        // looper's clock.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            next = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the splash did not hand over", next);
        assertEquals(AgentWebActivity.class.getName(), next.getComponent().getClassName());

        // The splash's own intent is reused, so the main screen gets the same extras it would get
        // in the app.
        AgentWebActivity main = Robolectric.buildActivity(AgentWebActivity.class, next).setup().get();
        // Runs the tasks still pending on the main looper before the WebView's URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = findWebView(main.getWindow().getDecorView());
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("Screen: " + main.getClass().getSimpleName() + " loading " + url);
        snapshot(main);
        assertEquals(GaldeLinApplication.WEBVIEWURL, url);
    }

    /**
     * Returns the first WebView found in depth-first order, or null when the tree has none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void snapshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size; a width or height of zero would make createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // or FileOutputStream throws.
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getPath());
    }
}
