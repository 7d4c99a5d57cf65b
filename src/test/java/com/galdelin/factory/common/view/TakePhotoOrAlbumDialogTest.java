/*
 * Drives the photo-source dialog from an activity host. Each showWindow call dims the host window
 * to alpha 0.5. Choosing camera or album dismisses the dialog, restores alpha 1 and starts the
 * matching EasyPhotos screen for result with request code 101. The camera path is followed one
 * screen further to check the capture URI, and the album path checks that setImgCount arrives as
 * the album's count extra.
 */
package com.galdelin.factory.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.galdelin.factory.R;
import com.galdelin.factory.ui.activity.VoiceRecordActivity;
import com.huantansheng.easyphotos.ui.EasyPhotosAlbumActivity;
import com.huantansheng.easyphotos.ui.EasyPhotosCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class TakePhotoOrAlbumDialogTest {

    @Test
    public void opensCameraOrAlbumAtCode101WithTheWindowDimmedWhileShown() {
        // The permissions are granted before the host is built, so its setup runs with them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO);
        VoiceRecordActivity host = Robolectric.buildActivity(VoiceRecordActivity.class).setup().get();
        // Drains main-looper work queued during host setup before the dialog is created.
        shadowOf(Looper.getMainLooper()).idle();
        TakePhotoOrAlbumDialog dialog = new TakePhotoOrAlbumDialog(host);
        dialog.setImgCount(3);

        show(dialog, host);
        dialog.getContentView().findViewById(R.id.takePhotoLay).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
        IntentForResult camera = started(host, EasyPhotosCameraActivity.class);
        // Starting the camera screen with the intent it was launched with makes it issue its own
        // capture request, whose output URI must carry the app's file-provider authority.
        Activity shot = Robolectric.buildActivity(EasyPhotosCameraActivity.class, camera.intent).setup().get();
        Uri output = shadowOf(shot).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.galdelin.webshell.fileprovider", output.getAuthority());

        show(dialog, host);
        dialog.getContentView().findViewById(R.id.albumLay).performClick();
        assertEquals(1f, host.getWindow().getAttributes().alpha, 0f);
        Intent album = started(host, EasyPhotosAlbumActivity.class).intent;
        assertEquals(3, album.getIntExtra(EasyPhotosAlbumActivity.EXTRA_COUNT, 0));
    }

    /**
     * Shows the dialog and checks it is up with the host dimmed to half opacity.
     */
    private static void show(TakePhotoOrAlbumDialog dialog, Activity host) {
        dialog.showWindow();
        assertTrue(dialog.isShowing());
        assertEquals(0.5f, host.getWindow().getAttributes().alpha, 0f);
    }

    /**
     * Takes the next activity the host started for result and checks its target class and request
     * code 101.
     */
    private static IntentForResult started(Activity host, Class<?> screen) {
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(101, started.requestCode);
        return started;
    }
}
