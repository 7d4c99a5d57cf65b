package com.galdelin.factory.common.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import com.just.agentweb.jsbridge.CallBackFunction;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * NFC tag reading and writing for the web screens' readFromNFC / writeNFCData handlers. The
 * screens receive tags through foreground dispatch while they are resumed.
 */
public class NfcUtil {

    /**
     * Sends every discovered tag to the activity while it is in front; does nothing without NFC.
     */
    public static void enableForegroundDispatch(Activity activity, PendingIntent pendingIntent) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.enableForegroundDispatch(activity, pendingIntent, null, null);
        }
    }

    public static void disableForegroundDispatch(Activity activity) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Answers the page's pending request with the discovered tag: a pending read gets the tag's
     * text, else a pending write stores writeData on the tag and gets "success" or "fail".
     * Returns true when a request was answered.
     */
    public static boolean answer(Intent intent, CallBackFunction readCallback,
                                 CallBackFunction writeCallback, String writeData) {
        if (readCallback != null) {
            String text = readText(intent);
            if (text == null) {
                return false;
            }
            readCallback.onCallBack(text);
            return true;
        }
        if (writeCallback != null) {
            writeCallback.onCallBack(writeText(intent, writeData) ? "success" : "fail");
            return true;
        }
        return false;
    }

    /**
     * The text of the first record of the tag's first NDEF message, or null when the intent
     * carries none.
     */
    public static String readText(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return null;
        }
        NdefRecord[] records = ((NdefMessage) messages[0]).getRecords();
        if (records.length == 0) {
            return null;
        }
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) && payload.length > 0) {
            // Status byte: bit 7 is the encoding (1 = UTF-16), bits 0-5 the language code length.
            int languageLength = payload[0] & 0x3F;
            return new String(payload, 1 + languageLength, payload.length - 1 - languageLength,
                    (payload[0] & 0x80) == 0 ? StandardCharsets.UTF_8 : StandardCharsets.UTF_16);
        }
        return new String(payload, StandardCharsets.UTF_8);
    }

    /**
     * Writes text to the intent's tag as an NDEF text record. Returns false when there is no
     * NDEF tag or the write fails.
     */
    public static boolean writeText(Intent intent, String text) {
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Ndef ndef = tag == null ? null : Ndef.get(tag);
        if (ndef == null) {
            return false;
        }
        try {
            ndef.connect();
            ndef.writeNdefMessage(new NdefMessage(NdefRecord.createTextRecord(null, text)));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                ndef.close();
            } catch (Exception ignored) {
            }
        }
    }
}
