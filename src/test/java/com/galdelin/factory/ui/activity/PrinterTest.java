/*
 * Robolectric tests of the Bluetooth label-printer bridge. A bonded shadow printer is set up
 * before each test, and connect() plays the whole handshake: the page asks to connect, the screen
 * opens BluetoothDeviceList for a result, the test clicks the printer row and returns the result,
 * then waits for the page's answer. The connection is kept in slot 0 of DeviceConnFactoryManager,
 * which both screens share, so every test clears it afterwards. The print test reads the bytes
 * written to the printer socket on another thread and decodes the label's bitmap back into its QR
 * text.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.galdelin.factory.R;
import com.galdelin.factory.common.manager.DeviceConnFactoryManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PrinterTest {

    private static final String MAC = "00:11:22:33:44:55";
    /**
     * Every label ends with these three commands; readLabel stops reading once its output ends
     * with them.
     */
    private static final String END = "PRINT 1,1\r\nSOUND 2,100\r\nCASHDRAWER 1,255,255\r\n";
    /**
     * A 60 x 40 mm label with one Chinese text line and a 120-pixel-wide QR code of "A-01".
     */
    private static final String LABEL = "{\"jsonObject\":{\"printWidth\":60,\"printHeight\":40,\"printGap\":2,\"printReferenceX\":5,"
            + "\"printReferenceY\":8,\"content\":[{\"type\":\"text\",\"startX\":20,\"startY\":10,\"text\":\"机台A-01\"},"
            + "{\"type\":\"QRCode\",\"startX\":20,\"startY\":60,\"width\":120,\"text\":\"A-01\"}]}}";

    private BluetoothDevice printer;
    private ShadowBluetoothSocket socket;

    @Before
    public void bondPrinter() throws Exception {
        printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("GP-3120");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // The print test reads the label from this socket's output sink.
        socket = shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID()));
    }

    @After
    public void forgetPrinter() {
        // Slot 0 is shared across screens and across tests, so a connection left here would carry
        // over into the next test.
        DeviceConnFactoryManager.getDeviceConnFactoryManagers()[0] = null;
    }

    @Test
    public void connectPrinterPicksBondedDeviceAndAnswersConnected() throws Exception {
        AgentWebActivity a = start(AgentWebActivity.class);
        assertEquals("{\"connectState\":0}", checkState(a.mBridgeWebView));

        assertEquals("{\"connectState\":1}", connect(a, a.mBridgeWebView));
        assertEquals("{\"connectState\":1}", checkState(a.mBridgeWebView));
        // A freshly built second screen already reports the connection, because the state lives in
        // the shared manager slot.
        assertEquals("{\"connectState\":1}", checkState(start(JsBridgeActivity.class).mWebView));
    }

    @Test
    public void printTextWritesTheLabelToThePrinterFromBothScreens() throws Exception {
        AgentWebActivity a = start(AgentWebActivity.class);
        connect(a, a.mBridgeWebView);
        JsBridgeActivity second = start(JsBridgeActivity.class);
        // readLabel blocks on read() until END arrives, so it runs on its own thread and is
        // submitted before printText, so that the written bytes get drained.
        ExecutorService reader = Executors.newSingleThreadExecutor();
        for (WebView page : Arrays.asList(a.mBridgeWebView, second.mWebView)) {
            Future<byte[]> label = reader.submit(() -> readLabel(socket.getOutputStreamSink()));
            PageBridge.call(page, "printText", LABEL);
            byte[] bytes = label.get(10, TimeUnit.SECONDS);

            String head = "SIZE 60 mm,40 mm\r\nGAP 2 mm,0 mm\r\nDIRECTION 0,0\r\nSET RESPONSE ON\r\n"
                    + "REFERENCE 5,8\r\nSET TEAR ON\r\nCLS\r\nTEXT 20,10,\"TSS24.BF2\",0,1,1,\"机台A-01\"\r\n"
                    + "BITMAP 20,60,15,120,0,";
            // The text contains Chinese characters, so byte offsets must be counted in GB2312
            // bytes, not in chars.
            byte[] headBytes = head.getBytes(Charset.forName("GB2312"));
            // A 120-pixel row packs into 120 / 8 = 15 bytes, so the bitmap is 15 * 120 = 1800
            // bytes, followed by 2 more bytes and then END.
            assertEquals(headBytes.length + 15 * 120 + 2 + END.length(), bytes.length);
            assertEquals(head, new String(bytes, 0, headBytes.length, "GB2312"));
            int[] pixels = new int[120 * 120];
            for (int i = 0; i < pixels.length; i++) {
                // Rows are exactly 15 bytes long, so pixel i sits in byte i / 8 with the most
                // significant bit first; for example, i = 9 reads bit 0x40 of the second byte. A
                // set bit is read as white.
                boolean light = (bytes[headBytes.length + i / 8] & (0x80 >> (i % 8))) != 0;
                pixels[i] = light ? 0xffffffff : 0xff000000;
            }
            assertEquals("A-01", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(120, 120, pixels)))).getText());
        }
        reader.shutdownNow();
    }

    @Test
    public void deviceListLinesAndFailedConnectionAnswerMinusOne() throws Exception {
        // Without Bluetooth support, the list shows a single info line instead of devices.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("This device has no Bluetooth", onlyDeviceLine());
        ShadowBluetoothAdapter.setIsBluetoothSupported(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        assertEquals("No paired Bluetooth device", onlyDeviceLine());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        // Closing a socket on the printer first is what makes the app's connection attempt fail,
        // so that connect answers -1.
        printer.createRfcommSocketToServiceRecord(UUID.randomUUID()).close();
        JsBridgeActivity a = start(JsBridgeActivity.class);
        assertEquals("{\"connectState\":-1}", connect(a, a.mWebView));
        // After the failed attempt, the state reads as not connected.
        assertEquals("{\"connectState\":0}", checkState(a.mWebView));
    }

    private static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent().putExtra("url", "http://x.example/")).setup().get();
    }

    private static String checkState(WebView page) throws Exception {
        PageBridge.call(page, "checkPrinterConnectState", "");
        return PageBridge.answer(page);
    }

    private static String connect(Activity screen, WebView page) throws Exception {
        // Compared by reference below, so any newly loaded URL ends the wait, even one whose text
        // is equal.
        String before = shadowOf(page).getLastLoadedUrl();
        PageBridge.call(page, "connectPrinter", "");
        // The connectPrinter call starts the device list for a result.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        BluetoothDeviceList list = Robolectric.buildActivity(BluetoothDeviceList.class, pick.intent).setup().get();
        ListView devices = list.findViewById(R.id.bluetooth_device_list);
        // Each row shows the device name, a newline, then the MAC address.
        assertEquals("GP-3120\n" + MAC, devices.getAdapter().getItem(0));
        shadowOf(devices).performItemClick(0);
        assertTrue(list.isFinishing());
        // Feeds the list's result back to the page's screen, as the system would after it
        // finishes.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The answer can arrive off the main thread, so the loop idles the main looper and sleeps
        // until the web view loads something new, for at most 200 * 10 ms = about 2 s.
        for (int i = 0; i < 200 && before == shadowOf(page).getLastLoadedUrl(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return PageBridge.answer(page);
    }

    private static Object onlyDeviceLine() {
        BluetoothDeviceList list = Robolectric.buildActivity(BluetoothDeviceList.class).setup().get();
        ListView devices = list.findViewById(R.id.bluetooth_device_list);
        // Clicking the single info row must not pick anything or close the list.
        shadowOf(devices).performItemClick(0);
        assertFalse(list.isFinishing());
        assertEquals(1, devices.getCount());
        return devices.getAdapter().getItem(0);
    }

    private static byte[] readLabel(InputStream sink) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ISO-8859-1 maps each byte to one char, so the ASCII END can be matched even with GB2312
        // bytes earlier in the stream.
        while (!new String(out.toByteArray(), "ISO-8859-1").endsWith(END)) {
            out.write(sink.read());
        }
        return out.toByteArray();
    }
}
