/*
 * Robolectric tests that drive the screens' NFC handling the way the web page would, through
 * PageBridge. Each test builds a screen, checks that foreground dispatch was enabled with a
 * single-top intent, then hands tag intents to the controller's newIntent and reads the bridge
 * answer. The read test checks that a tag only answers an earlier readFromNFC request, and only
 * once. It also checks that pausing the screen turns dispatch off again.
 */
package com.galdelin.factory.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

@RunWith(RobolectricTestRunner.class)
public class NfcTest {

    /** What the system hands the screen for a tag that holds an NDEF text record. */
    private static Intent tag(String text) {
        // The intent carries a mock tag plus one NDEF message, which holds a single "en" text
        // record with the given text.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                        new Parcelable[]{new NdefMessage(NdefRecord.createTextRecord("en", text))});
    }

    /** The default device here has no NFC (what every other screen test runs on); this one has. */
    @Before
    public void deviceWithNfc() {
        // This runs before each test builds its screen, so the screen already sees an NFC-capable
        // device during setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_NFC, true);
    }

    @Test
    public void readFromNfcIsAnsweredOnceFromTheDispatchedTag() throws Exception {
        // setup() runs create, start and resume, so by the time get() returns, the screen has had
        // its chance to enable foreground dispatch.
        ActivityController<AgentWebActivity> controller = Robolectric.buildActivity(AgentWebActivity.class,
                new Intent().putExtra("url", "http://x.example/")).setup();
        AgentWebActivity a = controller.get();
        ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(a));
        assertSame(a, nfc.getEnabledActivity());
        // The pending intent's saved intent must target this same screen, so that tags come back
        // to it.
        Intent dispatch = shadowOf(nfc.getIntent()).getSavedIntent();
        assertEquals(a.getComponentName(), dispatch.getComponent());
        // the tag must reach this screen's onNewIntent, not start a new screen
        assertTrue((dispatch.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);

        // A tag that arrives before the page asks for one gets no answer.
        controller.newIntent(tag("not asked for"));
        assertNull(PageBridge.answer(a.mBridgeWebView));
        PageBridge.call(a.mBridgeWebView, "readFromNFC", "");
        controller.newIntent(tag("Pump 7"));
        assertEquals("Pump 7", PageBridge.answer(a.mBridgeWebView));
        // After one answer, a further tag leaves the answer at "Pump 7": each request is answered
        // once.
        controller.newIntent(tag("second tag"));
        assertEquals("Pump 7", PageBridge.answer(a.mBridgeWebView));

        // Pausing the screen must hand foreground dispatch back.
        controller.pause();
        assertSame(a, nfc.getDisabledActivity());
    }

    @Test
    public void writeNfcDataOnJsBridgeAnswersTheWriteResult() throws Exception {
        ActivityController<JsBridgeActivity> controller = Robolectric.buildActivity(JsBridgeActivity.class).setup();
        JsBridgeActivity a = controller.get();
        // The other bridge screen must also use single-top dispatch.
        assertTrue((shadowOf(shadowOf(NfcAdapter.getDefaultAdapter(a)).getIntent()).getSavedIntent().getFlags()
                & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0);
        PageBridge.call(a.mWebView, "writeNFCData", "Pump 8");
        // a tag that is not NDEF-formatted cannot take the record
        controller.newIntent(tag("old"));
        assertEquals("fail", PageBridge.answer(a.mWebView));
    }
}
