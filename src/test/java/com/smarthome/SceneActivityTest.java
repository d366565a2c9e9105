/*
 * Tests the scene editor end to end under Robolectric. Each test registers, imports a one-room
 * config through the zone-file parser and opens MainActivity. It then reaches SceneActivity as the
 * main screen does: it invokes a private entry method reflectively and builds the activity from
 * the intent that entry started. Commands are added by clicking a device row and then the command
 * grid of the popup panel that click opens. Results are checked in the editor's views and in the
 * scene and sceneinfo tables of SmartApplication.database. Order matters: importRoom must run
 * before an editor opens, and addCommands always works on the popup shown last.
 */
package com.smarthome;

import static com.smarthome.MainActivityTest.register;
import static com.smarthome.MainActivityTest.startMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.dratelix.smart.view.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import unnamed.AppUtils;
import unnamed.TxtZoneParser;

@RunWith(RobolectricTestRunner.class)
public class SceneActivityTest {

    /**
     * Imports a room "Living" with a dimmer "Ceiling", a switch "Wall" and a curtain "Drape" through the
     * zone-file importer.
     */
    static void importRoom() throws IOException {
        // The config goes into a fresh temp folder, so no files from an earlier test or from the
        // device paths are read.
        File dir = Files.createTempDirectory("config").toFile();
        // zone.txt names the room, and readZone then looks for a file named after the room
        // (Living.txt) in the same folder, as TxtZoneParserTest shows with its missing-file
        // messages.
        Files.write(new File(dir, "zone.txt").toPath(), "#Zone*A*Living\nLight/2*Drape/6\n#EndZone\n".getBytes("UTF-8"));
        Files.write(new File(dir, "Living.txt").toPath(),
                ("#deviceLamp*\n1,10,0,1,0,0,0,0,Ceiling\n1,10,0,2,0,0,0,1,Wall\n#Enddevice\n"
                        + "#deviceCurtain*\n1,Drape,1\n#Enddevice\n"
                        + "#deviceCurtainObject*1\nopen,1,30,3,4,1\nclose,1,30,3,4,2\nstop,1,30,3,4,0\n#Enddevice\n")
                        .getBytes("UTF-8"));
        TxtZoneParser parser = new TxtZoneParser();
        // Emptying the tables first numbers the room from 1 again, which the first test relies on
        // when it expects areaid "1".
        parser.deleteAllTable();
        // readZone returns an empty string on success; any other text is an error message, which
        // the failing assertion then prints.
        assertEquals("", parser.readZone(new File(dir, "zone.txt")));
        // The importer has already written everything to the database, so the files are no longer
        // needed.
        AppUtils.recursionDeleteFile(dir);
    }

    /** Opens the editor through MainActivity's entry as its tiles do (type 104: new scene, 4: a scene). */
    private static SceneActivity openEditor(MainActivity main, int tileType, String entry, Object... args)
            throws Exception {
        // currentType is shared static state rather than an argument, so it has to be set before
        // the entry runs, as a tile tap would set it.
        AppUtils.currentType = tileType;
        // With no arguments the no-argument entry is looked up; with arguments the entry must take
        // a name and an int id, as openEditScene is called with ("Evening", id).
        Class<?>[] types = args.length == 0 ? new Class<?>[0] : new Class<?>[] {String.class, int.class};
        // getDeclaredMethod also finds private methods, and setAccessible lets invoke call them.
        Method open = MainActivity.class.getDeclaredMethod(entry, types);
        open.setAccessible(true);
        open.invoke(main, args);
        // The entry only asks to start the editor for a result, and Robolectric records that
        // request instead of launching, so the editor is built here from the recorded intent with
        // its extras.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertTrue(started.requestCode >= 0); // a negative code would bring no result back
        return Robolectric.buildActivity(SceneActivity.class, started.intent).setup().get();
    }

    /** Picks a device of the room and taps commands in its panel; returns the panel's command grid. */
    private static AdapterView<?> addCommands(SceneActivity editor, int device, int... commands) {
        ListView devices = (ListView) editor.findViewById(R.id.list_device);
        devices.performItemClick(devices.getAdapter().getView(device, null, devices), device, device);
        // The panel is a PopupWindow outside the activity's view tree, so it is found as the
        // latest popup the application shadow recorded; repeated calls therefore always work on
        // the newest panel.
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ViewGroup linear = (ViewGroup) panel.findViewById(R.id.linear);
        // The command grid is taken to be the last child of the panel's R.id.linear container.
        AdapterView<?> grid = (AdapterView<?>) linear.getChildAt(linear.getChildCount() - 1);
        // Each tap adds one command to the scene's list in tap order, so commands 1, 0 add the
        // command at grid position 1 and then the one at position 0.
        for (int c : commands) {
            grid.performItemClick(grid.getAdapter().getView(c, null, grid), c, c);
        }
        return grid;
    }

