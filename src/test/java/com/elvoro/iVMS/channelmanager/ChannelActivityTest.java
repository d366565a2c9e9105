/*
 * Exercises the channel picker for live view. setUp stores two devices through the camera test
 * fixture, and each test opens the screen fresh, taps rows of its expandable tree, and checks the
 * start button's count, toasts, dialogs and the database. Selections go into GlobalAppManager's
 * shared selected list, and favourites go through its favourite manager and database engine, so
 * results are read there as well as on screen. Logins and name updates finish on other threads,
 * which is why there is an idle after each step and polling with a five-second limit.
 */
package com.elvoro.iVMS.channelmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.devicemanager.DeviceListActivity;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.CameraTestSupport;

import unnamed.GroupType.GroupTypeConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Channel selection for live view: the tree of favourites and devices, its limits, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ChannelActivityTest {

    /**
     * Holds the device description file for the fixture, and JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Rebuilt by open, so each call gets a new screen that loads favourites and devices again.
     */
    private ChannelActivity activity;
    private ExpandableListView tree;

    /**
     * Two stored devices, logged in once as the device screen does: 20 analog + 1 IP channel, and 1 channel.
     * The device list (side menu) is opened first: the first camera screen sets up the database.
     */
    @Before
    public void storeTwoDevices() throws Exception {
        // One line per device the fixture answers for: port 8000 with 20 channels plus one IP
        // channel, and port 8001 with one channel. Their passwords match the ones addDevice logs
        // in with.
        CameraTestSupport.useDevices(folder.newFile("devices.txt"),
                "device 127.0.0.1 8000 admin pw8000 20 ip=1\ndevice 127.0.0.1 8001 admin pw8001 1\n");
        Robolectric.buildActivity(DeviceListActivity.class).setup();
        addDevice("Hall", 8000, "pw8000");
        addDevice("Gate", 8001, "pw8001");
    }

    @After
    public void restoreDevices() throws Exception {
        // Resets the fixture so the next test starts only with what its own setUp stores.
        CameraTestSupport.finish();
    }

    @Test
    public void checkedChannelsStartLiveViewAndASavedFavouriteSelectsThemAgain() {
        open();
        tap(1); // the one-channel device toggles at once
        tap(0); // the other device opens
        tap(1); // its first channel
        // The count is of channels, not rows: one from Gate and one from Hall.
        assertEquals("Start live view(2)", startButton().getText().toString());

        // The right button under the bar saves the current selection as a favourite, and
        // saveFavourite fills in the name dialog it opens.
        activity.getUnderBarRightButton().performClick();
        saveFavourite("Fav 1");
        ArrayList<FavoriteGroup> stored = new ArrayList<FavoriteGroup>();
        GlobalAppManager.getInstance().getDbEngine().getAllFavorites(stored);
        assertEquals("Fav 1", stored.get(0).getName());
        assertEquals(2, stored.get(0).getFavoriteItemVector().size());
        startButton().performClick();
        // Starting finishes the picker with RESULT_OK and leaves the two channels in the shared
        // selected list.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, GlobalAppManager.getInstance().getSelectedList().size());

        // next time: the favourite comes first; clear it, then check it to select its channels again
        GlobalAppManager.getInstance().getSelectedList().clear();
        open();
        // Favourites are listed before devices, so Fav 1 is group 0.
        assertEquals("Fav 1", groupName(0));
        assertEquals("Start live view(0)", startButton().getText().toString());
        checkGroup(0);
        assertEquals("Start live view(2)", startButton().getText().toString());
        startButton().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2, GlobalAppManager.getInstance().getSelectedList().size());
    }

    @Test
    public void selectionAndFavouritesAreRefusedBeyondTheirLimitsWithTheirMessages() {
        open();
        startButton().performClick();
        assertEquals("Select a channel first", ShadowToast.getTextOfLatestToast());
        activity.getUnderBarRightButton().performClick();
        assertEquals("Select a channel first", ShadowToast.getTextOfLatestToast());
        assertTrue(!activity.isFinishing());

        checkGroup(0); // 21 channels: the first 16 are checked
        // The 16-channel cap both cuts the group short and shows the message looked up for code
        // 8070.
        assertEquals(message(8070), ShadowToast.getTextOfLatestToast());
        assertEquals("Start live view(16)", startButton().getText().toString());
        ShadowToast.reset();
        tap(1); // the one-channel device does not fit any more
        assertEquals(message(8070), ShadowToast.getTextOfLatestToast());
        // Refused taps leave the shared list at 16.
        assertEquals(16, GlobalAppManager.getInstance().getSelectedList().size());

        activity.getUnderBarRightButton().performClick();
        // A blank name is refused with an error dialog whose OK button brings the name dialog back
        // for the next saveFavourite to fill in.
        saveFavourite("  ");
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message(8080), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // the name dialog comes back
        idle();
        saveFavourite("Fav 1");
        activity.getUnderBarRightButton().performClick();
        // Saving a name that already exists is refused with the message for code 8081.
        saveFavourite("Fav 1");
        assertEquals(message(8081), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        // Adds favourites up to Fav 32 straight through the manager. The next save is refused at
        // once with a toast, before any name dialog appears.
        for (int i = 2; i <= 32; i++) {
            FavoriteGroup favourite = new FavoriteGroup(-1L, "Fav " + i);
            favourite.addFavoriteItem(new ChannelInfo(-1L, deviceId(0), 1, 1, "Hall", "Camera 01"));
            GlobalAppManager.getInstance().getFavoriteManager().addFavorite(favourite);
        }
        activity.getUnderBarRightButton().performClick();
        assertEquals(message(8082), ShadowToast.getTextOfLatestToast());

        // the back button gives back the selection the screen was opened with
        activity.getRightButton().performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // The selection goes back to what it was when the screen opened, which is empty here, even
        // though 16 channels were checked.
        assertEquals(0, GlobalAppManager.getInstance().getSelectedList().size());
    }

    @Test
    public void longPressDeletesAFavouriteOrADeviceAndNamesComeFromTheDevice() throws Exception {
        FavoriteGroup favourite = new FavoriteGroup(-1L, "Fav 1");
        favourite.addFavoriteItem(new ChannelInfo(-1L, deviceId(1), 1, 1, "Gate", "Camera 01"));
        GlobalAppManager.getInstance().getFavoriteManager().addFavorite(favourite);
        open();
        // One favourite plus two devices make three groups.
        assertEquals(3, tree.getExpandableListAdapter().getGroupCount());

        longPress(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the favourite: Fav 1?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        ArrayList<FavoriteGroup> stored = new ArrayList<FavoriteGroup>();
        GlobalAppManager.getInstance().getDbEngine().getAllFavorites(stored);
        assertEquals(0, stored.size());

        // With the favourite gone, group 1 is the second device, Gate, and deleting it also
        // removes it from the database.
        longPress(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
        ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        GlobalAppManager.getInstance().getDbEngine().getDeviceList(devices);
        assertEquals(1, devices.size());

        // a channel stored before its name came; live view logs the device in, the tree shows the new name
        DeviceInfo hall = GlobalAppManager.getInstance().getDeviceList().get(0);
        // Index 20 is the IP channel that follows the 20 analog ones. Resetting its name and its
        // flag makes the tree build a default label.
        hall.getChannelList().get(20).setName("01");
        hall.getChannelList().get(20).setIsNameUpdated(false);
        open();
        ExpandableListAdapter adapter = tree.getExpandableListAdapter();
        // The default label differs from the device's name only in case, which lets the loop below
        // tell when the device's name has arrived.
        assertEquals("IpCamera 01", ((ChannelItem) adapter.getChild(0, 20)).getName());
        // Logging in fetches channel names on a thread, and the adapter shows the new name once
        // the main looper idles.
        hall.login();
        long deadline = System.currentTimeMillis() + 5000;
        while (!"IPCamera 01".equals(((ChannelItem) adapter.getChild(0, 20)).getName())
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertEquals("IPCamera 01", ((ChannelItem) adapter.getChild(0, 20)).getName());
    }

    @Test
    public void aStoredNameWithAPercentSignShowsAfterTheCameraWord() {
        DeviceInfo gate = GlobalAppManager.getInstance().getDeviceList().get(1);
        gate.getChannelList().get(0).setName("Door 100%");
        gate.getChannelList().get(0).setIsNameUpdated(false);
        open();
        // The stored name follows the camera word as it is, with the percent sign kept as text.
        assertEquals("Camera Door 100%", ((ChannelItem) tree.getExpandableListAdapter().getChild(1, 0)).getName());
    }

    @Test
    public void aGroupWithoutAChildListCountsAsAllSelected() {
        // A group created with a null child list reports all selected instead of failing.
        assertTrue(new ChannelGroup("", null, GroupTypeConstants.PLAY_BACK_START_TIME).isAllSelected());
    }

    // ---------------------------------------------------------------- steps

    private static void addDevice(String name, int port, String password) throws Exception {
        DeviceInfo device = new DeviceInfo();
        device.setRegMode(1);
        device.setName(name);
        device.setAddress("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassword(password);
        // Logs in to get the channel list before the device is added to the manager.
        device.login();
        GlobalAppManager.getInstance().getDeviceManager().addDevice(device);
        // the names the device gives come on a thread of their own
        long deadline = System.currentTimeMillis() + 5000;
        // Waits on the last channel's name flag, since names arrive on their own thread. After
        // five seconds it carries on without failing.
        while (!device.getChannelList().get(device.getChannelList().size() - 1).isNameUpdated() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // The device stays stored but logged out, so tests that need a login start it themselves.
        device.logout();
    }

    private void open() {
        activity = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        tree = (ExpandableListView) activity.findViewById(R.id.channel_list);
        idle();
    }

    private Button startButton() {
        return activity.getUnderBarCenterButton();
    }

    /** Taps the row at this position of the list as it shows. */
    private void tap(int position) {
        // getChildAt counts visible rows, so the first visible position is subtracted before
        // clicking.
        tree.performItemClick(tree.getChildAt(position - tree.getFirstVisiblePosition()), position,
                tree.getItemIdAtPosition(position));
        idle();
    }

    private void checkGroup(int position) {
        // Clicks the group's checkbox instead of the row, which checks the whole group rather than
        // expanding it.
        tree.getChildAt(position - tree.getFirstVisiblePosition()).findViewById(R.id.group_checkbox).performClick();
        idle();
    }

    private void longPress(int position) {
        // Calls the tree's long-click listener with the row's view, position and id, as the list
        // itself would.
        tree.getOnItemLongClickListener().onItemLongClick(tree,
                tree.getChildAt(position - tree.getFirstVisiblePosition()), position, tree.getItemIdAtPosition(position));
        idle();
    }

    private void saveFavourite(String name) {
        // Relies on the name dialog being the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String groupName(int position) {
        return ((ChannelGroup) tree.getExpandableListAdapter().getGroup(position)).getName();
    }

    private static long deviceId(int index) {
        return GlobalAppManager.getInstance().getDeviceList().get(index).getID();
    }

    private static String message(int code) {
        // Messages come from the program's info manager, so the assertions follow its wording.
        return GlobalApplication.getInstance().getInfoManager().getErrorStringByID(code);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
