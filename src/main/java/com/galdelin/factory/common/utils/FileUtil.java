/*
 * Maps a uri to a local file path by its scheme and, for document uris, by its provider authority.
 * Checks run in a fixed order: file scheme, then document uri, then plain content scheme; anything
 * else gives null. Most branches end in getDataColumn, which reads the _data column through the
 * content resolver.
 */
package com.galdelin.factory.common.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class FileUtil {

    /**
     * The file path behind a picked file's uri: a file uri's own path, a document of the external
     * storage, downloads or media providers, or the _data column of any other content uri. Null
     * when the uri names no local file.
     */
    public static String getLocalPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Ids here look like "primary:DCIM/a.jpg", which maps to the external storage
                // directory plus "/DCIM/a.jpg". Any other volume, or an id with no colon, gives
                // null.
                String[] split = docId.split(":");
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
                return null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id carries the path itself after the four-character prefix, e.g.
                // "raw:/storage/x.pdf" gives "/storage/x.pdf".
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                // Other ids are parsed as numeric row ids; a non-numeric id throws
                // NumberFormatException out of this method, since nothing here catches it.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.parseLong(docId));
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                // The id has the form type:rowId, e.g. "image:42" looks up _id 42 in the images
                // table. Types other than image, video and audio fall back to the external files
                // table.
                String[] split = docId.split(":");
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }
                return getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
            return null;
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        return null;
    }

    /**
     * Returns the _data value of the first row. It gives null when the query returns no cursor,
     * returns no rows, lacks the column (index -1) or throws. try-with-resources closes the
     * cursor.
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
