/*
 * Shared fixtures for the Robolectric camera tests. They provide a SurfaceView shadow that hands
 * out a real Surface and per-test set-up of the app-wide manager and of HCNetSDK's device list.
 * They also provide helpers that add a device with its channels selected and start the app at its
 * loading screen, plus a wait that polls while running the main looper. A test calls reset()
 * first, then the device and preference helpers, then startFromLoading(), and finish() in its
 * tear-down. reset() and finish() share the serial executor and the list of opened screens through
 * static fields, so they assume one test runs at a time.
 */
package com.elvoro.iVMS.realplay;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.login.LoadingActivity;
import com.hikvision.netsdk.HCNetSDK;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

/**
 * Shared set-up of the camera tests (live view and playback).
 * Use {@code @Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)}: Robolectric's own
 * SurfaceView holder has no Surface, so the windows could never play.
 */
public final class CameraTestSupport {

    /**
     * addDevice puts every device on this address, so the port is what tells devices apart.
     */
    public static final String DEVICE_IP = "127.0.0.1";

    /** A SurfaceView whose holder gives a valid Surface, as on a phone once the window is shown. */
    @Implements(SurfaceView.class)
    public static class ShadowValidSurfaceView extends ShadowSurfaceView {
        /**
         * There is one holder per shadowed view, so every getHolder() call returns the same holder
         * and with it the same Surface.
         */
        private final ValidHolder holder = new ValidHolder();

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }

    static class ValidHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        private Surface surface;

