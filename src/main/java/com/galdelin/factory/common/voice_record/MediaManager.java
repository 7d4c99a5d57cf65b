package com.galdelin.factory.common.voice_record;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one sound file at a time.
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the file from the start, replacing what was playing; the listener is told when it ends.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void stop() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }
}
