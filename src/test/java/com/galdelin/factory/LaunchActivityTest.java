/*
 * Robolectric tests of the splash's update check against a local MockWebServer. setUp points
 * GaldeLinApplication.SERVERURL at the server and tearDown restores it, so each test enqueues the
 * answer LaunchActivity gets. The helpers step, next and dialog poll the main looper until the
 * activity starts a screen or shows the update dialog. assertMainScreen checks that the intent
 * opens AgentWebActivity with the main URL. The cases cover no update, failed or unreadable
 * answers, a forced update, an optional update postponed, and an optional update opened.
 */
package com.galdelin.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.ui.activity.AgentWebActivity;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /**
     * Download address placed in every update() answer; optionalUpdateOpensFileAddress expects it
     * as the data of the opened VIEW intent.
     */
    private static final String FILE = "http://files.example/app.apk";
    private final MockWebServer server = new MockWebServer();
    /**
     * Value of SERVERURL before each test, put back in tearDown so later tests are not left
     * pointing at a stopped server.
     */
    private String serverUrl;

    @Before
    public void setUp() throws Exception {
        serverUrl = GaldeLinApplication.SERVERURL;
        server.start();
        // Set before any activity is built, so every launch in these tests sends its request to
        // the mock server.
        GaldeLinApplication.SERVERURL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        GaldeLinApplication.SERVERURL = serverUrl;
    }

    @Test
    public void noUpdateOpensMainScreen() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"updateStatus\":\"0\"}"));
        LaunchActivity a = launch();
        assertMainScreen(next(a));
        RecordedRequest r = server.takeRequest(1, TimeUnit.SECONDS);
        // Checks the exact path and query of the request, not only that the main screen opened.
        assertEquals("GET /app/appUpdate/isUpdate?versionNumber=1.6.0&systemType=0&appKey=com.galdelin.factory",
                r.getMethod() + " " + r.getPath());
    }

    @Test
    public void errorNonSuccessOrUnreadableAnswerOpensMainScreen() throws Exception {
        // Three failure kinds in turn: an HTTP 500, a body that is not JSON, and a connection to a
        // shut-down server. Each must still lead to the main screen.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertMainScreen(next(launch()));
        server.enqueue(new MockResponse().setBody("not json"));
        assertMainScreen(next(launch()));
        server.shutdown();
        assertMainScreen(next(launch()));
    }

    @Test
    public void forcedUpdateShowsDialogWithOnlyUpdate() throws Exception {
        server.enqueue(update("1"));
        LaunchActivity a = launch();
        AlertDialog dialog = dialog();
        dialog.setOnDismissListener(null);
        assertEquals(a.getString(R.string.find_new_version), text(dialog, R.id.base_dialog_title));
        assertEquals("new things", text(dialog, R.id.base_dialog_message));
        assertEquals(a.getString(R.string.update), text(dialog, R.id.base_dialog_positive));
        // With isUpdate "1" the negative button is gone, and no activity starts while the dialog
        // is showing.
        assertEquals(View.GONE, dialog.findViewById(R.id.base_dialog_negative).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void optionalUpdateNextTimeRemembersVersion() throws Exception {
        // Two answers are queued, one per launch, and both offer the same version 1.7.0.
        server.enqueue(update("0"));
        server.enqueue(update("0"));
        LaunchActivity a = launch();
        AlertDialog dialog = dialog();
        assertEquals(a.getString(R.string.update_next_time), text(dialog, R.id.base_dialog_negative));
        dialog.findViewById(R.id.base_dialog_negative).performClick();
        // Choosing next time stores the offered versionNumber under appversion.
        assertEquals("1.7.0", MySharedPreferences.getString("appversion", null));
        assertFalse(dialog.isShowing());
        assertMainScreen(shadowOf(a).getNextStartedActivity());
        LaunchActivity again = launch();
        assertMainScreen(next(again));
        // The second launch got the same remembered version and went straight to the main screen,
        // so only the first launch's dialog was ever shown.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
    }

    @Test
    public void optionalUpdateOpensFileAddress() throws Exception {
        server.enqueue(update("0"));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(FILE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        LaunchActivity a = launch();
        // Registered after launch but before the click, so the package manager reports an app able
        // to open the file address when the positive button asks for one.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(view, browser);
        dialog().findViewById(R.id.base_dialog_positive).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(FILE, opened.getDataString());
        // After the VIEW intent, the main screen is the next started activity, and the splash is
        // finishing.
        assertMainScreen(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    /**
     * Every answer has updateStatus 1 and version 1.7.0; the tests treat isUpdate "1" as forced
     * and "0" as optional.
     */
    private static MockResponse update(String isUpdate) {
        return new MockResponse().setBody("{\"updateStatus\":\"1\",\"versionNumber\":\"1.7.0\",\"isUpdate\":\""
                + isUpdate + "\",\"updateDescribe\":\"new things\",\"fileAddress\":\"" + FILE + "\"}");
    }

    private static LaunchActivity launch() {
        // setup() takes the activity through create, start, resume and visible before returning
        // it.
        return Robolectric.buildActivity(LaunchActivity.class).setup().get();
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Polls for up to 100 steps. If no dialog appears, getLatestAlertDialog stays null and the
        // isShowing call below throws a NullPointerException.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            step();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static Intent next(LaunchActivity a) throws InterruptedException {
        Intent next = null;
        // Returns null if nothing started within 100 steps, and assertMainScreen then fails on it.
        for (int i = 0; i < 100 && next == null; i++) {
            step();
            next = shadowOf(a).getNextStartedActivity();
        }
        return next;
    }

    private static void step() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The real sleep gives threads other than the main looper time to run, since idleFor only
        // moves the looper's clock forward.
        Thread.sleep(20);
    }

    private static void assertMainScreen(Intent next) {
        assertNotNull(next);
        assertEquals(AgentWebActivity.class.getName(), next.getComponent().getClassName());
        // The main screen must also carry WEBVIEWURL in its "url" extra.
        assertEquals(GaldeLinApplication.WEBVIEWURL, next.getStringExtra("url"));
    }

    private static String text(AlertDialog dialog, int id) {
        // Throws if the id is missing or its view is not a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
