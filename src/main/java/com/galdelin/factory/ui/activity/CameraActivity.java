package com.galdelin.factory.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.huantansheng.easyphotos.EasyPhotos;

/**
 * Takes one photo with the camera and hands the result on unchanged: with RESULT_OK the photo's
 * path is in the "keyOfEasyPhotosResultPaths" list.
 */
public class CameraActivity extends AppCompatActivity {

    private static final int TAKE_PHOTO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            EasyPhotos.createCamera(this)
                    .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                    .start(TAKE_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PHOTO) {
            setResult(resultCode, data);
            finish();
        }
    }
}
