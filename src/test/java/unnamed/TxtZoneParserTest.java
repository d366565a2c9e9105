/*
 * Tests the import of a text config. zone.txt lists areas, and each area has its own file named
 * after it holding device blocks. The import is reached through the main screen's prompt, the
 * login screen's import button, or TxtZoneParser directly. Screen imports run in the background,
 * so tests poll for the closing toast with waitUntil before reading the database, and rows are
 * compared as pipe-joined strings. Before each test the static grid items are cleared and a
 * registration code is stored; afterwards the fixed sdcard folders are removed so no config
 * carries over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.LoginActivity;
import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TxtZoneParserTest {
    /** The fixed folders the program reads the config from and moves it to after an import. */
    static final File CONFIG = new File("/sdcard/smarthome/config");
    static final File BACKUP = new File("/sdcard/backconfig");

    /**
     * The Living room's device file: two lamps, a TV with open and close rows, and a screen scene
     * "Movie" with its object rows.
     */
    public static final String[] LIVING = {
        "#deviceLamp*", "1,10,0,1,0,0,0,0,Ceiling", "1,10,0,2,0,0,0,1,Wall", "#Enddevice",
        "#deviceTV*", "open,1,20,2,1,0", "close,1,20,2,2,0", "#Enddevice",
        "#deviceScreen*", "1,Movie,1", "#Enddevice",
        "#deviceObject*1", "1,10,4,1,30", "1,10,2,2,0", "#Enddevice"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void registered() {
        // gridItems is static and outlives any activity, so an earlier test's tiles would
        // otherwise show up here.
        MainActivity.gridItems.clear();
        // Stores the encrypted serial as origincode in the "smarthome" preferences; commit writes
        // at once, before any activity reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("smarthome", 0).edit()
                .putString("origincode", CryptoUtil.Encrypt(Build.SERIAL)).commit();
    }

    @After
    public void removeConfig() {
        AppUtils.recursionDeleteFile(CONFIG);
        AppUtils.recursionDeleteFile(BACKUP);
        // delete only removes empty folders, so these run after their contents are gone.
        new File("/sdcard/smarthome").delete();
        new File("/sdcard").delete();
    }

    @Test
    public void mainActivityImportsTheZoneFilesAndShowsTheRoom() throws Exception {
        write(new File(CONFIG, "zone.txt"), "#Zone*A*Living", "Light/2*TV/1", "#EndZone");
        write(new File(CONFIG, "Living.txt"), LIVING);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // The main screen is built from the intent the login click started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(1, AppUtils.currentProduct);
        // The import prompt that the main screen shows when config files are present is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(main.getString(R.string.import_data_finish));

        // Zone letter A gives the icon zone_a.
        assertEquals(Arrays.asList("Living|zone_a"), rows("select areaname,iconname from area"));
        assertEquals(Arrays.asList("Ceiling|2|1|10|256", "Wall|2|1|10|512", "TV|1|1|20|258"),
                rows("select cname,cid,netid,devid,devno from cDevice order by id"));
        assertEquals(Arrays.asList("1|10|4|1|0|Ceiling", "1|10|2|2|0|Wall"),
                rows("select subnet,devid,dtype,object1,object2,lightname from light1 order by id"));
        // The Screen block's line "1,Movie,1" becomes scene 1, named Movie, with icon scene_1, in
        // area 1.
        assertEquals(Arrays.asList("1|Movie|scene_1|1"), rows("select sceneid,scenename,iconname,areaid from hdlscene"));
        assertEquals(Arrays.asList("1|10|4|1|30|1|1", "1|10|2|2|0|1|1"),
                rows("select subnet,devid,dtype,object1,object2,sceneid,areaid from hdlsceneinfo order by id"));

        assertEquals("Living", ((TextView) main.findViewById(R.id.select_room)).getText().toString());
        assertEquals("Movie,_,_,_,_,TV,_,_,_,_,Ceiling,Wall,_,_,_", tiles(main));
        // After the import the config is moved: gone from CONFIG and present in BACKUP.
        assertFalse(new File(CONFIG, "zone.txt").exists());
        assertTrue(new File(BACKUP, "Living.txt").exists());
    }

    @Test
    public void loginImportReportsTheFirstMissingFileByItsPath() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With no config at all, the first file looked for is zone.txt, and the toast names its
        // full path.
        importFromLogin(login);
        waitForToast("/sdcard/smarthome/config/zone.txt no found!");

        write(new File(CONFIG, "zone.txt"), "#Zone*A*Living", "Light/2*TV/1", "#EndZone",
                "#Zone*B*Kitchen", "Light/2", "#EndZone");
        write(new File(CONFIG, "Living.txt"), LIVING);
        importFromLogin(login);
        // Kitchen is listed but has no file, so the import stops there with that path.
        waitForToast("/sdcard/smarthome/config/Kitchen.txt no found!");
        // the areas before the missing file stay imported
        assertEquals(Arrays.asList("1|Living", "2|Kitchen"), rows("select id,areaname from area"));
        assertEquals(3, rows("select id from cDevice where areaid=1").size());

        // An empty Kitchen.txt lets the import finish, giving the area but no devices.
        write(new File(CONFIG, "Kitchen.txt"));
        importFromLogin(login);
        waitForToast("Import Data Finish!");
        // Importing again gives the same two areas with ids 1 and 2, not duplicates.
        assertEquals(Arrays.asList("1|Living", "2|Kitchen"), rows("select id,areaname from area"));
        assertEquals(0, rows("select id from cDevice where areaid=2").size());
    }

    @Test
    public void zoneBlocksNeedTheirEndAndAreaIdsFollowTheFile() throws Exception {
        File zone = new File(tmp.getRoot(), "zone.txt");
        // The line outside any block is ignored, and the last zone has no #EndZone, so it adds no
        // area; ids follow block order (Bed 1, Hall 2), and the letters only choose the icons.
        write(zone, "comment", "#Zone*C*Bed", "#EndZone", "#Zone*Q*Hall", "Light/2", "#EndZone", "#Zone*D*Open");
        write(new File(tmp.getRoot(), "Bed.txt"));
        write(new File(tmp.getRoot(), "Hall.txt"), "#deviceLamp*", "2,5,0,3,0,0,0,0,Spot", "#Enddevice");
        TxtZoneParser parser = new TxtZoneParser();
        parser.deleteAllTable();
        assertEquals("", parser.readZone(zone));
        assertEquals(Arrays.asList("1|Bed|zone_c", "2|Hall|zone_q"), rows("select * from area"));
        assertEquals(Arrays.asList("Spot|2|2|768"), rows("select cname,areaid,netid,devno from cDevice"));

        // a new import replaces the old one and numbers the areas from 1 again
        write(zone, "#Zone*Q*Hall", "Light/2", "#EndZone");
        // Tables are emptied before the second readZone, so old rows do not mix with the new ones.
        parser.deleteAllTable();
        assertEquals("", parser.readZone(zone));
        assertEquals(Arrays.asList("1|Hall|zone_q"), rows("select * from area"));
        assertEquals(Arrays.asList("Spot|1"), rows("select cname,areaid from cDevice"));
    }

    private static void importFromLogin(LoginActivity login) {
        // Resetting first stops waitForToast from matching a toast left over from an earlier
        // import.
        ShadowToast.reset();
        login.findViewById(R.id.btn_import).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits a few seconds at most for what a background thread (import, bus) brings to the screen. */
    public static void waitUntil(Callable<Boolean> shown) throws Exception {
        // At most five seconds: each pass sleeps 20 ms so the background thread can run, then
        // executes what it posted to the main looper, such as its toast.
        long deadline = System.currentTimeMillis() + 5000;
        while (!shown.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The check runs once more after the deadline, and on failure the message shows the last
        // toast.
        assertTrue("last toast " + ShadowToast.getTextOfLatestToast(), shown.call());
    }

    /** The icon a tile of the grid shows. */
    public static int tileIcon(Activity activity, int page, int position) {
        // page is a child index of ScrollLayoutTest, and position is a child index within that
        // page's grid.
        ViewGroup grid = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.ScrollLayoutTest)).getChildAt(page);
        TextView tile = (TextView) grid.getChildAt(position).findViewById(R.id.textVersion);
        // Compound drawables come as left, top, right, bottom, so index 1 is the top icon; the
        // shadow reports the resource it was loaded from.
        return shadowOf(tile.getCompoundDrawables()[1]).getCreatedFromResId();
    }

    public static void write(File file, String... lines) throws Exception {
        // Parent folders are created first; with no lines the result is an empty file.
        file.getParentFile().mkdirs();
        Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        for (String line : lines) {
            out.write(line + "\n");
        }
        out.close();
    }

    public static List<String> rows(String sql) {
        List<String> rows = new ArrayList<String>();
        for (String[] row : SmartApplication.database.getArrayData(sql)) {
            StringBuilder text = new StringBuilder();
            for (String field : row) {
                // Null fields become empty text, so the row ("a", null, "b") becomes "a||b".
                text.append(text.length() == 0 ? "" : "|").append(field == null ? "" : field);
            }
            rows.add(text.toString());
        }
        return rows;
    }

    /** The tiles of all grid pages as a person sees them, "_" for a blank tile, "/" between pages. */
    public static String tiles(Activity activity) {
        ViewGroup pages = (ViewGroup) activity.findViewById(R.id.ScrollLayoutTest);
        StringBuilder text = new StringBuilder();
        for (int page = 0; page < pages.getChildCount(); page++) {
            ListAdapter adapter = ((GridView) pages.getChildAt(page)).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                String name = ((MenuItem) adapter.getItem(i)).getName();
                // "/" goes before the first tile of every page after the first, "," between tiles,
                // and an empty name shows as "_".
                text.append(text.length() == 0 ? "" : i == 0 ? "/" : ",").append(name.isEmpty() ? "_" : name);
            }
        }
        return text.toString();
    }
}
