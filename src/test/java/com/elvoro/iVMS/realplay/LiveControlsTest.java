/*
 * Checks the live view's controls from end to end. Each test starts the app at its loading screen
 * with one device on port 8000 and waits until the chosen channels play. It then presses toolbar
 * buttons, touches windows or turns the screen. The results are read from the views, the latest
 * toast, and the device's own state as HCNetSDK holds it. setUp() gives every test a fresh manager
 * and device list and skips the first-start screens, and tearDown() closes the screens and waits
 * for their tasks. Where HCNetSDK has no call that returns a state, it is read from private fields
 * by reflection, so those field names are part of what the tests depend on.
 */
package com.elvoro.iVMS.realplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.AlarmScrollBar;
import com.elvoro.iVMS.component.Toolbar.Action;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow.WindowStatus;
import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.l;
import com.hikvision.netsdk.q;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.MediaPlayer.PlayM4.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ImageUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)
public class LiveControlsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by startLive(): the controller of the screen LoadingActivity opened, that screen as a
     * RealPlayActivity, its LiveManager, and the device the current window plays.
     */
    private ActivityController<?> controller;
    private RealPlayActivity live;
    private LiveManager lm;
    private DeviceInfo device;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.reset();
        CameraTestSupport.markStartedBefore();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the screen held in controller, which startFromLoading() recorded, and waits for
        // its tasks before the next test's reset() runs.
        CameraTestSupport.finish();
    }

    private void startLive(int... channels) throws Exception {
        CameraTestSupport.addDevice(8000, "cam8000pw", channels);
        // The cast on the next line relies on LoadingActivity going straight to live view, which
        // markStartedBefore() arranged.
        controller = CameraTestSupport.startFromLoading();
        live = (RealPlayActivity) controller.get();
        lm = CameraTestSupport.liveManager(live);
        final int n = channels.length;
        // A window counts once its status is PLAYING and its info text no longer contains the
        // request-playing message. The wait ends when that count equals the number of channels
        // asked for, within five seconds.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                int playing = 0;
                for (PlayWindow w : lm.getWindowStructList()) {
                    if (w.getWindowStatus() == WindowStatus.PLAYING
                            && !w.getPlayViewItemContainer().getWindowInfoText().getText().toString()
                                    .contains(live.getString(R.string.status_request_playing))) {
                        playing++;
                    }
                }
                return playing == n;
            }
        });
        // Taken from what the current window plays, so the user ID passed to the HCNetSDK queries
        // below belongs to that device.
        device = lm.getCurrentWindow().getLiveActionVector().get(0).getDevice();
    }

    private void tap(Action action) {
        // Clicking the toolbar button runs its listener, and idling the looper then runs any work
        // it posted.
        live.getToolbar().getActionButton(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // Sends one event at (1, 1) straight to the view without idling the looper; a down and an
        // up are two calls of this method.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    /** The device's own state of channel 1, as the stand-in keeps it. */
    private Object channelState(String field) throws Exception {
        // Walks HCNetSDK's private fields: the first entry of its devices list, then the entry for
        // key 1 in that device's states map, then the named field. These tests add only one
        // device.
        Object sdk = HCNetSDK.getInstance();
        List<?> devices = (List<?>) get(sdk, "devices");
        Map<?, ?> states = (Map<?, ?>) get(devices.get(0), "states");
        return get(states.get(1), field);
    }

    private static Object get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found and the call throws.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void captureWritesAReadableJpegAndShowsItsPath() throws Exception {
        startLive(1);
        // With storage removed, capture stops at the no-card toast before anything is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(Action.CAPTURE_PIC);
        assertEquals(live.getString(R.string.toast_nosdcard), ShadowToast.getTextOfLatestToast());

        CameraTestSupport.prepareCapture();
        // Getting a system time on the window's port is taken as proof that a decoded picture is
        // there to capture.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() { // a picture is shown
                return Player.getInstance().getSystemTime(lm.getCurrentWindow().getRealPlay().getPort(), new Player.d());
            }
        });
        tap(Action.CAPTURE_PIC);
        // The capture toast frame appears after the capture; the text read next is then the file's
        // path.
        final View toast = live.findViewById(R.id.capturepictoastframe);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return toast.getVisibility() == View.VISIBLE;
            }
        });
        String path = ((TextView) live.findViewById(R.id.capture_pic_text)).getText().toString();
        File picture = new File(path);
        assertEquals(new File(ImageUtils.getPicturePath()), picture.getParentFile());
        assertTrue(path.endsWith(".jpeg"));
        BufferedImage image = ImageIO.read(picture);
        assertNotNull(image);
        assertTrue(image.getWidth() > 0);
        // A JPEG ends with the end-of-image marker FF D9, so its last byte must be 0xD9, and any
        // bytes left after the marker would fail this check.
        byte[] bytes = java.nio.file.Files.readAllBytes(picture.toPath());
        assertEquals((byte) 0xD9, bytes[bytes.length - 1]); // the JPEG alone, no buffer tail
    }

    @Test
    public void aCaptureBeforeTheFirstPictureFails() throws Exception {
        startLive(1);
        CameraTestSupport.prepareCapture();
        PlayWindow window = lm.getCurrentWindow();
        Player player = Player.getInstance();
        int port = window.getRealPlay().getPort();
        // Twelve bytes: the four ASCII bytes of the tag, then 640 and 480 as big-endian ints,
        // which is ByteBuffer's default order.
        byte[] header = java.nio.ByteBuffer.allocate(12).put("SIMH".getBytes()).putInt(640).putInt(480).array();
        synchronized (player) { // the stream waits, so no picture comes in meanwhile
            // the decoder opened afresh from the stream header, with no picture decoded yet
            player.closeStream(port);
            assertTrue(player.openStream(port, header, header.length, 1024));
            // Asked for a picture on the reopened port while the lock is held, the manager returns
            // 0.
            assertEquals(0, lm.requestPicShot(window));
        }
    }

    @Test
    public void soundToggleIsShownOnBothToolbarsAndKeptAcrossWindows() throws Exception {
        startLive(1, 2);
        // The button is selected while sound is on, which it is from the start.
        View sound = live.getToolbar().getActionButton(Action.SOUND);
        assertTrue(sound.isSelected());
        // Touching the second window's layout makes that window current; the toggle keeps its
        // state across the change.
        touch(lm.getLiveViewGroup(), lm.getWindowStructList().get(1).getPlayViewItemContainer().getWindowLayout());
        assertTrue(sound.isSelected()); // another window: the sound stays on
        tap(Action.SOUND);
        assertFalse(sound.isSelected());
        // The landscape toolbar's sound button must follow the same state as the portrait one.
        assertFalse(live.findViewById(R.id.landscape_sound_btn).isSelected());
        tap(Action.SOUND);
        assertTrue(sound.isSelected());
    }

    @Test
    public void talkOpensAndClosesOnTheSelectedWindowAndIsRefusedWhileOpen() throws Exception {
        startLive(1, 2);
        final PlayWindow window = lm.getCurrentWindow();
        tap(Action.VOICE_TALK);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                // Both the window's talk state and the toolbar button must change before the wait
                // ends, within five seconds.
                return window.isVoiceTalking() && live.getToolbar().getActionButton(Action.VOICE_TALK).isSelected();
            }
        });
        // a second window of the device cannot talk while the first one does
        final PlayWindow second = lm.getWindowStructList().get(1);
        // The second window becomes current, and a talk request on it must fail.
        touch(lm.getLiveViewGroup(), second.getPlayViewItemContainer().getWindowLayout());
        tap(Action.VOICE_TALK);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                // Any toast ends the wait; the lines after it check that the toast is the text for
                // error 8021 and that the second window did not start talking.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8021),
                ShadowToast.getTextOfLatestToast());
        assertFalse(second.isVoiceTalking());

        // Back on the first window, the same button ends its talk, which clears the flag and the
        // button's selection.
        touch(lm.getLiveViewGroup(), window.getPlayViewItemContainer().getWindowLayout());
        tap(Action.VOICE_TALK);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return !window.isVoiceTalking() && !live.getToolbar().getActionButton(Action.VOICE_TALK).isSelected();
            }
        });
    }

    /** A tap on the view's top left corner, delivered to the group that handles it. */
    private static void touch(View group, View target) {
        int[] xy = new int[2];
        // The tap lands 5 px right of and below the target's position in the window, and both
        // events carry those coordinates.
        target.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up carry the same time, so the pair reads as a tap rather than a long
            // press.
            group.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + 5, xy[1] + 5, 0));
        }
        // Idling the looper runs any work the tap posted before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void talkIsRefusedForAnUnsupportedAudioFormat() throws Exception {
        // The device file holds a single device whose line ends in audio=5; a talk request on that
        // device must be refused.
        CameraTestSupport.useDevices(tmp.newFile("devices.txt"), "device 127.0.0.1 8000 admin cam8000pw 4 audio=5\n");
        startLive(1);
        tap(Action.VOICE_TALK);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertFalse(lm.getCurrentWindow().isVoiceTalking());
        // The expected toast is the info manager's text for error 8023.
        assertEquals(GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8023),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ptzZoomStartsOnPressAndStopsOnReleaseAndPresetsAreSetAndCalled() throws Exception {
        startLive(1);
        tap(Action.PTZ);
        // The zoom button brings up the zoom-in button, which is checked as visible before it is
        // pressed.
        live.findViewById(R.id.btn_zoom).performClick();
        View zoomIn = live.findViewById(R.id.zoom_in_btn);
        assertEquals(View.VISIBLE, zoomIn.getVisibility());
        // A down alone starts the move, seen as 11 in the channel's moving field; the matching up
        // sets the field back to 0.
        press(zoomIn, MotionEvent.ACTION_DOWN);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() throws Exception {
                return Integer.valueOf(11).equals(channelState("moving"));
            }
        });
        press(zoomIn, MotionEvent.ACTION_UP);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() throws Exception {
                return Integer.valueOf(0).equals(channelState("moving"));
            }
        });

        // a drag to the right on the picture pans right (24) until the finger lifts
        View frame = live.findViewById(R.id.ptz_pop_frame);
        long t = SystemClock.uptimeMillis();
        // All three events share one time; the move is 100 px to the right of the down point, at
        // the same height.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 100, 0));
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() throws Exception {
                return Integer.valueOf(24).equals(channelState("moving"));
            }
        });
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() throws Exception {
                return Integer.valueOf(0).equals(channelState("moving"));
            }
        });

        // The preset panel opens, and 5 is set and then called; the wait needs 5 in the channel's
        // presets set and in its lastPreset field.
        live.findViewById(R.id.btn_preset_point).performClick();
        EditText preset = (EditText) live.findViewById(R.id.preset_edittext);
        preset.setText("5");
        live.findViewById(R.id.set_preset_btn).performClick();
        live.findViewById(R.id.call_preset_btn).performClick();
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() throws Exception {
                return ((java.util.Set<?>) channelState("presets")).contains(5)
                        && Integer.valueOf(5).equals(channelState("lastPreset"));
            }
        });
        // 257 is refused at the call button with the preset error toast; one idle of the looper is
        // enough for that toast to be shown.
        preset.setText("257");
        live.findViewById(R.id.call_preset_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(live.getString(R.string.ptz_preset_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fluentThenClearWriteTheirStreamsAndRestartTheWindow() throws Exception {
        startLive(1);
        final PlayWindow window = lm.getCurrentWindow();
        // The same ChannelInfo object is kept, so its stream type can be read after the change.
        final ChannelInfo channel = window.getLivePlayingChannelInfo();
        tap(Action.QUALITY);
        // The fluent choice is the smooth button; once the window restarts, its info text ends
        // with the quality name in brackets.
        live.findViewById(R.id.quality_btn_smooth).performClick();
        final String fluent = live.getString(R.string.quality_fluent);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return window.getPlayViewItemContainer().getWindowInfoText().getText().toString()
                        .endsWith("[" + fluent + "]");
            }
        });
        // Fluent moves the channel to stream type 1, and clear, below, moves it back to 0.
        assertEquals(1, channel.getStreamType());
        q config = new q();
        // Reads the config back from the device for channel 1 with code 1040, filling config in
        // place.
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserID(), 1040, 1, config));
        assertEquals(1, config.a[1]); // the sub stream's lowest resolution

        live.findViewById(R.id.quality_btn_clear).performClick();
        final String clear = live.getString(R.string.quality_clear);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return window.getPlayViewItemContainer().getWindowInfoText().getText().toString()
                        .endsWith("[" + clear + "]");
            }
        });
        assertEquals(0, channel.getStreamType());
    }

    @Test
    public void aCustomFrameRateIsWrittenToTheDevice() throws Exception {
        startLive(1);
        // Read before the change, because config.b is indexed by stream type.
        final int stream = lm.getCurrentWindow().getLivePlayingChannelInfo().getStreamType();
        tap(Action.QUALITY);
        live.findViewById(R.id.quality_btn_custom).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.quality_list_popFrame).getVisibility());
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) live.findViewById(R.id.list_quality);
        // The last child of group 2 is picked, and its own value index is what the device must end
        // up with.
        int child = list.getExpandableListAdapter().getChildrenCount(2) - 1;
        final int frameRate = ((unnamed.SelectableValue) list.getExpandableListAdapter().getChild(2, child)).getValueIndex();
        // A child has a flat list position only while its group is expanded, so the group is
        // expanded first.
        list.expandGroup(2);
        // performItemClick accepts a null view here, and the id passed is 0.
        list.performItemClick(null, list.getFlatListPosition(
                android.widget.ExpandableListView.getPackedPositionForChild(2, child)), 0);
        live.findViewById(R.id.quality_custom_set_btn).performClick();
        // The device's frame rate for that stream is polled for up to five seconds until it equals
        // the picked value.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                q config = new q();
                return HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.getUserID(), 1040, 1, config)
                        && config.b[stream] == frameRate;
            }
        });
    }

    @Test
    public void aTapOnAnAlarmOutputSwitchesIt() throws Exception {
        startLive(1);
        tap(Action.ALARM);
        // The alarm frame must be visible, and the button for alarm output 0 is then looked up
        // among the bar's views.
        AlarmScrollBar bar = (AlarmScrollBar) live.findViewById(R.id.alarm_scrollbar);
        assertEquals(View.VISIBLE, live.findViewById(R.id.alarm_frame).getVisibility());
        AlarmScrollBar.AlarmImageButton first = findAlarmButton(bar, 0);
        assertFalse(first.isSelected());
        int[] xy = new int[2];
        first.getLocationInWindow(xy);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The tap lands at the button's horizontal middle, one pixel below its top, using
            // window coordinates sent to the bar.
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xy[0] + first.getWidth() / 2f, xy[1] + 1, 0));
        }
        assertTrue(first.isSelected());
        l status = new l();
        // On the device, output 0 is now on and output 1 is still off.
        assertTrue(HCNetSDK.getInstance().NET_DVR_GetAlarmOut_V30(device.getUserID(), status));
        assertEquals(1, status.a[0]);
        assertEquals(0, status.a[1]);
    }

    @Test
    public void newAlarmDataTakesTheBarBackToItsFirstPage() throws Exception {
        // The device reports eight alarm outputs, enough for the bar to have a second page.
        CameraTestSupport.useDevices(tmp.newFile("devices.txt"), "device 127.0.0.1 8000 admin cam8000pw 4 alarmout=8\n");
        startLive(1);
        tap(Action.ALARM);
        AlarmScrollBar bar = (AlarmScrollBar) live.findViewById(R.id.alarm_scrollbar);
        long t = SystemClock.uptimeMillis();
        // A 100 px drag to the left, from x 400 to x 300, then a release; settle() lets the bar
        // snap to a page.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 1, 0));
        settle(bar);
        assertTrue(bar.getScrollX() > 100); // on the second page
        tap(Action.ALARM); // closed
        tap(Action.ALARM); // opened again, with the data read anew
        // After reopening, the bar must be back at scroll position 0.
        settle(bar);
        assertEquals(0, bar.getScrollX());
    }

    /** Lets the bar's snap animation run to its end, as drawing frames would. */
    private static void settle(View bar) {
        // One second of looper time moves the animation clock on. Nothing is drawn, so
        // computeScroll() is called once by hand to apply the scroller's position at that moment.
        shadowOf(Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        bar.computeScroll();
    }

    private static AlarmScrollBar.AlarmImageButton findAlarmButton(View v, int index) {
        // Depth-first search: a button matches only if its item data is an AlarmItem with this
        // index. A button that does not match ends its branch, and null means no such button was
        // found.
        if (v instanceof AlarmScrollBar.AlarmImageButton) {
            AlarmScrollBar.AlarmImageButton b = (AlarmScrollBar.AlarmImageButton) v;
            if (b.getItemData() instanceof AlarmScrollBar.AlarmItem
                    && ((AlarmScrollBar.AlarmItem) b.getItemData()).getAlarmIndex() == index) {
                return b;
            }
        } else if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                AlarmScrollBar.AlarmImageButton b = findAlarmButton(g.getChildAt(i), index);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void turningTheDeviceShowsTheWindowFullScreenWithTheLandscapeToolbar() throws Exception {
        startLive(1);
        // The qualifiers are set first so resources resolve for landscape. The activity then gets
        // a copy of its own configuration with only the orientation changed.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration land = new Configuration(live.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The new configuration goes to the screen held in live and lm, which the checks after it
        // read.
        controller.configurationChange(land);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GlobalApplication.getInstance().isLandScape());
        assertEquals(View.GONE, live.findViewById(R.id.navigation_bar).getVisibility());
        assertEquals(View.GONE, live.getToolbar().getVisibility());
        View window = lm.getCurrentWindow().getPlayViewItemContainer();
        // In landscape the current window spans the whole screen width.
        assertEquals(GlobalApplication.getInstance().getScreenWidth(), window.getWidth());

        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A tap near the top left of the live view brings up the landscape toolbar.
            lm.getLiveViewGroup().dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, live.findViewById(R.id.landscapetoolbar_frame).getVisibility());

        // Turning back to portrait shows the portrait toolbar again and hides the landscape one.
        RuntimeEnvironment.setQualifiers("+port");
        Configuration port = new Configuration(live.getResources().getConfiguration());
        port.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(port);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, live.getToolbar().getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.landscapetoolbar_frame).getVisibility());
    }
}
