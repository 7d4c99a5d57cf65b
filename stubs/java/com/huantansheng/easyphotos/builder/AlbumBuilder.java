// Stand-in: replaces com.huantansheng.easyphotos.builder.AlbumBuilder (EasyPhotos): the builder
// returned by EasyPhotos.createCamera / createAlbum; start(requestCode) opens the camera or album
// screen for a result.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.Intent;

import com.huantansheng.easyphotos.ui.EasyPhotosAlbumActivity;
import com.huantansheng.easyphotos.ui.EasyPhotosCameraActivity;

/**
 * start picks the screen by startup type: the camera screen gets only the authority and the album
 * screen only the count, so setCount has no effect on a camera start.
 */
public class AlbumBuilder {

    public enum StartupType {
        CAMERA,
        ALBUM
    }

    private final Activity activity;
    private final StartupType startupType;
    private String fileProviderAuthority;
    private int count = 1;

    public AlbumBuilder(Activity activity, StartupType startupType) {
        this.activity = activity;
        this.startupType = startupType;
    }

    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        this.fileProviderAuthority = fileProviderAuthority;
        return this;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        this.count = selectorMaxCount;
        return this;
    }

    public void start(int requestCode) {
        Intent intent;
        if (startupType == StartupType.CAMERA) {
            intent = new Intent(activity, EasyPhotosCameraActivity.class);
            intent.putExtra(EasyPhotosCameraActivity.EXTRA_AUTHORITY, fileProviderAuthority);
        } else {
            intent = new Intent(activity, EasyPhotosAlbumActivity.class);
            intent.putExtra(EasyPhotosAlbumActivity.EXTRA_COUNT, count);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