    /**
     * Builds a new row view on each call, so a read after a click shows the adapter's current
     * value rather than an old view's text.
     */
    private static View row(SceneActivity editor, int position) {
        ListView list = (ListView) editor.findViewById(R.id.list_ctrl);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewSceneIsSavedWithTwoCommandsInOrderAndFoundAgain() throws Exception {
        register();
        importRoom();
        MainActivity main = startMain();
        SceneActivity editor = openEditor(main, 104, "openNewScene");
        // The assertions below show how these are saved: close is stored with object2 0 and open
        // with 100, at indexs 1 and 2.
        addCommands(editor, 0, 1, 0); // Ceiling: close, then open
        // With no positions given, only the curtain's panel opens; its close command is then found
        // by its label below instead of by position.
        AdapterView<?> drape = addCommands(editor, 2);
        for (int c = 0; c < drape.getAdapter().getCount(); c++) { // the command labelled close
            // The grid's items are label names such as text_close, not views, so the match is made
            // on the item itself.
            if ("text_close".equals(drape.getAdapter().getItem(c))) {
                drape.performItemClick(drape.getAdapter().getView(c, null, drape), c, c);
            }
        }
        ((EditText) editor.findViewById(R.id.edit_scene_name)).setText("Evening");
        // Done saves the scene, then finishes with RESULT_OK for the main screen.
        editor.findViewById(R.id.btn_done).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        List<String[]> scene = SmartApplication.database.getArrayData("select id,areaid from scene where scenename='Evening'");
        assertEquals(1, scene.size());
        // Area id "1" is Living, the only room imported.
        assertEquals("1", scene.get(0)[1]);
        // Ordering by indexs gives tap order: the dimmer's two commands as 1 and 2, then the
        // curtain's close as 3.
        List<String[]> rows = SmartApplication.database.getArrayData(
                "select ctrlname,indexs,object2 from sceneinfo where sceneid=" + scene.get(0)[0] + " order by indexs");
        assertEquals(3, rows.size());
        assertArrayEquals(new String[] {"text_close", "1", "0"}, rows.get(0));
        assertArrayEquals(new String[] {"text_open", "2", "100"}, rows.get(1));
        assertArrayEquals(new String[] {"text_close", "3", "2"}, rows.get(2)); // the curtain's close row

        // Reopening by name and id checks that the saved rows load back in the same order and with
        // the same name.
        SceneActivity again = openEditor(main, 4, "openEditScene", "Evening", Integer.parseInt(scene.get(0)[0]));
        assertEquals("Evening", ((EditText) again.findViewById(R.id.edit_scene_name)).getText().toString());
        assertEquals(3, ((ListView) again.findViewById(R.id.list_ctrl)).getAdapter().getCount());
        assertEquals(again.getString(R.string.text_close), text(row(again, 0), R.id.name));
        // The place column joins room and device as "room > device".
        assertEquals("Living > Ceiling", text(row(again, 1), R.id.place));
    }

    @Test
    public void saveRefusesAnEmptyOrUsedNameAndTheDelayStaysAtZeroOrMore() throws Exception {
        register();
        importRoom();
        MainActivity main = startMain();
        // A first scene named Evening is saved so that the name is already taken below.
        SceneActivity first = openEditor(main, 104, "openNewScene");
        ((EditText) first.findViewById(R.id.edit_scene_name)).setText("Evening");
        first.findViewById(R.id.btn_done).performClick();

        SceneActivity editor = openEditor(main, 104, "openNewScene");
        // With an empty name, Done only shows text_scene_no_null and the editor stays open.
        editor.findViewById(R.id.btn_done).performClick();
        assertEquals(editor.getString(R.string.text_scene_no_null), ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.edit_scene_name)).setText("Evening");
        // A name already in the scene table is refused the same way, with text_scene_exist.
        editor.findViewById(R.id.btn_done).performClick();
        assertEquals(editor.getString(R.string.text_scene_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // One command from the switch (device 1); its row shows the delay in textVersion.
        addCommands(editor, 1, 0);
        // One reduce from the start still shows 0, so the delay starts at 0 and does not go below
        // it.
        row(editor, 0).findViewById(R.id.img_reduce).performClick();
        assertEquals("0", text(row(editor, 0), R.id.textVersion));
        // Add, add, reduce takes the delay 0 → 1 → 2 → 1, hence "1".
        row(editor, 0).findViewById(R.id.img_add).performClick();
        row(editor, 0).findViewById(R.id.img_add).performClick();
        row(editor, 0).findViewById(R.id.img_reduce).performClick();
        assertEquals("1", text(row(editor, 0), R.id.textVersion));
    }

    /** Thirty commands, the list scrolled to its end, and the drag handle of its second visible row pressed. */
    private static DragListView pressHandleInScrolledList(SceneActivity editor) {
        // new int[30] is thirty zeros, so the grid's first command is tapped thirty times, giving
        // thirty rows.
        addCommands(editor, 1, new int[30]);
        DragListView list = (DragListView) editor.findViewById(R.id.list_ctrl);
        // Idling the main looper lets the list lay itself out scrolled to the last row, so child
        // indexes no longer match adapter positions.
        list.setSelection(29);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Child 1 is the second row on screen, not adapter position 1.
        View row = list.getChildAt(1);
        // One pixel inside the handle's left edge and five pixels below the row's top put the
        // press on the drag handle image.
        float x = row.findViewById(R.id.drag_list_item_image).getLeft() + 1;
        // The finger is left down; the caller must end the gesture with a move, up or cancel.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, row.getTop() + 5, 0));
        return list;
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp") // the tablet screen the editor is made for
    public void aCommandDraggedAboveOrBelowAScrolledListStaysInIt() throws Exception {
        register();
        importRoom();
        SceneActivity editor = openEditor(startMain(), 104, "openNewScene");
        DragListView list = pressHandleInScrolledList(editor);
        // The finger moves to 20 px above the list's top, then to 20 px below its bottom, and is
        // lifted there; the drop must keep all thirty commands.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, -20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, list.getHeight() + 20, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, list.getHeight() + 20, 0));
        assertEquals(30, list.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void aCancelledDragTakesItsImageAway() throws Exception {
        register();
        importRoom();
        SceneActivity editor = openEditor(startMain(), 104, "openNewScene");
        DragListView list = pressHandleInScrolledList(editor);
        // The drag image is a view added to the window manager, so it shows up in the shadow's
        // list of window views.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(editor.getWindowManager())).getViews();
        assertTrue(windows.get(windows.size() - 1) instanceof ImageView); // the row's image under the finger
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 100, 0));
        // Cancel ends the drag without a drop, and the image must be taken out of the window.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 1, 100, 0));
        windows = ((ShadowWindowManagerImpl) Shadow.extract(editor.getWindowManager())).getViews();
        assertFalse(windows.get(windows.size() - 1) instanceof ImageView);
    }

    @Test
    public void aNewSceneOpenedWithoutARoomIsSavedInTheRoomPicked() throws Exception {
        register();
        importRoom();
        startMain();
        AppUtils.currentType = 104;
        // The intent is built directly with area 0 and an empty name and icon, instead of through
        // a MainActivity entry.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SceneActivity.class)
                .putExtra("areaId", 0).putExtra("sceneName", "").putExtra("iconName", "");
        SceneActivity editor = Robolectric.buildActivity(SceneActivity.class, open).setup().get();
        ((ListView) editor.findViewById(R.id.list_area)).performItemClick(null, 0, 0); // Living
        ((EditText) editor.findViewById(R.id.edit_scene_name)).setText("Night");
        editor.findViewById(R.id.btn_done).performClick();
        // The scene is saved with area 1, the room picked in the list, not the 0 passed in the
        // intent.
        assertEquals("1", SmartApplication.database.getArrayData("select areaid from scene where scenename='Night'").get(0)[0]);
    }

    @Test
    public void theBackKeyClosesAPanelAsItsCloseIconDoes() throws Exception {
        register();
        importRoom();
        SceneActivity editor = openEditor(startMain(), 104, "openNewScene");
        addCommands(editor, 2); // Drape
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SeekBar drape = (SeekBar) panel.getContentView().findViewById(R.id.seek1);
        // The open button starts moving the curtain's seek bar step by step.
        panel.getContentView().findViewById(R.id.btn_open).performClick(); // the curtain's picture starts to open
        // Idling once lets the movement begin before the panel is closed.
        shadowOf(Looper.getMainLooper()).idle();
        View root = panel.getContentView().getRootView();
        // Both down and up go to the popup's root view, as a real key press would send them.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(panel.isShowing());
        // The progress when the panel closed must not change over three more seconds of looper
        // time, so closing also stops the movement.
        int closedAt = drape.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(closedAt, drape.getProgress()); // stopped with the panel
    }
}
