// Stand-in: replaces com.huantansheng.easyphotos.EasyPhotos (EasyPhotos). createCamera takes a photo
// with the system camera app, createAlbum picks images with the system picker; both hand the image
// paths back to the caller's onActivityResult as an ArrayList<String> extra under RESULT_PATHS.
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /** Result extra: ArrayList<String> of image file paths. */
    public static final String RESULT_PATHS = "keyOfEasyPhotosResultPaths";

    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, AlbumBuilder.StartupType.CAMERA);
    }

    /**
     * isShowCamera: the system picker has no camera tile, so it is not used.
     * imageEngine: the system picker draws its own thumbnails, so it is not used.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, AlbumBuilder.StartupType.ALBUM);
    }
}
