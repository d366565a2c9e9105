/*
 * Each playSound call builds its own MediaPlayer, so quick calls overlap instead of cutting each
 * other off.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.dratelix.smart.R;

import java.io.IOException;

/**
 * Plays the camera shutter sound once per call. Each player releases itself when the sound ends,
 * and failures are only logged.
 */
public class CameraSound {

    private Context context;

    public CameraSound(Context context) {
        this.context = context;
    }

    public void playSound() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            AssetFileDescriptor fileDescriptor = context.getResources().openRawResourceFd(R.raw.camera_shutter);
            mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                    fileDescriptor.getLength());
            // Closed as soon as setDataSource returns, because the player keeps its own handle to
            // the data.
            fileDescriptor.close();
            // Set before start, so even a short sound releases the player when it ends.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepare is synchronous and blocks the caller until the player can start.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            // On either failure the player is released here, because the completion listener will
            // never fire.
            e.printStackTrace();
            mediaPlayer.release();
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
        }
    }
}