        @Override
        public synchronized Surface getSurface() {
            // Made on first request and kept; the method is synchronized, so two threads asking at
            // once still get the same Surface.
            if (surface == null) {
                surface = new Surface(new SurfaceTexture(0));
            }
            return surface;
        }
    }

    public interface Condition {
        /**
         * waitFor polls this after each idle of the main looper; an exception thrown here ends the
         * wait and reaches the test.
         */
        boolean holds() throws Exception;
    }

    /** The serial executor of the running test, and the screens startFromLoading opened in it. */
    private static ThreadPoolExecutor executor;
    /**
     * finish() closes every screen in this list and then empties it; null entries are allowed and
     * skipped.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

    private CameraTestSupport() {
    }

    /**
     * A fresh camera half for each test: the app-wide manager is built again (the former one's
     * watchdog stopped), the device list re-read, and background tasks run on a serial executor of
     * their own, so a task a former test left running does not hold this test's tasks back.
     */
    public static void reset() throws Exception {
        // One core thread, one thread at most, no keep-alive and an unbounded queue: tasks run one
        // at a time in the order they were handed in, and none is refused.
        executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        // AsyncTasks started after this run on that executor instead of the shared default one.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        // The singleton is reached through its private static field, so the former test's manager
        // can be stopped and then cleared from it.
        Field f = GlobalAppManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        GlobalAppManager former = (GlobalAppManager) f.get(null);
        if (former != null) {
            // its watchdog wakes once more: fresh activity keeps it from logging out this test's devices
            former.getDeviceManager().setLastDeviceActionTime();
            former.getDeviceManager().stopWatchDeviceThread();
        }
        f.set(null, null);
        // HCNetSDK then starts again from its device list.
        HCNetSDK.reloadDevices();
    }

    /** The stand-in's devices from a test's own file, written with these lines. */
    public static void useDevices(File file, String lines) throws Exception {
        // FileWriter replaces any former content of the file; each device takes one line ending in
        // a newline, in the format the tests pass.
        FileWriter out = new FileWriter(file);
        out.write(lines);
        out.close();
        // The property points HCNetSDK at this file and stays set until restoreDevices(), which
        // finish() calls.
        System.setProperty("camera.devices", file.getPath());
        HCNetSDK.reloadDevices();
    }

    /** Back to the stand-in's own device file. */
    public static void restoreDevices() {
        // Once the property is gone, reloadDevices() goes back to its default device file.
        System.clearProperty("camera.devices");
        HCNetSDK.reloadDevices();
    }

    /** What CameraView stores for a camera tile: the device on 127.0.0.1 and its channels selected for live view. */
    public static DeviceInfo addDevice(int port, String password, int... channels) {
        GlobalAppManager manager = GlobalAppManager.getInstance();
        // After reset() the manager has no database yet, so the first addDevice of a test opens it
        // and loads the stored devices before adding; later calls skip this step.
        if (manager.getDbEngine() == null) {
            manager.initDB(RuntimeEnvironment.getApplication());
            manager.getDeviceManager().getDeviceList();
        }
        // For port 8000 the device is named cam8000, with user admin and the given password.
        DeviceInfo device = new DeviceInfo("cam" + port, "", 1, DEVICE_IP, port, "admin", password);
        ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>();
        for (int channel : channels) {
            // Channel names are two-digit numbers: channel 1 is named 01 and channel 12 is named
            // 12.
            list.add(new ChannelInfo(0, String.format("%02d", channel), 1, channel, true));
        }
        device.setChannelList(list);
        manager.getDeviceManager().addDevice(device);
        // Selected entries refer to the device by the ID read after it was added, one entry per
        // channel in the order given; reCreateAllSelected(true) then runs once for the whole list.
        for (int channel : channels) {
            manager.getSelectedList().add(new SelectedChannel(device.getID(), 1, channel));
        }
        manager.getSelectedChannelManager().reCreateAllSelected(true);
        return device;
    }

    /** Marks this version as already started once, so LoadingActivity goes straight to live view. */
    public static void markStartedBefore() {
        // Integer.MAX_VALUE is at least any real version code. commit() writes synchronously, so
        // the value is in place before LoadingActivity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putInt("current_version_code", Integer.MAX_VALUE).putBoolean("guide_menu", false).commit();
    }

    /** Starts the camera half at LoadingActivity and returns the screen it opens, built and shown. */
    public static ActivityController<?> startFromLoading() throws Exception {
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // A one-element array lets the anonymous Condition hand the intent back, since it can only
        // capture final locals.
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            public boolean holds() {
                // Each poll takes the next started intent, if there is one, while waitFor keeps
                // the looper running so LoadingActivity can get there.
                next[0] = shadowOf(loading).getNextStartedActivity();
                return next[0] != null;
            }
        });
        // The class is whatever the intent names; it is built with that intent and taken through
        // setup() to resumed and visible.
        ActivityController<?> screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                .asSubclass(android.app.Activity.class), next[0]).setup();
        // Recorded so finish() closes this screen even if the test passes nothing.
        opened.add(screen);
        return screen;
    }

    /**
     * For a test's tear-down: closes the screens startFromLoading opened and the given ones, as a
     * person leaving them would, lets the tasks they started finish, so that no task of this test
     * answers into the next one (after reset() has built the app-wide manager again), and puts
     * back the stand-in's own devices.
     */
    public static void finish(ActivityController<?>... screens) throws Exception {
        for (ActivityController<?> screen : screens) {
            // Screens passed in join the ones startFromLoading() opened; a screen listed twice is
            // skipped the second time because it is already destroyed.
            opened.add(screen);
        }
        for (ActivityController<?> screen : opened) {
            // Screens the test already destroyed are left alone; the rest go through pause, stop
            // and destroy, the order in which a leaving user causes them.
            if (screen != null && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        opened.clear();
        // For up to thirty seconds, the test's serial executor, AsyncTask's pool and the main
        // looper must all be idle at the same check.
        waitFor(new Condition() {
            public boolean holds() {
                // AsyncTask.THREAD_POOL_EXECUTOR is declared as an Executor; the cast needs it to
                // be the ThreadPoolExecutor it is on Android.
                return idle(executor) && idle((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR)
                        && shadowOf(Looper.getMainLooper()).isIdle();
            }
        }, 30000);
        // Cleared so that idle() treats the executor as absent until reset() makes a new one.
        executor = null;
        restoreDevices();
    }

    private static boolean idle(ThreadPoolExecutor e) {
        // A null executor counts as idle; otherwise no task may be running and none may be
        // waiting.
        return e == null || (e.getActiveCount() == 0 && e.getQueue().isEmpty());
    }

    /** Storage, free space and the shutter sound, as a phone would have them. */
    public static void prepareCapture() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The external storage directory reports 100000 blocks in total, free and available, so a
        // free-space check on it finds room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // Every media source reports a 100 ms duration and no preparation delay, so a
                // player for the shutter sound can prepare at once.
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(Condition condition) throws Exception {
        waitFor(condition, 5000);
    }

    private static void waitFor(Condition condition, long ms) throws Exception {
        // The deadline uses wall-clock time, not looper time, because the background threads run
        // in real time.
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            // Idling first runs whatever the background tasks posted back, so the condition sees
            // their effect. The condition is checked before the deadline, so even a zero timeout
            // checks it once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // Whole seconds by integer division: 5000 ms reads as 5 s and 30000 ms as 30 s.
                throw new AssertionError("condition not met within " + ms / 1000 + " s");
            }
            // The short sleep gives the executor threads time to post their results.
            Thread.sleep(20);
        }
    }

    /** The live view's manager, which holds the windows. */
    public static LiveManager liveManager(RealPlayActivity live) throws Exception {
        // RealPlayActivity keeps its LiveManager in a private field, so it is read by reflection.
        Field f = RealPlayActivity.class.getDeclaredField("liveManager");
        f.setAccessible(true);
        return (LiveManager) f.get(live);
    }
}
