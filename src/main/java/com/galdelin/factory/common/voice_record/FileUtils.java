package com.galdelin.factory.common.voice_record;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the recorders: the voice record directory, the video output and path lookups.
 */
public class FileUtils {

    /**
     * The directory the voice recorder writes to, created when missing.
     */
    public static File getAppRecordDir(Context context) {
        File dir = new File(context.getFilesDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Deletes the file at path if there is one.
     */
    public static void delFile(String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        File file = new File(path);
        if (file.isFile()) {
            file.delete();
        }
    }

    /**
     * The folder recorded videos go to, as a Uri.
     */
    public static Uri getOutputMediaFolder() {
        return Uri.fromFile(getMediaDir());
    }

    /**
     * A new video file in the video folder, as a Uri.
     */
    public static Uri getOutputMediaFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return Uri.fromFile(new File(getMediaDir(), "VID_" + timeStamp + ".mp4"));
    }

    private static File getMediaDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The file path behind a file: or media content: Uri; null when a content Uri names no file.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String path = null;
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                }
                cursor.close();
            }
            return path;
        }
        return uri.getPath();
    }
}
