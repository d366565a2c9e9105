/*
 * Drives the device manager screens in Robolectric as a person would use them. The list activity
 * is built once per test and kept in a controller. The intent each tap starts is taken from the
 * shadow and built into the next activity by next, and the mode chooser's result is handed back by
 * hand. Logins finish asynchronously, so save polls the device screen's progress view while idling
 * the main looper. Each outcome is checked on the screens, in GlobalAppManager's in-memory lists,
 * and in the database as read back through its engine.
 */
package com.elvoro.iVMS.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.ChannelInfo;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.FavoriteGroup;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.CameraTestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Device manager: the list, adding, editing, viewing and deleting devices, with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagementTest {

    /**
     * Controller of the device list, created by openList. backToList cycles it through pause,
     * stop, restart and resume, so the list redraws its rows after another screen has changed the
     * devices. Every rowText check made after a save depends on that redraw.
     */
    private ActivityController<DeviceListActivity> list;

    /**
     * Gives each test a fresh file for the device description that useDevices is given. JUnit
     * deletes the file after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Runs after every test, whether or not that test called useDevices.
        CameraTestSupport.restoreDevices();
    }

    @Test
    public void addADeviceAndFindItWithItsChannelsInTheListAndTheDatabase() throws Exception {
        openList();
        // No description is set in this test, so the device on port 8000 answers with the setup
        // the test support starts from. It reports four channels, and the error line stays hidden
        // because the login worked.
        DeviceViewActivity view = addDevice("Gate", "127.0.0.1", "8000", "cam8000pw");
        assertEquals("4", text(view, R.id.deviceinfo_channelcount_input));
        assertEquals(View.GONE, view.findViewById(R.id.deviceinfo_error_text).getVisibility());

        backToList();
        assertEquals("Gate", rowText(0, R.id.device_name_txt));
        assertEquals("IP/Domain: 127.0.0.1:8000,  Channels:4", rowText(0, R.id.device_conn_address_txt));
        // Read back from the database rather than from GlobalAppManager, so this checks that the
        // device and its four channels were written to storage and not only kept in memory.
        ArrayList<DeviceInfo> stored = storedDevices();
        assertEquals(1, stored.size());
        assertEquals("Gate", stored.get(0).getName());
        assertEquals(4, stored.get(0).getChannelList().size());
    }

    @Test
    public void editingTheAddressReplacesTheDeviceAndEditingTheNameKeepsIt() throws Exception {
        // 8001: three analog channels and a zero channel
        CameraTestSupport.useDevices(tmp.newFile("devices.txt"),
                "device 127.0.0.1 8000 admin cam8000pw 4\ndevice 127.0.0.1 8001 admin cam8001pw 3 zero=1\n");
        openList();
        addDevice("Gate", "127.0.0.1", "8000", "cam8000pw");
        backToList();
        // The ID is kept so that a replaced device can be told apart from an edited one below.
        long firstId = GlobalAppManager.getInstance().getDeviceList().get(0).getID();

        DeviceEditActivity edit = editRow(0);
        assertEquals("Gate", text(edit, R.id.deviceinfo_name_input));
        assertEquals("127.0.0.1", text(edit, R.id.deviceinfo_address_input));
        assertEquals("8000", text(edit, R.id.deviceinfo_port_input));
        // Only the port changes here. With a wrong password the login fails, and the device is
        // left with one channel, as the count below shows.
        type(edit, R.id.deviceinfo_port_input, "8001");
        type(edit, R.id.deviceinfo_password_input, "wrong");
        DeviceViewActivity view = save(edit);
        assertEquals("1", text(view, R.id.deviceinfo_channelcount_input));
        backToList();
        DeviceInfo replaced = GlobalAppManager.getInstance().getDeviceList().get(0);
        // A changed port gives the device a new ID: the old entry is replaced rather than updated.
        assertNotEquals(firstId, replaced.getID());
        assertEquals("IP/Domain: 127.0.0.1:8001,  Channels:1", rowText(0, R.id.device_conn_address_txt));

        // The form opens with port 8001 from the last save, so only the name and password change.
        // The right password lets the login report three analog channels plus the zero channel.
        edit = editRow(0);
        type(edit, R.id.deviceinfo_name_input, "Back door");
        type(edit, R.id.deviceinfo_password_input, "cam8001pw");
        assertEquals("4", text(save(edit), R.id.deviceinfo_channelcount_input)); // the zero channel too
        backToList();
        assertEquals("IP/Domain: 127.0.0.1:8001,  Channels:4", rowText(0, R.id.device_conn_address_txt));
        assertEquals(1, GlobalAppManager.getInstance().getDeviceList().size());
        // The ID is the same as after the first edit: a change of name alone keeps the entry, and
        // the list still holds one device.
        assertEquals(replaced.getID(), GlobalAppManager.getInstance().getDeviceList().get(0).getID());
        assertEquals("Back door", storedDevices().get(0).getName());
    }

    @Test
    public void viewingADeviceShowsTheLoginErrorAndItsButtonSelectsItsChannelsForLiveView() throws Exception {
        openList();
        // the form's own mode, DDNS: no DDNS server answers here
        list.get().findViewById(R.id.nav_right_button).performClick();
        // No mode is chosen, so the form stays in its default mode and only the DDNS address and
        // marker are filled. Name, port and user keep their defaults.
        DeviceEditActivity add = next(list.get(), DeviceEditActivity.class);
        type(add, R.id.deviceinfo_ddnsaddress_input, "127.0.0.1");
        type(add, R.id.deviceinfo_ddnsmarker_input, "gate");
        DeviceViewActivity view = save(add);
        TextView error = (TextView) view.findViewById(R.id.deviceinfo_error_text);
        // The failed login shows the message for code 7 in brackets, and the device still gets one
        // channel.
        assertEquals("[" + message(7) + "]", error.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("1", text(view, R.id.deviceinfo_channelcount_input));
        backToList();
        // In this mode the row shows port 80 and the marker in brackets, not the form's default
        // port 8000.
        assertEquals("Domain: 127.0.0.1:80(gate),  Channels:1", rowText(0, R.id.device_conn_address_txt));

        DeviceEditActivity edit = editRow(0);
        // Switching the same device to mode 1 shows the address and port rows. The wrong password
        // now gives the user name/password message instead.
        chooseMode(edit, 1);
        type(edit, R.id.deviceinfo_address_input, "127.0.0.1");
        type(edit, R.id.deviceinfo_password_input, "wrong");
        error = (TextView) save(edit).findViewById(R.id.deviceinfo_error_text);
        assertEquals("[The user name or password is wrong]", error.getText().toString());
        backToList();

        edit = editRow(0);
        type(edit, R.id.deviceinfo_password_input, "cam8000pw");
        // With the right password the login succeeds and the error line is hidden again.
        assertEquals(View.GONE, save(edit).findViewById(R.id.deviceinfo_error_text).getVisibility());
        backToList();

        view = openRow(0);
        // The name was never typed, so the default Device01 was kept. The fields on the device
        // screen are read-only.
        assertEquals("Device01", text(view, R.id.deviceinfo_name_input));
        assertEquals("4", text(view, R.id.deviceinfo_channelcount_input));
        assertTrue(!view.findViewById(R.id.deviceinfo_name_input).isEnabled());
        // The bottom button puts the device's four channels, numbered from 1, into the selection
        // and closes the device screen.
        view.findViewById(R.id.deviceinfo_bottom_button).performClick();
        assertTrue(view.isFinishing());
        ArrayList<SelectedChannel> selected = GlobalAppManager.getInstance().getSelectedList();
        assertEquals(4, selected.size());
        assertEquals(1, selected.get(0).getChannelNo());
        // back in the list, which hands over to live view
        list.pause().stop().restart().resume();
        assertTrue(list.get().isFinishing());
        // After it resumes with channels selected, the list closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(list.get()).getResultCode());
    }

    @Test
    public void deletingADeviceRemovesItsChannelsFavouritesAndSelection() throws Exception {
        openList();
        addDevice("Gate", "127.0.0.1", "8000", "cam8000pw");
        backToList();
        DeviceInfo device = GlobalAppManager.getInstance().getDeviceList().get(0);
        // A favourite holding channel 1 of the device, and a selected channel, are added by hand
        // so the delete has to remove both.
        FavoriteGroup favourite = new FavoriteGroup(-1L, "Fav 1");
        favourite.addFavoriteItem(new ChannelInfo(-1L, device.getID(), 1, 1, "Gate", "Camera 01"));
        GlobalAppManager.getInstance().getFavoriteManager().addFavorite(favourite);
        GlobalAppManager.getInstance().getSelectedList().add(new SelectedChannel(device.getID(), 1, 1));

        ListView listView = (ListView) list.get().findViewById(R.id.devicemanage_list);
        // The long press is called through the list's own listener. It asks for confirmation and
        // names the device.
        listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the device: Gate?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirmation queued before the checks are made.
        idle();

        assertEquals(0, listView.getCount());
        assertEquals(0, storedDevices().size());
        assertEquals(0, GlobalAppManager.getInstance().getFavoriteList().size());
        ArrayList<FavoriteGroup> storedFavourites = new ArrayList<FavoriteGroup>();
        // Favourites are read back from the database too, so the group must be gone from storage
        // and not only from memory.
        GlobalAppManager.getInstance().getDbEngine().getAllFavorites(storedFavourites);
        assertEquals(0, storedFavourites.size());
        assertEquals(0, GlobalAppManager.getInstance().getSelectedList().size());
    }

    @Test
    public void theFormRefusesEachWrongEntryWithItsMessage() throws Exception {
        openList();
        // One device named Gate now exists, so a second Gate is refused as a duplicate below.
        addDevice("Gate", "127.0.0.1", "8000", "cam8000pw");
        backToList();

        list.get().findViewById(R.id.nav_right_button).performClick();
        DeviceEditActivity edit = next(list.get(), DeviceEditActivity.class);
        // the defaults of a new device: DDNS mode, next free name, port 8000
        assertEquals("Device01", text(edit, R.id.deviceinfo_name_input));
        assertEquals("8000", text(edit, R.id.deviceinfo_port_input));
        assertEquals("admin", text(edit, R.id.deviceinfo_username_input));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deviceinfo_ddnsmarker_tablerow).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.deviceinfo_address_tablerow).getVisibility());

        // Each refusal types one wrong value while every other field holds a good one, so the
        // message seen belongs to that field alone. The DDNS address is still empty here, yet the
        // name's message comes first, so the name is checked before it.
        assertRefused(edit, R.id.deviceinfo_name_input, "", 8030, "Device01");
        assertRefused(edit, R.id.deviceinfo_ddnsaddress_input, "", 8033, "ddns.example");
        assertRefused(edit, R.id.deviceinfo_ddnsmarker_input, "", 8034, "gate");
        // Mode 2 also needs the marker, and gives a different message for an empty one than the
        // default mode does.
        chooseMode(edit, 2);
        type(edit, R.id.deviceinfo_ddnsaddress_input, "ddns.example");
        assertRefused(edit, R.id.deviceinfo_ddnsmarker_input, "", 8035, "gate");
        chooseMode(edit, 1);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.deviceinfo_port_tablerow).getVisibility());
        assertRefused(edit, R.id.deviceinfo_address_input, "", 8032, "127.0.0.1");
        assertRefused(edit, R.id.deviceinfo_port_input, "", 8036, "8000");
        // Ports 0 and 65536 both give the range message, while an empty port has its own message.
        assertRefused(edit, R.id.deviceinfo_port_input, "0", 8039, "8000");
        assertRefused(edit, R.id.deviceinfo_port_input, "65536", 8039, "8000");
        assertRefused(edit, R.id.deviceinfo_username_input, "", 8037, "admin");
        // The name Gate is already taken by the stored device.
        assertRefused(edit, R.id.deviceinfo_name_input, "Gate", 8031, "Gate 2");
        // The password is the last field checked. Its good value stays empty because nothing is
        // saved afterwards.
        assertRefused(edit, R.id.deviceinfo_password_input, "", 8040, "");
        // None of the refused saves stored anything, so there is still only the first device.
        assertEquals(1, GlobalAppManager.getInstance().getDeviceList().size());

        // more than 100 devices: adding is refused
        for (int i = 0; i < 100; i++) {
            // Blank DeviceInfo objects are put straight into the in-memory list, bringing it to
            // 101 entries.
            GlobalAppManager.getInstance().getDeviceList().add(new DeviceInfo());
        }
        // Clears intents left over from earlier taps, so the null check below sees only what this
        // tap starts.
        shadowOf(list.get()).clearNextStartedActivities();
        list.get().findViewById(R.id.nav_right_button).performClick();
        idle();
        assertEquals(message(8041), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- steps as a person takes them

    private void openList() {
        // setup creates, starts and resumes the list and makes it visible.
        list = Robolectric.buildActivity(DeviceListActivity.class).setup();
    }

    /** Add button, IP mode in the chooser, the fields, Save: returns the device screen after its login. */
    private DeviceViewActivity addDevice(String name, String address, String port, String password)
            throws InterruptedException {
        list.get().findViewById(R.id.nav_right_button).performClick();
        DeviceEditActivity edit = next(list.get(), DeviceEditActivity.class);
        // Mode 1 shows the address and port rows, which a new device's default mode hides.
        chooseMode(edit, 1);
        type(edit, R.id.deviceinfo_name_input, name);
        type(edit, R.id.deviceinfo_address_input, address);
        type(edit, R.id.deviceinfo_port_input, port);
        type(edit, R.id.deviceinfo_password_input, password);
        return save(edit);
    }

    private void chooseMode(DeviceEditActivity edit, int mode) {
        edit.findViewById(R.id.deviceinfo_type_layout).performClick();
        DeviceRegOptionActivity chooser = next(edit, DeviceRegOptionActivity.class);
        ListView modes = (ListView) chooser.findViewById(R.id.listview);
        // The chooser always lists three modes. The position tapped is the mode number the tests
        // use.
        assertEquals(3, modes.getCount());
        modes.performItemClick(modes.getChildAt(mode), mode, mode);
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass results between activities built separately. The chooser's
        // result code and intent are therefore handed to the form by hand, as the answer to the
        // request the form started.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent,
                shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private DeviceViewActivity save(DeviceEditActivity edit) throws InterruptedException {
        edit.findViewById(R.id.nav_right_button).performClick();
        DeviceViewActivity view = next(edit, DeviceViewActivity.class);
        View progress = view.findViewById(R.id.deviceinfo_progress);
        // Waits up to five seconds for the login. Each pass sleeps 10 ms and then runs what was
        // posted to the main looper; the assertion fails if the progress view is still shown.
        long deadline = System.currentTimeMillis() + 5000;
        while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(View.GONE, progress.getVisibility());
        return view;
    }

    private DeviceViewActivity openRow(int position) {
        ListView listView = (ListView) list.get().findViewById(R.id.devicemanage_list);
        // The row's position is also passed as its id.
        listView.performItemClick(listView.getChildAt(position), position, position);
        return next(list.get(), DeviceViewActivity.class);
    }

    /** Taps a row (device screen), then the screen's edit button. */
    private DeviceEditActivity editRow(int position) {
        DeviceViewActivity view = openRow(position);
        view.findViewById(R.id.nav_right_button).performClick();
        return next(view, DeviceEditActivity.class);
    }

    private void backToList() {
        // The same lifecycle as coming back from a closed screen. Idling then runs anything those
        // callbacks queued.
        list.pause().stop().restart().resume();
        idle();
    }

    /** Types a wrong value, taps Save, sees the message, then types a good value. */
    private void assertRefused(DeviceEditActivity edit, int field, String value, int code, String good) {
        type(edit, field, value);
        edit.findViewById(R.id.nav_right_button).performClick();
        // Idles so that the toast the refused save shows has been recorded before it is read.
        idle();
        assertEquals(message(code), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the form open.
        assertTrue(!edit.isFinishing());
        // Puts a good value back, so the next call fails on its own field only.
        type(edit, field, good);
    }

    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        idle();
        // Peeks first so the class can be checked, then takes the intent, so the following call
        // sees the next one.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        shadowOf(from).getNextStartedActivity();
        // The new activity is built with the very intent the app started, so its extras arrive as
        // they would on a device.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String rowText(int position, int id) {
        ListView listView = (ListView) list.get().findViewById(R.id.devicemanage_list);
        // getChildAt counts laid-out rows. These match adapter positions while the list is short
        // and unscrolled, as it is here.
        return ((TextView) listView.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static String message(int code) {
        // Messages come from the app's own table, so the checks follow whatever text a code maps
        // to.
        return GlobalApplication.getInstance().getInfoManager().getErrorStringByID(code);
    }

    private static ArrayList<DeviceInfo> storedDevices() {
        ArrayList<DeviceInfo> stored = new ArrayList<DeviceInfo>();
        // Fills the list from the database, not from GlobalAppManager's copy.
        GlobalAppManager.getInstance().getDbEngine().getDeviceList(stored);
        return stored;
    }

    private static void idle() {
        // Runs every task queued on the main looper so far.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
