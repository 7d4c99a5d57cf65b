// Stand-in: replaces com.uuzuche.lib_zxing.activity.CaptureFragment (lib_zxing). Shows the layout
// given by CodeUtils.setFragmentArgs, opens the back camera (android.hardware.Camera) while resumed,
// shows its preview in the first SurfaceView of that layout (or an off-screen texture when there is
// none), and decodes the preview frames (NV21) with zxing core in the preview callback. The first
// code found calls AnalyzeCallback.onAnalyzeSuccess(thumbnail of the frame, text) once and stops the
// preview; a camera that cannot be opened calls onAnalyzeFailed().
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

public class CaptureFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private static final String TAG = "CaptureFragment";

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final MultiFormatReader reader = new MultiFormatReader();

    private SurfaceView surfaceView;
    private boolean hasSurface;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    private boolean decoded;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments (setFragmentArgs not called, or called with -1), getArguments() is
        // null and this throws, while the library's fragment falls back to its own capture layout.
        int layoutId = getArguments().getInt(CodeUtils.LAYOUT_ID);
        View view = inflater.inflate(layoutId, container, false);
        surfaceView = findSurfaceView(view);
        if (surfaceView != null) {
            surfaceView.getHolder().addCallback(this);
        }
        return view;
    }

    private static SurfaceView findSurfaceView(View view) {
        if (view instanceof SurfaceView) {
            return (SurfaceView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = findSurfaceView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (decoded) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "cannot open the camera", e);
            camera = null;
        }
        if (camera == null) {
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
            return;
        }
        configure(camera);
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        if (surfaceView == null) {
            try {
                camera.setPreviewTexture(new SurfaceTexture(0));
            } catch (IOException e) {
                Log.e(TAG, "cannot set the preview texture", e);
            }
            camera.startPreview();
        } else if (hasSurface) {
            startPreview(surfaceView.getHolder());
        }
    }

    /** Preview size nearest to the screen's (camera sizes are landscape), continuous focus. */
    private void configure(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && ZXingLibrary.screenWidthPx > 0) {
            int wanted = Math.max(ZXingLibrary.screenWidthPx, ZXingLibrary.screenHeightPx);
            int wantedShort = Math.min(ZXingLibrary.screenWidthPx, ZXingLibrary.screenHeightPx);
            Camera.Size best = null;
            long bestDiff = Long.MAX_VALUE;
            for (Camera.Size size : sizes) {
                long diff = Math.abs(size.width - wanted) + Math.abs(size.height - wantedShort);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
            }
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e(TAG, "cannot show the preview", e);
        }
        camera.startPreview();
    }

    @Override
    public void onPause() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null && !decoded) {
            startPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (decoded || data == null) {
            return;
        }
        // Decodes the whole frame on the thread that opened the camera, the main thread here,
        // while the library crops the frame to the viewfinder's framing rectangle and decodes it
        // on a separate decode thread.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
            return;
        } finally {
            reader.reset();
        }
        decoded = true;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        int[] pixels = source.renderThumbnail();
        Bitmap bitmap = Bitmap.createBitmap(pixels, source.getThumbnailWidth(), source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        if (analyzeCallback != null) {
            // Only the callback runs on success, while the library's fragment also plays its beep
            // and vibrates before reporting.
            analyzeCallback.onAnalyzeSuccess(bitmap, result.getText());
        }
    }
}
