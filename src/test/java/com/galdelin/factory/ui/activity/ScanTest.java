/*
 * Robolectric tests for two scanning paths. The first is the page's scanCode call, which opens
 * ScanActivity and returns its result to the page. The second is QRCodeActivity, which looks up
 * the scanned device on a server. A scan is faked by drawing a QR code into the capture fragment
 * camera's next NV21 preview frame, and the BusyCamera shadow makes Camera.open throw to test the
 * failure paths. scanFromPage must run first in its tests, because it sets the agent field that
 * returnToPage and the answer checks use.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /** A camera that is in use elsewhere: opening it fails as on a device. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        @Implementation
        protected static Camera open() {
            // Robolectric uses this shadow method in place of Camera.open, so any screen that
            // opens the camera gets this exception.
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private AgentWebActivity agent;

    private Intent scanFromPage() throws Exception {
        // Camera and storage permissions are granted before the page asks to scan; the next
        // started activity is then expected to be ScanActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agent = Robolectric.buildActivity(AgentWebActivity.class,
                new Intent().putExtra("url", "http://x.example/")).setup().get();
        PageBridge.call(agent.mBridgeWebView, "scanCode", "");
        Intent scan = shadowOf(agent).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    private void returnToPage(Intent scan, Activity screen) {
        assertTrue(screen.isFinishing());
        // Hands the scan screen's result back to the page's screen, as the system would after it
        // finishes.
        shadowOf(agent).receiveResult(scan, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Puts a QR code of text into the camera's next NV21 preview frame (white around it). */
    private static void showCode(FragmentActivity screen, int container, String text) throws Exception {
        // The fragment keeps its camera in a private field, which is read here by reflection from
        // the fragment in the given container.
        Field field = CaptureFragment.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(screen.getSupportFragmentManager().findFragmentById(container));
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width;
        int h = size.height;
        // The QR matrix is asked for at half the preview height and centred below; its real size
        // is read from getWidth and getHeight.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h / 2, h / 2);
        // NV21 holds w*h luma bytes followed by w*h/2 chroma bytes; for example, 640 x 480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        for (int i = 0; i < nv21.length; i++) {
            // Shifts by the margin that centres the code; for example, with w = 640 and a 240-wide
            // code, column 200 becomes code column 0.
            int x = i % w - (w - qr.getWidth()) / 2;
            int y = i / w - (h - qr.getHeight()) / 2;
            boolean dark = i < w * h && x >= 0 && y >= 0 && x < qr.getWidth() && y < qr.getHeight() && qr.get(x, y);
            // Chroma bytes get the neutral 128, while luma bytes are 0 for dark modules and 255
            // for everything else.
            nv21[i] = (byte) (i >= w * h ? 128 : dark ? 0 : 255);
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    @Test
    public void pageScanCodeAnswersTheScannedText() throws Exception {
        Intent scan = scanFromPage();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        // The text contains a comma, which the page answer keeps whole.
        showCode(screen, R.id.scan_fragment_container, "SN-2024,lot 7");
        returnToPage(scan, screen);
        assertEquals("{\"cancel\":0,\"codeString\":\"SN-2024,lot 7\"}", PageBridge.answer(agent.mBridgeWebView));
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void failedScanToastsAndBackingOutAnswersCancel() throws Exception {
        Intent scan = scanFromPage();
        ScanActivity screen = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        returnToPage(scan, screen);
        // With the camera busy, the page screen shows the code_error toast and the page gets no
        // answer.
        assertEquals(agent.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(PageBridge.answer(agent.mBridgeWebView));

        // Backing out afterwards gives a cancelled result, which the page receives as cancel 1.
        shadowOf(agent).receiveResult(scan, Activity.RESULT_CANCELED, null);
        assertEquals("{\"cancel\":1}", PageBridge.answer(agent.mBridgeWebView));
    }

    @Test
    public void qrCodeScreenLooksUpTheFirstPartAndCloses() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("[]"));
        server.start();
        try {
            // Points the app's static server address at the mock server, which answers the lookup
            // with an empty list.
            GaldeLinApplication.SERVERURL = server.url("/").toString();
            QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
            // Only the part before the comma, A1, is expected in the lookup as deviceId.
            showCode(screen, R.id.fl_my_container, "A1,B2");

            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("/saas-aba-base/api/device-infos/device-list", request.getPath());
            JSONObject body = new JSONObject(request.getBody().readUtf8());
            JSONObject want = new JSONObject("{\"deviceId\":\"A1\",\"page\":1,\"size\":20,\"checkAlarm\":false,"
                    + "\"deviceCategoryId\":\"\",\"regionId\":\"\",\"onlineStatus\":\"\",\"deviceCode\":\"\",\"deviceName\":\"\"}");
            // The bodies are compared by key count and then value by value, so field order does
            // not matter.
            assertEquals(want.length(), body.length());
            for (Iterator<String> keys = want.keys(); keys.hasNext(); ) {
                String key = keys.next();
                assertEquals(key, want.get(key), body.get(key));
            }
            // The reply is handled asynchronously, so the loop polls for at most 100 * 50 ms = 5 s
            // until the screen finishes.
            for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(screen.isFinishing());
            // The empty list from the server leads to the no_device_info toast.
            assertEquals(screen.getString(R.string.no_device_info), ShadowToast.getTextOfLatestToast());
        } finally {
            server.shutdown();
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void qrCodeScreenClosesOnAFailedScan() {
        QRCodeActivity screen = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // With the camera busy, the screen finishes during setup and shows the scan_code_failure
        // toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.scan_code_failure), ShadowToast.getTextOfLatestToast());
    }
}
