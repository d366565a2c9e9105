/*
 * Robolectric tests for the live view screen, which register simulated devices through
 * CameraTestSupport, start the app from its loading screen and then poll until an exact number of
 * windows is playing. startLive must run before any helper, because it sets the LiveManager and
 * LiveViewGroup that windowsIn, window, text and gesture read. Windows are found by their serial,
 * and counted only when they are in the given status and hold a live channel. gesture sends a down
 * event, four moves and an up event to the group, so the same helper gives a tap (0, 0), a drag or
 * a swipe. setUp resets the support state and tearDown finishes it, around every test.
 */
package com.elvoro.iVMS.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.LiveViewGroup;
import com.elvoro.iVMS.devicemanager.DeviceListActivity;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.playback.PlayBackActivity;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;
import com.elvoro.iVMS.sysconfig.SysConfigActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Every test in the class runs with CameraTestSupport's surface view shadow in place of the
 * framework one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)
public class RealPlayActivityTest {

    /**
     * A fresh folder per test, deleted afterwards; only the failure test uses it, for its devices
     * file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startLive and read by every helper, so calling a helper before startLive ends in a
     * NullPointerException.
     */
    private LiveManager lm;
    private LiveViewGroup group;

    @Before
    public void setUp() throws Exception {
        // Reset comes first, so markStartedBefore acts on clean state and not on what a previous
        // test left behind.
        CameraTestSupport.reset();
        CameraTestSupport.markStartedBefore();
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, including failed ones, so the support state never leaks into the
        // next test.
        CameraTestSupport.finish();
    }

