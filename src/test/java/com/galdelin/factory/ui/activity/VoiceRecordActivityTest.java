/*
 * Robolectric tests that drive VoiceRecordActivity by sending touch events to its record button
 * and advancing the paused main looper's clock. They cover recording, re-recording, playback and
 * returning the file path, player mode with an existing and a missing file, teardown while
 * recording or playing, and the presenter's login progress dialog. setUp grants the needed
 * permissions and gives every media source a short duration, so one simulated second covers a
 * whole playback. Time passes only when passSeconds idles the looper, so each assertion sees
 * exactly the ticks queued up to that point.
 */
package com.galdelin.factory.ui.activity;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.voice_record.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordActivityTest {

    @Before
    public void setUp() {
        // Permissions are granted before any activity starts, so the recording and storage paths
        // run without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        // MediaInfo(500, 0) gives every source a 500 ms duration and no preparation delay, so
        // playback completes inside a single passSeconds(1).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @Test
    public void holdToRecordReRecordPlayAndReturnThePath() throws Exception {
        // A durationLimit of 3 is what lets the second recording below stop by itself after
        // passSeconds(3), with no ACTION_UP sent.
        VoiceRecordActivity v = start(new Intent().putExtra("durationLimit", 3));
        touch(v, MotionEvent.ACTION_DOWN);
        assertEquals(v.getString(R.string.hang_up_stop), v.recordBtn.getText().toString());
        assertEquals(v.getString(R.string.recording_time, "00:00"), v.recordTimeTv.getText().toString());
        // The timer label only advances when looper time passes: one simulated second turns 00:00
        // into 00:01.
        passSeconds(1);
        assertEquals(v.getString(R.string.recording_time, "00:01"), v.recordTimeTv.getText().toString());
        touch(v, MotionEvent.ACTION_UP);
        // Idling runs the work posted by the release before the recorded-length label and the
        // handle layout are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(v.getString(R.string.record_voice_time, "00:01"), v.recordTimeTv.getText().toString());
        assertEquals(View.VISIBLE, v.handleVoiceLay.getVisibility());
        File first = new File(AudioManager.getInstance(null).getCurrentFilePath());
        assertEquals("record", first.getParentFile().getName());
        // The file is created on disk so that the deletion done by re-recording can be observed
        // with exists().
        try (FileOutputStream out = new FileOutputStream(first)) {
            out.write(new byte[]{1, 2, 3}); // what the microphone wrote
        }

        // Re-recording must delete the earlier file and return the screen to its initial state,
        // with the hold-to-record label and welcome text visible again.
        v.ReRecordingTv.performClick();
        assertFalse(first.exists());
        assertEquals(v.getString(R.string.long_click_record), v.recordBtn.getText().toString());
        assertEquals(View.VISIBLE, v.welcomeSpeech.getVisibility());

        touch(v, MotionEvent.ACTION_DOWN);
        passSeconds(3);
        assertEquals(v.getString(R.string.record_voice_time, "00:03"), v.recordTimeTv.getText().toString());
        assertEquals(v.getString(R.string.record_finish), v.recordBtn.getText().toString());
        String second = AudioManager.getInstance(null).getCurrentFilePath();
        // Each recording gets its own file path, so the path returned at the end must be the
        // second one.
        assertNotEquals(first.getPath(), second);

        v.playTv.performClick();
        assertEquals(View.VISIBLE, v.playLay.getVisibility());
        // One second is past the 500 ms clip, so completion has fired and the play layout is
        // hidden again.
        passSeconds(1);
        assertEquals(View.GONE, v.playLay.getVisibility());

        // Once a recording is finished, pressing the button again finishes the screen with
        // RESULT_OK and the file path in the "path" extra.
        touch(v, MotionEvent.ACTION_DOWN);
        assertTrue(v.isFinishing());
        assertEquals(RESULT_OK, shadowOf(v).getResultCode());
        assertEquals(second, shadowOf(v).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void playerModePlaysTheFileAndClosesOrToastsForAMissingOne() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.amr");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[]{1, 2, 3});
        }
        VoiceRecordActivity p = start(new Intent().putExtra("path", clip.getPath()).putExtra("isPlayerType", true));
        assertEquals(View.VISIBLE, p.playLay.getVisibility());
        assertEquals(View.INVISIBLE, p.recordBtn.getVisibility());
        assertFalse(p.isFinishing());
        passSeconds(1);
        assertTrue(p.isFinishing());

        // A path that does not exist must finish the screen immediately and show the
        // audio_can_not_play toast instead of playing.
        VoiceRecordActivity missing = start(new Intent().putExtra("path", clip.getPath() + ".gone")
                .putExtra("isPlayerType", true));
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.audio_can_not_play), ShadowToast.getTextOfLatestToast());

        // Destroyed right after setup, before any looper time passes, so the completion callback
        // is still pending when the player is stopped.
        ActivityController<VoiceRecordActivity> closed = Robolectric.buildActivity(VoiceRecordActivity.class,
                new Intent().putExtra("path", clip.getPath()).putExtra("isPlayerType", true)).setup().destroy();
        passSeconds(1);
        assertFalse(closed.get().isFinishing()); // playback stopped, so it never completed
    }

    @Test
    public void closingWhileRecordingStopsTheTicks() {
        ActivityController<VoiceRecordActivity> c = Robolectric.buildActivity(VoiceRecordActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        touch(c.get(), MotionEvent.ACTION_DOWN);
        // Destroying mid-recording must cancel the ticks: two more seconds leave the label at
        // 00:00.
        c.destroy();
        passSeconds(2);
        assertEquals(c.get().getString(R.string.recording_time, "00:00"), c.get().recordTimeTv.getText().toString());
    }

    @Test
    public void loginAnswerClosesTheProgressDialog() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"OK\"}"));
        String url = GaldeLinApplication.SERVERURL;
        // SERVERURL is a static shared by all tests, so it points at the mock server only inside
        // the try block and is restored in finally.
        GaldeLinApplication.SERVERURL = server.url("/").toString();
        try {
            start(new Intent()).presenter.login("13800000000", "pw", "1234", "id");
            // The request runs asynchronously, so the dialog is still showing right after login
            // returns.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // The stored username serves as the signal that the answer was handled; only then must
            // the dialog be closed.
            LoginActivityTest.waitFor(() -> MySharedPreferences.getString("username", null) != null);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.shutdown();
            GaldeLinApplication.SERVERURL = url;
        }
    }

    /**
     * Idling after setup runs the startup work that the activity posted, so the tests begin from a
     * settled screen.
     */
    private static VoiceRecordActivity start(Intent intent) {
        VoiceRecordActivity activity = Robolectric.buildActivity(VoiceRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void touch(VoiceRecordActivity v, int action) {
        // The event goes straight to recordBtn, at position 0,0 with zero times, so its touch
        // handling sees it without any view hit testing.
        v.recordBtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static void passSeconds(int seconds) {
        // idleFor moves the looper clock forward and runs every delayed task that falls due within
        // that span. This is how the recording timer, the duration limit and playback completion
        // are driven.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
