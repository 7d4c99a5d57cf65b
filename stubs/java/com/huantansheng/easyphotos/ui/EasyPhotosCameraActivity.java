// Stand-in: the camera screen behind EasyPhotos.createCamera (EasyPhotos). It asks the system camera
// app (MediaStore.ACTION_IMAGE_CAPTURE) to write a photo to a new file shared through the app's
// FileProvider (authority from setFileProviderAuthority), then returns the file's path as
// ArrayList<String> EasyPhotos.RESULT_PATHS with RESULT_OK, or RESULT_CANCELED.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * onCreate makes the target file in the external pictures folder and keeps its path, which
 * onSaveInstanceState stores so that a recreated activity can still find the photo.
 * onActivityResult accepts the photo only when the result is OK and the file is not empty;
 * otherwise it deletes the file.
 */
public class EasyPhotosCameraActivity extends Activity {

    public static final String EXTRA_AUTHORITY = "easyPhotosFileProviderAuthority";

    private static final int REQUEST_CAMERA = 11;
    private static final String STATE_PHOTO_PATH = "photoPath";

    private String photoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the camera app is already open; its answer comes to onActivityResult
            photoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
            return;
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
        File photo = new File(dir, name);
        photoPath = photo.getAbsolutePath();
        Uri uri = FileProvider.getUriForFile(this, getIntent().getStringExtra(EXTRA_AUTHORITY), photo);

        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(capture, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_PHOTO_PATH, photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        File photo = new File(photoPath);
        if (resultCode == RESULT_OK && photo.length() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(photoPath);
            Intent result = new Intent();
            result.putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths);
            setResult(RESULT_OK, result);
        } else {
            photo.delete();
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
