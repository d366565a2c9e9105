/*
 * Exercises the playback screens against the simulated camera from CameraTestSupport. Before each
 * test one device with four channels is stored. Each test writes a time range into
 * PlaybackTimeRange and picks channel 01 on the channel screen. It then polls from the main thread
 * until the window text, the time bars and the buttons change as the login, search and stream work
 * finishes. Touches are sent as raw MotionEvents after the window is laid out at 480 by 800, child
 * screens' results are handed back by hand, and tearDown closes whichever screens were built.
 */
package com.elvoro.iVMS.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.BasicChannelItem;
import com.elvoro.iVMS.channelmanager.ChannelItem;
import com.elvoro.iVMS.channelmanager.DeviceGroup;
import com.elvoro.iVMS.component.CustomSurfaceView;
import com.elvoro.iVMS.component.LiveViewItemContainer;
import com.elvoro.iVMS.component.TimeBar;
import com.elvoro.iVMS.component.Toolbar.Action;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.CameraTestSupport;
import com.elvoro.iVMS.realplay.RealPlayActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.MediaPlayer.PlayM4.Player;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import unnamed.GroupType.GroupTypeConstants;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)
public class PlayBackTest {

    /**
     * Built by the tests that open the newer screen. It stays null in the other tests and is
     * passed to finish in tearDown either way.
     */
    private ActivityController<PlayBackActivity> screen;
    /**
     * The same for the older screen; one test builds both screens.
     */
    private ActivityController<OldPlayBackActivity> oldScreen;
    /**
     * The activity held by screen, read by the helpers that look up its views.
     */
    private PlayBackActivity playback;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.reset();
        // background tasks as on a phone: execute() one after another, the status poll and the
        // countdowns beside them (reset() would run all of them on one thread)
        ShadowPausedAsyncTask.overrideExecutor(null);
        // what the device screen's save stores: the device logged in once, with its four channels
        GlobalAppManager manager = GlobalAppManager.getInstance();
        // Opens the database before the device manager is used.
        manager.initDB(RuntimeEnvironment.getApplication());
        // Called before addDevice; the list it returns is not used here.
        manager.getDeviceManager().getDeviceList();
        // The device is named cam, uses port 8000 and the password the simulated device accepts.
        // The window text later starts with the name cam.
        DeviceInfo device = new DeviceInfo("cam", "", 1, "127.0.0.1", 8000, "admin", "cam8000pw");
        // Logging in first lets the device carry its four channels when addDevice stores it. It is
        // logged out again, so every test starts with the device logged out.
        device.login();
        manager.getDeviceManager().addDevice(device);
        device.logout();
    }

    @After
    public void tearDown() throws Exception {
        // the screen closes: its status poll and playback end
        CameraTestSupport.finish(screen, oldScreen);
    }

    private static Calendar at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, milliseconds included, so two calls with the same arguments
        // compare equal. For example, at(1, 8, 30) is 1 December 2026, 08:30:00.000 local time.
        c.clear();
        c.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
        return c;
    }

    /** The search range, as the two time rows would store it (month 0-based). */
    private static void range(Calendar from, Calendar to) {
        // Only the day, hour and minute come from the calendars. The year and month are fixed to
        // match at.
        PlaybackTimeRange.upDateDefaultSearchStopCalendar(new int[] {2026, Calendar.DECEMBER,
                to.get(Calendar.DATE), to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE)});
        PlaybackTimeRange.upDateDefaultSearchStartCalendar(new int[] {2026, Calendar.DECEMBER,
                from.get(Calendar.DATE), from.get(Calendar.HOUR_OF_DAY), from.get(Calendar.MINUTE)});
    }

    private static void lay(Activity a) {
        // Measures and lays out the whole window at 480 by 800. This creates the list rows that
        // getChildAt needs and gives the time bar the width that dragTo divides by.
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    private TextView windowText() {
        // The first window of the live view group. Its info text carries the device name, the
        // channel and the status.
        return ((LiveViewItemContainer) ((android.view.ViewGroup) playback.findViewById(R.id.ll_liveview_group))
                .getChildAt(0)).getWindowInfoText();
    }

    private TimeBar timeBar() {
        return (TimeBar) playback.findViewById(R.id.timebar_portrait);
    }

    /** Waits until the window shows "cam-<channel> [status]". */
    private void waitForStatus(int status) throws Exception {
        final String end = " [" + RuntimeEnvironment.getApplication().getString(status) + "]";
        // waitFor throws AssertionError when it times out. The catch then asserts against the
        // expected pattern, so a failure shows the window's actual text.
        try {
            CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
                public boolean holds() {
                    String text = windowText().getText().toString();
                    return text.startsWith("cam-") && text.endsWith(end);
                }
            });
        } catch (AssertionError e) {
            assertEquals("cam-..." + end, windowText().getText().toString());
        }
    }

    private static void tapRow(Activity a, ExpandableListView list, int row) {
        // The id is taken from the list, so the click reaches the group or child at that row.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        shadowOf(Looper.getMainLooper()).idle();
        // Laid out again because a tap that expands a group adds rows.
        lay(a);
    }

    /** Picks channel 01 of the device on the channel screen and confirms it there. */
    private void chooseChannelOne() {
        // The right button opens the channel screen. Its intent is taken so the result can be
        // returned against it later.
        playback.getRightButton().performClick();
        Intent intent = shadowOf(playback).getNextStartedActivity();
        assertEquals(PlayBackChannelActivity.class.getName(), intent.getComponent().getClassName());
        PlayBackChannelActivity channels = Robolectric.buildActivity(PlayBackChannelActivity.class, intent)
                .setup().get();
        lay(channels);
        ExpandableListView list = (ExpandableListView) channels.findViewById(R.id.base_list);
        // Rows 0 and 1 are the start and end times and row 2 is the device. Tapping row 2 expands
        // the device, and row 3 is then channel 01.
        assertEquals(3, list.getChildCount());
        tapRow(channels, list, 2);
        tapRow(channels, list, 3);
        channels.getUnderBarCenterButton().performClick();
        assertTrue(channels.isFinishing());
        // The channel screen's result is handed to the playback screen by hand. The choice itself
        // is read from GlobalAppManager, as getPlayBackSelectedItem shows in another test.
        shadowOf(playback).receiveResult(intent, Activity.RESULT_OK, null);
    }

    private void startPlayback(Calendar from, Calendar to) throws Exception {
        screen = Robolectric.buildActivity(PlayBackActivity.class).setup();
        playback = screen.get();
        range(from, to);
        chooseChannelOne();
        // Returns once the window shows the playing status.
        waitForStatus(R.string.play_back_text);
    }

    private static int radio(View row) {
        // The resource the background was built from tells a chosen radio from an unchosen one.
        return shadowOf(row.findViewById(R.id.tvRadioButton).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theChannelScreenShowsTheRangeAndKeepsOneChannelChosen() throws Exception {
        PlayBackChannelActivity channels = Robolectric.buildActivity(PlayBackChannelActivity.class).setup().get();
        lay(channels);
        ExpandableListView list = (ExpandableListView) channels.findViewById(R.id.base_list);
        // Confirming with nothing chosen shows the tip and keeps the screen open.
        channels.getUnderBarCenterButton().performClick();
        assertEquals(channels.getString(R.string.playback_non_online_device_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(channels.isFinishing());

        // the time rows: from three days before the end to now
        SimpleDateFormat rowFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        Calendar end = Calendar.getInstance();
        end.setTime(rowFormat.parse(((TextView) list.getChildAt(1).findViewById(R.id.timer)).getText().toString()));
        // The end row must be within two minutes of now. This allows for the seconds the format
        // drops and for a slow run.
        assertTrue(Math.abs(System.currentTimeMillis() - end.getTimeInMillis()) < 120000);
        end.add(Calendar.DATE, -3);
        assertEquals(rowFormat.format(end.getTime()),
                ((TextView) list.getChildAt(0).findViewById(R.id.timer)).getText().toString());

        // the device's radio takes its first channel; a tap on another channel takes only that one
        list.getChildAt(2).findViewById(R.id.tvRadioButton).performClick();
        // A tap on the device's radio selects the device's first channel.
        assertEquals(1, GlobalAppManager.getInstance().getPlayBackSelectedItem().getChannelNo());
        tapRow(channels, list, 2);
        // Rows 3 to 6 are channels 01 to 04, so row 5 is channel 03. After this tap, only row 5's
        // radio is on and channel 01's is off.
        tapRow(channels, list, 5);
        assertEquals(R.drawable.pb_radio_off, radio(list.getChildAt(3)));
        assertEquals(R.drawable.pb_radio_on, radio(list.getChildAt(5)));
        assertEquals(3, GlobalAppManager.getInstance().getPlayBackSelectedItem().getChannelNo());
    }

    @Test
    public void theSideMenuSearchesTheRangeAndPlaysTheFirstFile() throws Exception {
        // Marks the app as already started, so loading goes straight to live view instead of the
        // guide.
        CameraTestSupport.markStartedBefore();
        RealPlayActivity realPlay = (RealPlayActivity) CameraTestSupport.startFromLoading().get();
        realPlay.getLeftButton().performClick();
        // The left button opens the side menu, whose playback entry starts the screen. Its intent
        // is used to build the playback screen as the app would.
        realPlay.findViewById(R.id.playback_container).performClick();
        Intent open = shadowOf(realPlay).getNextStartedActivity();
        screen = Robolectric.buildActivity(PlayBackActivity.class, open).setup();
        playback = screen.get();
        range(at(1, 7, 0), at(1, 13, 0));
        chooseChannelOne();

        // the device logs in, the files of channel 1 are found, the first one plays and both
        // time bars follow it
        waitForStatus(R.string.play_back_text);
        // Waiting until the portrait bar passes 08:01 shows that the pictures are moving it. The
        // landscape bar is then only required to be at 08:00 or later.
        waitForBarBetween(at(1, 8, 1), at(1, 9, 30));
        Calendar landscape = ((TimeBar) playback.findViewById(R.id.timebar_landscape)).getCurrentTime();
        assertTrue(!landscape.before(at(1, 8, 0)) && landscape.before(at(1, 9, 30)));
    }

    /** Drags the portrait time bar from the time it shows to the given one. */
    private void dragTo(long time) {
        TimeBar bar = timeBar();
        lay(playback);
        // The bar spans one hour across its width, and time moves against the finger. Example: a
        // 480 px bar showing 08:05 and a target of 12:10 is 14,700,000 ms ahead, so dx =
        // -14,700,000 * 480 / 3,600,000 = -1960 px.
        float dx = -(time - bar.getCurrentTime().getTimeInMillis()) * bar.getWidth() / 3600000f;
        long t = SystemClock.uptimeMillis();
        // The drag starts at x = 240, the middle of the 480 px layout.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 240 + dx, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 240 + dx, 10, 0));
    }

    private void waitForBarBetween(final Calendar from, final Calendar to) throws Exception {
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                Calendar shown = timeBar().getCurrentTime();
                // The window is half open: from is included and to is not.
                return !shown.before(from) && shown.before(to);
            }
        });
    }

    @Test
    public void draggingTheTimeBarRestartsPlaybackAtThePickedTime() throws Exception {
        startPlayback(at(1, 7, 0), at(1, 13, 0));
        // After the drag the bar has to land between 12:10 and 12:45, and the window has to show
        // the playing status again.
        dragTo(at(1, 12, 10).getTimeInMillis());
        waitForBarBetween(at(1, 12, 10), at(1, 12, 45));
        waitForStatus(R.string.play_back_text);
    }

    @Test
    public void filesAreClippedToTheRangeAndASeekPastThemRestartsJustBeforeTheirEnd() throws Exception {
        startPlayback(at(1, 8, 30), at(1, 12, 30));
        // the bar starts inside the range (its start keeps the milliseconds of the moment it was set)
        long shown = timeBar().getCurrentTime().getTimeInMillis();
        assertTrue(shown >= at(1, 8, 30).getTimeInMillis() && shown < at(1, 9, 30).getTimeInMillis());
        // One day past the end of the range.
        dragTo(at(2, 8, 0).getTimeInMillis());
        // restarted 5 s before the end of the last file as clipped (12:30), it plays to its end
        waitForStatus(R.string.player_play_finish);
        Calendar end = at(1, 12, 30);
        // One millisecond is added so the half-open window includes 12:30:00.000 itself.
        end.add(Calendar.MILLISECOND, 1);
        waitForBarBetween(at(1, 12, 29), end);
    }

    /** Waits for the play button to show the new state: at once, within two seconds. */
    private static void waitForSelected(View button, boolean selected) throws Exception {
        // Polls every 20 ms while idling the main looper, for at most two seconds.
        long deadline = System.currentTimeMillis() + 2000;
        while (button.isSelected() != selected && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(selected, button.isSelected());
    }

    @Test
    public void captureThenPauseAndResumeInFullScreenThenDragToStop() throws Exception {
        // Prepared before playback starts, so the capture below can be written.
        CameraTestSupport.prepareCapture();
        startPlayback(at(1, 7, 0), at(1, 13, 0));
        // a capture of the picture shown: once the pictures come and the bar follows them
        waitForBarBetween(at(1, 8, 1), at(1, 9, 30));
        playback.getToolbar().getActionButton(Action.CAPTURE_PIC).performClick();
        final View toastFrame = playback.findViewById(R.id.capture_pic_toast_portrait);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return toastFrame.getVisibility() == View.VISIBLE;
            }
        });
        // The capture message's text is the picture's path. The file must be a non-empty .jpeg,
        // and it is deleted so nothing is left behind.
        File picture = new File(((TextView) playback.findViewById(R.id.capture_pic_toast_text)).getText().toString());
        assertTrue(picture.getName().endsWith(".jpeg"));
        assertTrue(picture.length() > 0);
        assertTrue(picture.delete());

        // at once, while the capture's message is shown
        View playPause = playback.getToolbar().getActionButton(Action.PLAY_PAUSE);
        // Selected marks the paused state, as the rest of this test shows.
        playPause.performClick();
        waitForSelected(playPause, true);

        // full screen: the landscape control bar with its own time bar and play button
        RuntimeEnvironment.setQualifiers("+land");
        playback.onConfigurationChanged(playback.getResources().getConfiguration());
        assertEquals(View.VISIBLE, playback.findViewById(R.id.landscape_toolbar_frame).getVisibility());
        assertEquals(View.GONE, playback.findViewById(R.id.timebar_frame_portrait).getVisibility());
        View landscapePlay = playback.findViewById(R.id.landscape_controlbar_pause);
        // The landscape button starts in the same paused state as the portrait one.
        assertTrue(landscapePlay.isSelected());
        // at once, while the countdown to hide the controls runs
        landscapePlay.performClick();
        waitForSelected(landscapePlay, false);
        // Resuming from the landscape button clears the portrait button as well.
        assertFalse(playPause.isSelected());

        // stop: the window dragged up onto the bottom bar
        RuntimeEnvironment.setQualifiers("+port");
        playback.onConfigurationChanged(playback.getResources().getConfiguration());
        lay(playback);
        // The finger goes down at the window's centre and moves up by one window height onto the
        // bottom bar, which is shown while the drag lasts.
        View window = ((android.view.ViewGroup) playback.findViewById(R.id.ll_liveview_group)).getChildAt(0);
        int[] xy = new int[2];
        window.getLocationOnScreen(xy);
        float x = xy[0] + window.getWidth() / 2f;
        float y = xy[1] + window.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View group = playback.findViewById(R.id.ll_liveview_group);
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - window.getHeight(), 0));
        assertEquals(View.VISIBLE, playback.findViewById(R.id.bottombar_container).getVisibility());
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - window.getHeight(), 0));
        // Releasing there stops playback: the window text empties and the bar no longer has a
        // time.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return windowText().getText().toString().trim().isEmpty();
            }
        });
        assertEquals(null, timeBar().getCurrentTime());
    }

    @Test
    public void aRangeWithoutFilesShowsItsMessage() throws Exception {
        screen = Robolectric.buildActivity(PlayBackActivity.class).setup();
        playback = screen.get();
        // A range on day 2. The search finds no files, so the window shows the no-data status and
        // its refresh icon.
        range(at(2, 7, 0), at(2, 13, 0));
        chooseChannelOne();
        waitForStatus(R.string.err_no_data);
        assertEquals(View.VISIBLE, ((LiveViewItemContainer) ((android.view.ViewGroup) playback
                .findViewById(R.id.ll_liveview_group)).getChildAt(0)).getRefreshImageView().getVisibility());
    }

    /** The older playback screen, with the channel it is given, after that channel is picked. */
    private OldPlayBackActivity startOldPlayback() throws Exception {
        DeviceInfo device = GlobalAppManager.getInstance().getDeviceList().get(0);
        // The older screen takes its device and channel from these static fields, so they are set
        // before it is built.
        OldPlayBackActivity.selectedDevice = new DeviceGroup(device.getID(), device.getName(),
                new ArrayList<ChannelItem>(), GroupTypeConstants.DEVICE, true);
        OldPlayBackActivity.selectedChannel = new BasicChannelItem(device.getID(), 1, 1, "01");
        oldScreen = Robolectric.buildActivity(OldPlayBackActivity.class).setup();
        final OldPlayBackActivity old = oldScreen.get();
        range(at(1, 7, 0), at(1, 13, 0));
        old.getRightButton().performClick();
        // The started intent is returned with RESULT_OK, as if the channel had been picked.
        shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivity(), Activity.RESULT_OK, null);
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                // The text is the device name and the channel name: cam and 01.
                return ((TextView) old.findViewById(R.id.live_signal_text)).getText().toString().equals("cam 01");
            }
        });
        return old;
    }

    @Test
    public void theOlderScreenPausesAndResumesWhilePlaying() throws Exception {
        OldPlayBackActivity old = startOldPlayback();
        View playPause = old.getToolbar().getActionButton(Action.PLAY_PAUSE);
        playPause.performClick();
        waitForSelected(playPause, true);
        playPause.performClick();
        waitForSelected(playPause, false);
    }

    @Test
    public void theOlderScreenGivesTheLockScreenBackWhenItStops() throws Exception {
        oldScreen = Robolectric.buildActivity(OldPlayBackActivity.class).setup();
        KeyguardManager keyguard = (KeyguardManager) oldScreen.get().getSystemService(Context.KEYGUARD_SERVICE);
        // While the older screen is shown the keyguard lock is disabled. Stopping the screen
        // enables it, and starting it disables it again.
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        oldScreen.pause().stop();
        assertTrue(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
        oldScreen.start();
        assertFalse(shadowOf(keyguard.newKeyguardLock("test")).isEnabled());
    }

    /** Turns a to landscape, waits until its countdown has run out, and touches before the controls hide. */
    private static void touchAsTheLandscapeControlsHide(Activity a, int controlsId, int touchedId) throws Exception {
        RuntimeEnvironment.setQualifiers("+land");
        a.onConfigurationChanged(a.getResources().getConfiguration());
        View controls = a.findViewById(controlsId);
        assertEquals(View.VISIBLE, controls.getVisibility());
        // the countdown of ten 500 ms ticks has run out, and its hiding waits on the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // 5.5 s covers the ten 500 ms ticks with room to spare. The main looper is not idled
        // meanwhile, so the queued hide has not run when the touch below is sent.
        Thread.sleep(5500);
        long t = SystemClock.uptimeMillis();
        // A touch at (10, 10) on the given view. After idling runs both the touch and the pending
        // hide, the controls must still be visible.
        a.findViewById(touchedId).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, controls.getVisibility());
    }

    @Test
    public void aTouchJustAsTheLandscapeControlsHideKeepsThemShown() throws Exception {
        oldScreen = Robolectric.buildActivity(OldPlayBackActivity.class).setup();
        touchAsTheLandscapeControlsHide(oldScreen.get(), R.id.play_back_landscape_controls,
                R.id.play_back_landscape_time_bar);
        screen = Robolectric.buildActivity(PlayBackActivity.class).setup();
        touchAsTheLandscapeControlsHide(screen.get(), R.id.landscape_toolbar_frame, R.id.timebar_landscape);
    }

    @Test
    public void aStartWhoseStreamCannotBeOpenedShowsItsFailure() throws Exception {
        // the decoder has no free port left for the stream
        List<Integer> taken = new ArrayList<Integer>();
        // Takes every free decoder port until getPort returns -1, so the stream cannot get one.
        for (int port = Player.getInstance().getPort(); port != -1; port = Player.getInstance().getPort()) {
            taken.add(port);
        }
        try {
            screen = Robolectric.buildActivity(PlayBackActivity.class).setup();
            playback = screen.get();
            range(at(1, 7, 0), at(1, 13, 0));
            chooseChannelOne();
            final View refresh = ((LiveViewItemContainer) ((android.view.ViewGroup) playback
                    .findViewById(R.id.ll_liveview_group)).getChildAt(0)).getRefreshImageView();
            CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
                public boolean holds() {
                    return refresh.getVisibility() == View.VISIBLE;
                }
            });
            // The window ends with the message for code 8011 in brackets, and the refresh icon is
            // shown.
            assertTrue(windowText().getText().toString().endsWith(
                    " [" + GlobalApplication.getInstance().getInfoManager().getErrorStringByID(8011) + "]"));
        } finally {
            // The ports are freed even when an assertion fails, so later tests can still play.
            for (int port : taken) {
                Player.getInstance().freePort(port);
            }
        }
    }

    @Test
    public void confirmingAChannelTheDeviceNoLongerHasAsksForAnother() throws Exception {
        // channel 04 chosen and confirmed
        PlayBackChannelActivity channels = Robolectric.buildActivity(PlayBackChannelActivity.class).setup().get();
        lay(channels);
        ExpandableListView list = (ExpandableListView) channels.findViewById(R.id.base_list);
        tapRow(channels, list, 2);
        // Row 2 expands the device, and row 6 is channel 04.
        tapRow(channels, list, 6);
        channels.getUnderBarCenterButton().performClick();
        assertTrue(channels.isFinishing());
        // the device's next login reports three channels
        CameraTestSupport.useDevices(File.createTempFile("devices", ".txt"), "device 127.0.0.1 8000 admin cam8000pw 3\n");
        DeviceInfo device = GlobalAppManager.getInstance().getDeviceList().get(0);
        // This login and logout bring the stored device down to three channels, so channel 04 no
        // longer exists.
        device.login();
        device.logout();
        channels = Robolectric.buildActivity(PlayBackChannelActivity.class).setup().get();
        channels.getUnderBarCenterButton().performClick();
        // The remembered channel 04 is gone, so confirming shows the tip and keeps the screen
        // open.
        assertEquals(channels.getString(R.string.playback_non_online_device_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(channels.isFinishing());
    }

    @Test
    public void theSoundThatPlaybackOpensCanBeStopped() throws Exception {
        DeviceInfo device = GlobalAppManager.getInstance().getDeviceList().get(0);
        device.login();
        // The engine is used directly, with the device's login ID, channel 1, the hour from 08:00,
        // and a bare surface.
        final PlaybackEngine engine = new PlaybackEngine();
        assertTrue(engine.startPlay(device.getUserID(), 1, at(1, 8, 0), at(1, 9, 0),
                new CustomSurfaceView(RuntimeEnvironment.getApplication())));
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return engine.isPlayBackActionFinish();
            }
        });
        // Playback opened the sound by itself, and stopSound closes it.
        assertTrue(engine.isSoundOpen());
        engine.stopSound();
        assertFalse(engine.isSoundOpen());
        // Stopped and logged out here, because tearDown only closes screens.
        engine.stopPlay();
        device.logout();
    }
}
