package com.galdelin.factory.common.voice_record;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * Records the microphone to a new file in the given directory.
 */
public class AudioManager {

    /**
     * Told when the recorder has started.
     */
    public interface AudioStageListener {
        void wellPrepared();
    }

    private static AudioManager mInstance;

    private final String mDirString;
    private MediaRecorder mMediaRecorder;
    private String mCurrentFilePath;
    private AudioStageListener mListener;

    private AudioManager(String dir) {
        this.mDirString = dir;
    }

    /**
     * The one recorder of the app; the directory of the first call is kept.
     */
    public static synchronized AudioManager getInstance(String dir) {
        if (mInstance == null) {
            mInstance = new AudioManager(dir);
        }
        return mInstance;
    }

    public void setOnAudioStageListener(AudioStageListener listener) {
        this.mListener = listener;
    }

    /**
     * Starts recording into a new file and tells the listener once the recorder runs.
     */
    public void prepareAudio() {
        File dir = new File(mDirString);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, UUID.randomUUID().toString() + ".amr");
        mCurrentFilePath = file.getAbsolutePath();

        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(mCurrentFilePath);
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            if (mListener != null) {
                mListener.wellPrepared();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the recording; the file stays at getCurrentFilePath().
     */
    public void release() {
        if (mMediaRecorder != null) {
            mMediaRecorder.stop();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }
}
