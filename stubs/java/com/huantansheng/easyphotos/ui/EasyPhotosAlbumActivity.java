// Stand-in: the album screen behind EasyPhotos.createAlbum (EasyPhotos). It opens the system picker
// (ACTION_GET_CONTENT image/*, several images when the count is above 1), copies at most count picked
// images to files in the app's cache dir, and returns their paths as ArrayList<String>
// EasyPhotos.RESULT_PATHS with RESULT_OK, or RESULT_CANCELED.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.huantansheng.easyphotos.EasyPhotos;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * onCreate opens the picker only on a fresh start and skips it when restored from saved state.
 * onActivityResult takes the URIs from the clip data, or else from the single data URI, and copies
 * each to a cache file named by one timestamp and its index. Any URI that fails to copy is logged
 * and skipped, and the result is RESULT_CANCELED when no file was copied.
 */
public class EasyPhotosAlbumActivity extends Activity {

    public static final String EXTRA_COUNT = "easyPhotosCount";

    private static final String TAG = "EasyPhotosAlbum";
    private static final int REQUEST_PICK = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // the picker is already open; its answer comes to onActivityResult
            return;
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("image/*");
        if (getCount() > 1) {
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private int getCount() {
        return getIntent().getIntExtra(EXTRA_COUNT, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            File dir = new File(getCacheDir(), "easyphotos");
            dir.mkdirs();
            long time = System.currentTimeMillis();
            for (int i = 0; i < uris.size() && paths.size() < getCount(); i++) {
                File file = new File(dir, "IMG_" + time + "_" + i + "." + extensionOf(uris.get(i)));
                try {
                    copy(uris.get(i), file);
                    paths.add(file.getAbsolutePath());
                } catch (IOException e) {
                    Log.e(TAG, "cannot copy " + uris.get(i), e);
                }
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putStringArrayListExtra(EasyPhotos.RESULT_PATHS, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private String extensionOf(Uri uri) {
        String type = getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        return extension == null ? "jpg" : extension;
    }

    private void copy(Uri uri, File file) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
