/*
 * Hosts a CaptureFragment in scan_fragment_container, set up with a custom camera layout, and
 * listens for its outcome through analyzeCallback. Both outcomes build a Bundle, and finishWith()
 * attaches it as extras to a RESULT_OK result and closes the screen. Callers must therefore read
 * result_type, not the result code, to tell success from failure.
 */
package com.galdelin.factory.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galdelin.factory.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

/**
 * Scans one code with the camera and returns it with RESULT_OK: extra "result_type" 1 and the text
 * in "result_string", or "result_type" 2 when the scan failed.
 */
public class ScanActivity extends AppCompatActivity {

    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_activity_layout);

        CaptureFragment captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.gy_code_camera_layout);
        // analyzeCallback is a field initialised when the instance is constructed, so it is
        // already set when onCreate runs, even though it is declared further down.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.scan_fragment_container, captureFragment).commit();
    }

    private final CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, RESULT_SUCCESS);
            bundle.putString(RESULT_STRING, result);
            finishWith(bundle);
        }

        @Override
        public void onAnalyzeFailed() {
            Bundle bundle = new Bundle();
            bundle.putInt(RESULT_TYPE, RESULT_FAILED);
            // An empty string rather than no entry, so a failed scan still carries a non-null
            // result_string.
            bundle.putString(RESULT_STRING, "");
            finishWith(bundle);
        }
    };

    private void finishWith(Bundle bundle) {
        Intent resultIntent = new Intent();
        resultIntent.putExtras(bundle);
        // The code is RESULT_OK even for a failed scan; only result_type carries the outcome.
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