    private RealPlayActivity startLive(final int playingWindows) throws Exception {
        // The cast assumes that starting from the loading screen ends on the live screen; any
        // other screen throws ClassCastException here.
        RealPlayActivity live = (RealPlayActivity) CameraTestSupport.startFromLoading().get();
        lm = CameraTestSupport.liveManager(live);
        group = lm.getLiveViewGroup();
        // Exact equality: startLive(2) waits until two windows play, not at least two;
        // startLive(0) can return at once, before any window has even tried to play.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return windowsIn(WindowStatus.PLAYING) == playingWindows;
            }
        });
        return live;
    }

    /**
     * The same exact-count wait as startLive, for use after a gesture changes how many windows
     * play.
     */
    private void waitForPlaying(final int n) throws Exception {
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return windowsIn(WindowStatus.PLAYING) == n;
            }
        });
    }

    private int windowsIn(WindowStatus status) {
        int n = 0;
        for (PlayWindow w : lm.getWindowStructList()) {
            // Both conditions are needed: a window in the PLAYING status that has no live channel
            // is not counted. With three channel windows playing and one empty window, PLAYING
            // gives 3.
            if (w.getWindowStatus() == status && w.getPlayViewItemContainer().isHaveLiveChannel()) {
                n++;
            }
        }
        return n;
    }

    private PlayWindow window(int serial) {
        for (PlayWindow w : lm.getWindowStructList()) {
            if (w.getPlayViewItemContainer().getWindowSerial() == serial) {
                return w;
            }
        }
        // An AssertionError, and not a null, so a wrong serial fails the test with the serial in
        // its message.
        throw new AssertionError("no window " + serial);
    }

    private String text(int serial) {
        return window(serial).getPlayViewItemContainer().getWindowInfoText().getText().toString();
    }

    /** Touches the group at a window's centre, then moves by (dx, dy) in steps and lifts. */
    private void gesture(int serial, int dx, int dy) {
        // The centre is in window coordinates, the same space the group receives events in. For a
        // window at (0, 100) that is 200 by 150, the touch lands at (100, 175).
        View w = window(serial).getPlayViewItemContainer().getWindowLayout();
        int[] xy = new int[2];
        w.getLocationInWindow(xy);
        float x = xy[0] + w.getWidth() / 2f, y = xy[1] + w.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four equal steps. With dx = -300 the moves are at x - 75, x - 150, x - 225 and x -
            // 300, and the up event is at x - 300. All events share one down and event time.
            group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE,
                    x + dx * i / 4f, y + dy * i / 4f, 0));
        }
        group.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Runs the work the touch handling posted to the main thread, so the assertions after a
        // gesture see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoSelectedChannelsPlayInTwoWindows() throws Exception {
        // One device with channels 1 and 2, so two windows are expected to play.
        CameraTestSupport.addDevice(8000, "cam8000pw", 1, 2);
        startLive(2);
        // Both labels have to show the " [Balanced]" suffix before their camera names are checked,
        // because the text is not final until then.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return text(0).endsWith(" [Balanced]") && text(1).endsWith(" [Balanced]");
            }
        });
        assertTrue(group.isManyMode());
        assertTrue(text(0), text(0).startsWith("cam8000-Camera 01"));
        assertTrue(text(1), text(1).startsWith("cam8000-Camera 02"));
    }

    @Test
    public void aWindowDraggedUpToTheBarIsRemovedAndStopAllClearsTheRest() throws Exception {
        CameraTestSupport.addDevice(8000, "cam8000pw", 1, 2, 3);
        RealPlayActivity live = startLive(3);

        // Drags window 1 2000 px upward, far past the top of the screen. Its channel leaves the
        // selection and channels 1 and 3 remain, so index 1 now holds channel 3.
        gesture(1, 0, -2000);
        assertEquals(2, GlobalAppManager.getInstance().getSelectedList().size());
        assertEquals(3, GlobalAppManager.getInstance().getSelectedList().get(1).getChannelNo());
        assertEquals(View.GONE, live.findViewById(R.id.live_bottomframe).getVisibility());

        live.getToolbar().getActionButton(com.elvoro.iVMS.component.Toolbar.Action.STOP_ALL).performClick();
        // After STOP_ALL no window is left playing, which is checked with the same exact-count
        // wait.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return windowsIn(WindowStatus.PLAYING) == 0;
            }
        });
    }

    @Test
    public void tapSelectsDoubleTapTogglesAndSwipeStartsTheNextPage() throws Exception {
        // Five channels over two devices: startLive(4) waits for four, and the fifth, window 4, is
        // still idle, as the next line asserts.
        CameraTestSupport.addDevice(8000, "cam8000pw", 1, 2, 3, 4);
        CameraTestSupport.addDevice(8001, "cam8001pw", 1);
        startLive(4);
        assertEquals(WindowStatus.IDLE, window(4).getWindowStatus());

        // A tap (no movement) selects window 2 and takes the selection away from window 0.
        gesture(2, 0, 0);
        assertTrue(window(2).getPlayViewItemContainer().getWindowLayout().isWindowSelected());
        assertFalse(window(0).getPlayViewItemContainer().getWindowLayout().isWindowSelected());
        // A second tap on the selected window leaves many mode, and then only one window plays.
        // Two more taps bring many mode back, with four playing.
        gesture(2, 0, 0);
        assertFalse(group.isManyMode());
        waitForPlaying(1);
        gesture(2, 0, 0);
        gesture(2, 0, 0);
        assertTrue(group.isManyMode());
        waitForPlaying(4);

        // A 300 px swipe to the left on window 0 turns to page 1. There only window 4 starts, so
        // the playing count drops to one.
        gesture(0, -300, 0);
        assertEquals(1, group.getCurrentPage());
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return window(4).getWindowStatus() == WindowStatus.PLAYING
                        && windowsIn(WindowStatus.PLAYING) == 1;
            }
        });
    }

    @Test
    public void aFailedWindowShowsItsErrorAndItsRefreshIconRetries() throws Exception {
        File devices = tmp.newFile("devices.txt");
        // The devices file starts empty, then a device is added; startLive(0) does not wait for
        // playback, so the refresh icon is awaited instead.
        CameraTestSupport.useDevices(devices, "");
        CameraTestSupport.addDevice(8000, "cam8000pw", 1);
        RealPlayActivity live = startLive(0);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return window(0).getPlayViewItemContainer().getRefreshImageView().getVisibility() == View.VISIBLE;
            }
        });
        // The expected label ends with the info manager's message for error id 7 in brackets.
        String unreachable = GlobalApplication.getInstance().getInfoManager().getErrorStringByID(7);
        assertTrue(text(0), text(0).endsWith(" [" + unreachable + "]"));

        // The devices file is rewritten with a line for the device before the refresh icon is
        // clicked, so the retry can reach PLAYING.
        CameraTestSupport.useDevices(devices, "device 127.0.0.1 8000 admin cam8000pw 4\n");
        window(0).getPlayViewItemContainer().getRefreshImageView().performClick();
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return window(0).getWindowStatus() == WindowStatus.PLAYING;
            }
        });
    }

    @Test
    public void theSideMenuOpensEachScreen() throws Exception {
        CameraTestSupport.addDevice(8000, "cam8000pw", 1);
        RealPlayActivity live = startLive(1);
        ShadowActivity shadow = shadowOf(live);
        // the menu guide on first use; a tap dismisses it for good
        live.getSharedPreferences("system_config", 0).edit().putBoolean("guide_menu", true).commit();
        live.findViewById(R.id.nav_left_button).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.menu_guide_container).getVisibility());
        live.findViewById(R.id.guide_top_container).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.menu_guide_container).getVisibility());
        assertFalse(live.getSharedPreferences("system_config", 0).getBoolean("guide_menu", true));

        // Parallel arrays: menu item i opens screens[i] with request code i + 2, so playback gets
        // 2, device manager 3 and configure 4.
        int[] items = {R.id.playback_container, R.id.device_manager_container, R.id.configure_container};
        Class<?>[] screens = {PlayBackActivity.class, DeviceListActivity.class, SysConfigActivity.class};
        for (int i = 0; i < items.length; i++) {
            live.findViewById(R.id.nav_left_button).performClick();
            live.findViewById(items[i]).performClick();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
            assertEquals(i + 2, started.requestCode);
            // A cancelled result goes back to the live screen before the next item, so the menu is
            // opened again for each.
            shadow.receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        }
        live.findViewById(R.id.nav_left_button).performClick();
        // Choosing the live item from the live screen's own menu does not close the screen.
        live.findViewById(R.id.live_container).performClick();
        assertFalse(live.isFinishing());
    }
}
