/*
 * Surface view that shows the output of one port of the shared PlayM4 Player. When its surface is
 * created it passes the holder to setVideoWindow, and when the surface is destroyed it passes null
 * to detach. setPort must be called before the surface appears; while the port is −1 both
 * callbacks do nothing. The gesture callbacks are empty and report every event as unhandled.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvoro.iVMS.global.GlobalAppManager;

import org.MediaPlayer.PlayM4.Player;

public class CustomSurfaceView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {

    private String logTag = "CustomSurfaceView";

    /**
     * −1 means no port is assigned yet, and the surface callbacks skip the player in that case.
     */
    private int port = -1;

    private Surface surface;

    private Player player = null;

    private boolean playing = false;

    public CustomSurfaceView(Context context) {
        super(context);
        initPlayer();
    }

    public CustomSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer();
    }

    public CustomSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initPlayer();
    }

    private void initPlayer() {
        // The Player comes from the app-wide manager. Adding this view as the holder callback is
        // what makes the surfaceCreated and surfaceDestroyed calls happen.
        player = GlobalAppManager.getInstance().getPlaySDKInstance();
        getHolder().addCallback(this);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.playing = isPlaying;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Size or format changes are not passed on to the player.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder.getSurface();

        // Attaches only when a port is set, the surface is valid and a player exists. A failure is
        // logged and not retried.
        if (-1 != port && surface.isValid() && null != player) {
            if (!player.setVideoWindow(port, 0, holder)) {
                Log.e(logTag, "Player setVideoWindow failed!");
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (-1 != port && holder.getSurface().isValid() && null != player) {
            // Passing a null holder detaches the port's video from this surface before it goes
            // away. A failure is only logged.
            if (!player.setVideoWindow(port, 0, null)) {
                Log.e(logTag, "Player releaseVideoWindow failed!");
            }
        }
    }
}
