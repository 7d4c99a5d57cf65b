/*
 * Exercises AgentWebActivity's media bridge handlers against a local MockWebServer: picking and
 * compressing images, camera capture, video and audio recording, file upload and delete, and the
 * two players. Each test sends a handler call with JSON data through call and plays the started
 * screens by hand through open, album, back or receiveResult. It queues the upload reply with
 * serverAnswers and reads the page's answer with answer, which polls because replies can arrive
 * after the call returns. Native graphics mode lets real JPEGs be encoded and decoded, and setUp
 * swaps the IO scheduler for trampoline so that work stays on the calling thread.
 */
package com.galdelin.factory.ui.activity;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.utils.Base64Util;
import com.huantansheng.easyphotos.ui.EasyPhotosAlbumActivity;
import com.just.agentweb.jsbridge.BridgeWebView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaUploadTest {

    private final MockWebServer server = new MockWebServer();
    private AgentWebActivity a;
    /**
     * The bridge view whose answers are read, kept in its own field because one test replaces the
     * activity's mBridgeWebView.
     */
    private BridgeWebView web;

    @Before
    public void setUp() throws Exception {
        // Robolectric's native graphics is not thread-safe: compress on the calling thread
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        server.start();
        // Uploads go to the mock server.
        GaldeLinApplication.SERVERURL = server.url("/").toString();
        // Granting these up front keeps the handlers from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a = Robolectric.buildActivity(AgentWebActivity.class).setup().get();
        web = a.mBridgeWebView;
        // Drains the looper so work posted during setup is done before the first call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        RxJavaPlugins.reset();
    }

    @Test
    public void chooseImageFromAlbumAnswersCompressedBase64AndSetsImages() throws Exception {
        // Asks for at most 2 compressed album images; three are picked below, and only two come
        // back.
        call("chooseImage", "{\"count\":2,\"sizeType\":[\"compressed\"],\"sourceType\":[\"album\"]}");
        BridgeWebView page = new BridgeWebView(a);
        a.mBridgeWebView = page; // the setimage call goes here, the answer to the bridge's own view
        album(jpeg("a.jpg"), jpeg("b.jpg"), jpeg("c.jpg"));
        JSONArray images = new JSONArray(answer());
        assertEquals(2, images.length());
        byte[] image = Base64.decode(images.getString(0), Base64.DEFAULT);
        // The 2048-pixel-wide source comes back 1024 pixels wide after compression.
        assertEquals(1024, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        String setImage = shadowOf(page).getLastLoadedUrl();
        // The last loaded URL is a script call; the text between the first '(' and the final
        // character is its JSON argument.
        JSONObject message = new JSONObject(setImage.substring(setImage.indexOf('(') + 1, setImage.length() - 1));
        assertEquals("setimage", message.getString("actionname"));
        // The page view also receives a setimage message carrying the same array as the answer.
        assertEquals(images.toString(), message.getJSONObject("data").getJSONArray("images").toString());
    }

    @Test
    public void chooseImageFromCameraOrTheSheet() throws Exception {
        // A camera-only request goes straight to CameraActivity without the sheet.
        call("chooseImage", "{\"count\":1,\"sizeType\":[],\"sourceType\":[\"camera\"]}");
        assertStarted(CameraActivity.class, AgentWebActivity.SELECT_IMAGE);
        // Item 0 is the camera entry and item 1 the album entry; the labels are checked before
        // each tap.
        for (int item = 0; item < 2; item++) {
            call("chooseImage", "{\"count\":3,\"sizeType\":[],\"sourceType\":[\"album\",\"camera\"]}");
            LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.action_sheet_items);
            assertEquals(a.getString(R.string.photograph), ((TextView) items.getChildAt(0)).getText().toString());
            assertEquals(a.getString(R.string.photo_album), ((TextView) items.getChildAt(1)).getText().toString());
            items.getChildAt(item).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (item == 0) {
                assertStarted(CameraActivity.class, AgentWebActivity.SELECT_IMAGE);
            } else {
                Intent album = assertStarted(EasyPhotosAlbumActivity.class, AgentWebActivity.SELECT_IMAGE).intent;
                // The album screen is given the requested count of 3.
                assertEquals(3, album.getIntExtra(EasyPhotosAlbumActivity.EXTRA_COUNT, 0));
            }
        }
    }

    @Test
    public void uploadImageSendsTheAnswerWithOriginalOrCompressedBase64() throws Exception {
        call("uploadImage", "{\"originImage\":true,\"sourceType\":[\"camera\"]}");
        // The flow runs two screens deep: the camera screen starts another screen, whose capture
        // intent names the output file.
        Activity camera = open(a);
        Activity shot = open(camera);
        IntentForResult capture = shadowOf(shot).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the picture a system camera would have saved at EXTRA_OUTPUT.
        try (OutputStream out = a.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(2048, 1700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Results then travel back up the chain, capture to shot, shot to camera, camera to
        // activity; the reply is queued before the last step starts the upload.
        shadowOf(shot).receiveResult(capture.intent, RESULT_OK, null);
        back(camera, shot);
        serverAnswers("p.jpg");
        back(a, camera);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.image_upload), shadowOf(progress).getMessage().toString());
        JSONObject answer = new JSONObject(answer());
        assertEquals("id-p.jpg", answer.getString("fileId"));
        // With originImage true the saved file itself is uploaded and encoded; it is taken as the
        // first file listed in the pictures directory.
        File original = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"" + original.getName() + "\""));
        assertEquals(Base64Util.encodeFile2Base64(original), answer.getString("base64Image"));
        assertFalse(progress.isShowing());

        // With originImage false the album image is compressed first, so its width drops from 2048
        // to 1024 and its Base64 differs from the picked file's.
        call("uploadImage", "{\"originImage\":false,\"sourceType\":[\"album\"]}");
        File picked = jpeg("d.jpg");
        String pickedBase64 = Base64Util.encodeFile2Base64(picked);
        serverAnswers("d.jpg");
        album(picked);
        String base64 = new JSONObject(answer()).getString("base64Image");
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        assertEquals(1024, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
        assertFalse(base64.equals(pickedBase64));
    }

    @Test
    public void recodeVideoUploadsOrAnswersTheLocalPath() throws Exception {
        File video = file("v.mp4");
        // saveToAlbum 0 uploads and deletes the recording, 2 uploads and keeps it, and 1 skips the
        // upload and answers the local path.
        Intent capture = record("recodeVideoAndUpload", "{\"secondTime\":10,\"saveToAlbum\":0}");
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // secondTime becomes the capture's duration limit.
        assertEquals(10, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        serverAnswers("v.mp4");
        // The capture is answered directly on the activity, with the file as data, as a system
        // recorder would do.
        shadowOf(a).receiveResult(capture, RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertUploaded(new JSONObject(answer()), "v.mp4");
        assertTrue(server.takeRequest().getBody().readUtf8().contains("filename=\"v.mp4\""));
        assertFalse(video.exists());

        video = file("w.mp4");
        capture = record("recodeVideoAndUpload", "{\"secondTime\":10,\"saveToAlbum\":2}");
        serverAnswers("w.mp4");
        shadowOf(a).receiveResult(capture, RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertUploaded(new JSONObject(answer()), "w.mp4");
        assertTrue(video.exists());

        capture = record("recodeVideoAndUpload", "{\"secondTime\":10,\"saveToAlbum\":1}");
        // No reply is queued because with saveToAlbum 1 nothing is uploaded.
        shadowOf(a).receiveResult(capture, RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(video.getPath(), new JSONObject(answer()).getString("localPath"));

        capture = record("recodeVideoAndUpload", "{\"secondTime\":10,\"saveToAlbum\":1}");
        // A cancelled capture answers cancel as true.
        shadowOf(a).receiveResult(capture, RESULT_CANCELED, null);
        assertTrue(new JSONObject(answer()).getBoolean("cancel"));
    }

    @Test
    public void recodeAudioOpensTheRecorderAndUploadsOrAnswersTheLocalPath() throws Exception {
        File voice = file("r.amr");
        // Audio uses the app's own recorder screen, with the limit passed as durationLimit;
        // saveToLocal 0 uploads and deletes, and 1 answers the local path.
        Intent recorder = record("recodeAudioAndUpload", "{\"secondTime\":8,\"saveToLocal\":0}");
        assertEquals(VoiceRecordActivity.class.getName(), recorder.getComponent().getClassName());
        assertEquals(8, recorder.getIntExtra("durationLimit", 0));
        serverAnswers("r.amr");
        // The recorder hands back the file path in its path extra, not as data.
        shadowOf(a).receiveResult(recorder, RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        assertUploaded(new JSONObject(answer()), "r.amr");
        assertFalse(voice.exists());

        voice = file("s.amr");
        recorder = record("recodeAudioAndUpload", "{\"secondTime\":8,\"saveToLocal\":1}");
        shadowOf(a).receiveResult(recorder, RESULT_OK, new Intent().putExtra("path", voice.getPath()));
        assertEquals(voice.getPath(), new JSONObject(answer()).getString("localPath"));

        recorder = record("recodeAudioAndUpload", "{\"secondTime\":8,\"saveToLocal\":1}");
        shadowOf(a).receiveResult(recorder, RESULT_CANCELED, null);
        assertTrue(new JSONObject(answer()).getBoolean("cancel"));
    }

    @Test
    public void uploadFileDeleteFileAndPlayers() throws Exception {
        File doc = file("doc.txt");
        serverAnswers("doc.txt");
        // deleteFile true removes the file once the upload has answered.
        call("uploadFile", "{\"filePath\":\"" + doc.getPath() + "\",\"deleteFile\":true}");
        assertUploaded(new JSONObject(answer()), "doc.txt");
        assertFalse(doc.exists());

        File old = file("old.txt");
        call("deleteFile", "{\"filePath\":\"" + old.getPath() + "\"}");
        assertFalse(old.exists());

        call("playVideo", "{\"filePath\":\"file:///sdcard/v.mp4\"}");
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("video/*", view.getType());
        assertEquals("file:///sdcard/v.mp4", view.getDataString());

        // playAudio reuses the recorder screen in player mode.
        call("playAudio", "{\"filePath\":\"/sdcard/r.amr\"}");
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(VoiceRecordActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("/sdcard/r.amr", player.getStringExtra("path"));
        assertTrue(player.getBooleanExtra("isPlayerType", false));
    }

    @Test
    public void selectAndUploadDeviceFileChecksTheSizeAndAnswers() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"fileId\":\"5\"}"));
        // maxSize 1 accepts this 9-byte file and rejects the 2048-byte one below.
        pickDeviceFile(file("small.txt"));
        JSONObject answer = new JSONObject(answer());
        assertTrue(answer.getBoolean("isSuccess"));
        // jsonObj carries the server body as raw text.
        assertEquals("{\"fileId\":\"5\"}", answer.getString("jsonObj"));
        String body = server.takeRequest().getBody().readUtf8();
        // The multipart field is named fName.
        assertTrue(body.contains("name=\"fName\"") && body.contains("filename=\"small.txt\""));

        File big = new File(a.getCacheDir(), "big.bin");
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[2048]);
        }
        pickDeviceFile(big);
        assertEquals("Too big", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no upload started
    }

    @Test
    public void uploadCallbacksOnOtherStatusAndNoAnswer() throws Exception {
        File doc = file("doc.txt");
        // A 500 reply to uploadFile answers nothing and keeps the file even with deleteFile true.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("bad"));
        call("uploadFile", "{\"filePath\":\"" + doc.getPath() + "\",\"deleteFile\":true}");
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertNull(PageBridge.answer(web));
        assertTrue(doc.exists());

        // This handler answers failures too: isSuccess false, with the error body as jsonObj.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("bad"));
        pickDeviceFile(doc);
        JSONObject answer = new JSONObject(answer());
        assertFalse(answer.getBoolean("isSuccess"));
        assertEquals("bad", answer.getString("jsonObj"));

        // With the server gone the request fails outright: jsonObj is empty and the request-failed
        // toast is shown.
        server.shutdown();
        pickDeviceFile(doc);
        answer = new JSONObject(answer());
        assertFalse(answer.getBoolean("isSuccess"));
        assertEquals("", answer.getString("jsonObj"));
        assertEquals(a.getString(R.string.base_request_failed), ShadowToast.getTextOfLatestToast());

        // On a stopped server, uploadFile behaves as it does on a 500: no answer, and the file is
        // kept.
        call("uploadFile", "{\"filePath\":\"" + doc.getPath() + "\",\"deleteFile\":true}");
        await(() -> !progress.isShowing());
        assertNull(PageBridge.answer(web));
        assertTrue(doc.exists());
    }

    /**
     * Works like a BooleanSupplier but may throw, because answers are read through methods that
     * declare Exception.
     */
    private interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Up to 400 rounds of a looper drain plus a 25 ms real sleep, about ten seconds, then a final
     * assert.
     */
    private static void await(Check check) throws Exception {
        for (int i = 0; i < 400 && !check.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(check.holds());
    }

    private void call(String handler, String data) throws Exception {
        // Loading about:blank first clears what the previous call left, which is why a failed
        // upload can be checked for a null answer.
        web.loadUrl("about:blank");
        PageBridge.call(web, handler, data);
    }

    private String answer() throws Exception {
        // Polls until an answer appears, then reads it again to return it.
        await(() -> PageBridge.answer(web) != null);
        return PageBridge.answer(web);
    }

    private Intent record(String handler, String data) throws Exception {
        // For handlers that start a screen for a result; the intent is returned so the test can
        // answer it.
        call(handler, data);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    private void pickDeviceFile(File file) throws Exception {
        // The message is the text the too-big case expects in the toast.
        Intent pick = record("selectAndUploadDevcieFile", "{\"maxSize\":1,\"message\":\"Too big\"}");
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(a).receiveResult(pick, RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void serverAnswers(String name) {
        // The reply fields derive from the name: "v.mp4" gives fileName v.mp4, fileId id-v.mp4 and
        // a cosPath ending in v.mp4, the same three that assertUploaded checks.
        server.enqueue(new MockResponse().setBody(
                "{\"cosPath\":\"http://cos/" + name + "\",\"fileName\":\"" + name + "\",\"fileId\":\"id-" + name + "\"}"));
    }

    private static void assertUploaded(JSONObject answer, String name) throws Exception {
        // cancel must be false, and urlString, fileName and fileId must echo the reply built by
        // serverAnswers.
        assertFalse(answer.getBoolean("cancel"));
        assertEquals("http://cos/" + name, answer.getString("urlString"));
        assertEquals(name, answer.getString("fileName"));
        assertEquals("id-" + name, answer.getString("fileId"));
    }

    private IntentForResult assertStarted(Class<?> screen, int requestCode) {
        // Consumes the next started-for-result intent, so consecutive calls check consecutive
        // starts.
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** The screen the caller started for a result, created from the caller's intent. */
    private static Activity open(Activity caller) throws Exception {
        // The class comes from the intent's component, so only explicit intents can be opened this
        // way.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        Class<? extends Activity> screen = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Hands the finished screen's result to the caller. */
    private static void back(Activity caller, Activity screen) {
        // The screen must already be finishing; its result code and data go back under its own
        // starting intent.
        assertTrue(screen.isFinishing());
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** The album screen, with the system picker answering the given files. */
    private void album(File... files) throws Exception {
        Activity album = open(a);
        // The first file becomes the clip's own item and the rest are added after it, so at least
        // one file is required.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // The album's own picker request receives the clip as its result, and then the album's
        // result goes back to the activity.
        shadowOf(album).receiveResult(shadowOf(album).getNextStartedActivityForResult().intent, RESULT_OK, picked);
        back(a, album);
    }

    private File jpeg(String name) throws Exception {
        // A 2048 by 1700 JPEG at quality 100 in the cache directory; its width is the baseline for
        // the 1024-pixel checks.
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(2048, 1700, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    private File file(String name) throws Exception {
        // The content is the name's UTF-8 bytes, so "small.txt" is 9 bytes, well below big.bin's
        // 2048.
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file;
    }
}
