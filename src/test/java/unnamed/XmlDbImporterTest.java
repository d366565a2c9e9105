/*
 * Exercises the XML configuration import in two ways. End to end, MainActivity finds files under
 * CONFIG, asks by dialog, fills the area, scene, device and per-type info tables and shows the
 * result as tiles. Directly, XmlDbImporter loads files from a temporary folder, tagged room or
 * device. The CONFIG folder, the row and tile helpers and the set-up and tear-down all come from
 * TxtZoneParserTest, so both classes run against the same state. Direct tests must call
 * deleteTable and then createTable before loadXml. In the expected rows the area id matches the
 * number in the ids, e.g. ROOM03 gives 3 and DEVI02A1 gives 2.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TxtZoneParserTest.CONFIG;
import static unnamed.TxtZoneParserTest.rows;
import static unnamed.TxtZoneParserTest.tiles;
import static unnamed.TxtZoneParserTest.write;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;
import com.smarthome.uiinterface.JniUI;
import com.smarthome.uiinterface.UiCallback;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class XmlDbImporterTest {
    /**
     * Gives the direct importer tests a fresh folder per test, while the MainActivity tests write
     * under the shared CONFIG folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void registered() {
        // Runs TxtZoneParserTest's @Before step on a throwaway instance, so this class starts from
        // the same state as that one.
        new TxtZoneParserTest().registered();
    }

    @After
    public void removeConfig() {
        // A second throwaway instance runs the @After step, so that step must not rely on fields
        // that registered() set on the first one.
        new TxtZoneParserTest().removeConfig();
    }

    @Test
    public void mainActivityImportsTheXmlConfigAndShowsTheRoomWithItsLampState() throws Exception {
        // One room, R1, named Living. The test expects it as area 1 and as the text of the
        // select_room view.
        write(new File(CONFIG, "global.xml"), "<rooms><room><param n=\"id\" value=\"R1\"/>"
                + "<param n=\"name\" value=\"Living\"/><param n=\"icon\" value=\"zone_a\"/></room></rooms>");
        // The info id ROOM01 puts the lamp and the Movie profile in area 1, as the scene and
        // lampinfo rows below expect.
        write(new File(CONFIG, "room/living.xml"), "<r><info><param n=\"id\" value=\"ROOM01\"/></info>",
                "<device><param n=\"id\" value=\"DEVI01L7\"/><param n=\"name\" value=\"Ceiling\"/><param n=\"type\" value=\"lamp\"/></device>",
                "<profile><param n=\"id\" value=\"P1\"/><param n=\"name\" value=\"Movie\"/><param n=\"icon\" value=\"scene_1\"/></profile></r>");
        // The lamp's level control declares def 0, yet the expected lampinfo row holds 60, the
        // level set on the bus before the activity starts.
        write(new File(CONFIG, "device/l7.xml"), "<d><info><param n=\"id\" value=\"DEVI01L7\"/><param n=\"type\" value=\"lamp\"/></info>",
                "<ctrl><param n=\"cmd\" value=\"level\"/><param n=\"label\" value=\"Level\"/><param n=\"min\" value=\"0\"/>"
                + "<param n=\"max\" value=\"100\"/><param n=\"def\" value=\"0\"/></ctrl></d>");
        // the lamp is on at the wall: the bus knows it before the program asks
        JniUI.open(new UiCallback() {
            // Both callbacks stay empty because the test reads the lamp state from the tile icon
            // and the database instead.
            public void onError(int errorCode, int operateType) {
            }

            public void onStatusNofiy(String deviceId, String status, String level) {
            }
        }, "HDL", "127.0.0.1", 0);
        JniUI.command("DEVI01L7", "level", "60");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Product 3 is expected as soon as the activity has started, before the import dialog is
        // answered.
        assertEquals(3, AppUtils.currentProduct);
        // The positive button starts the import, and the tables are read only after the test has
        // waited for the import_data_finish text.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TxtZoneParserTest.waitForToast(main.getString(R.string.import_data_finish));

        assertEquals(Arrays.asList("1|Living|zone_a"), rows("select * from area"));
        assertEquals(Arrays.asList("P1|Movie|scene_1|1"), rows("select sceneid,name,icon,areaid from scene"));
        assertEquals("Living", ((TextView) main.findViewById(R.id.select_room)).getText().toString());
        // Fifteen tile slots: the Movie scene is in slot 0, the Ceiling lamp in slot 5, and
        // underscores fill the other thirteen.
        assertEquals("Movie,_,_,_,_,Ceiling,_,_,_,_,_,_,_,_,_", tiles(main));
        // After a successful import global.xml is gone from CONFIG, while the failing test below
        // expects it kept.
        assertFalse(new File(CONFIG, "global.xml").exists());

        // A final copy lets the anonymous Callable use the activity, since before Java 8 such
        // classes capture only locals declared final.
        final MainActivity shown = main;
        // The open-lamp icon is not expected at once, so the test polls the tile where tiles()
        // shows Ceiling and reads the device icon only afterwards.
        TxtZoneParserTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TxtZoneParserTest.tileIcon(shown, 0, 5) == R.drawable.light_icon_open;
            }
        });
        assertEquals(Arrays.asList("light_icon_open"), rows("select icon from device where deviceid='DEVI01L7'"));
        assertEquals(Arrays.asList("DEVI01L7|level|Level|0|100|60|1"),
                rows("select deviceid,cmd,label,min,max,def,areaid from lampinfo"));

        // the files went to the backup folder: the next start keeps the product it saved
        MainActivity.gridItems.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3, AppUtils.currentProduct);
        // The second start must show the same tiles even though CONFIG no longer holds global.xml.
        assertEquals("Movie,_,_,_,_,Ceiling,_,_,_,_,_,_,_,_,_", tiles(again));
    }

    @Test
    public void aConfigFileThatFailsToLoadIsReportedAndTheConfigKept() throws Exception {
        write(new File(CONFIG, "global.xml"), "<rooms><room><param n=\"id\" value=\"R1\"/>"
                + "<param n=\"name\" value=\"Living\"/><param n=\"icon\" value=\"zone_a\"/></room></rooms>");
        // The info id LIVING, unlike the ROOMnn ids in the other tests, is expected to make the
        // import fail with no_found_file naming the room folder under CONFIG. No device file is
        // written.
        write(new File(CONFIG, "room/living.xml"), "<r><info><param n=\"id\" value=\"LIVING\"/></info></r>");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TxtZoneParserTest.waitForToast(main.getString(R.string.no_found_file, new File(CONFIG, "room").getPath()));
        // A failed import leaves global.xml in place, unlike the successful run above.
        assertTrue(new File(CONFIG, "global.xml").exists());
    }

    @Test
    public void aSectionWithoutParamsIsSkipped() throws Exception {
        XmlDbImporter importer = new XmlDbImporter();
        // Dropping and then recreating the tables empties them, so the rows read below come only
        // from this file.
        importer.deleteTable();
        importer.createTable();
        File room = new File(tmp.getRoot(), "room.xml");
        // The empty profile section has no param and is expected to add nothing, while the device
        // after it still lands in area 3 from ROOM03.
        write(room, "<r><info><param n=\"id\" value=\"ROOM03\"/></info><profile></profile>",
                "<device><param n=\"id\" value=\"DEVI03L1\"/><param n=\"name\" value=\"Lamp\"/><param n=\"type\" value=\"lamp\"/></device></r>");
        importer.loadXml(room, "room");
        assertEquals(Arrays.asList("DEVI03L1|Lamp|3"), rows("select deviceid,name,areaid from device"));
    }

    @Test
    public void eachFileKindFillsItsTables() throws Exception {
        XmlDbImporter importer = new XmlDbImporter();
        importer.deleteTable();
        importer.createTable();
        File room = new File(tmp.getRoot(), "room.xml");
        write(room, "<r><info><param n=\"id\" value=\"ROOM03\"/></info>",
                "<device><param n=\"id\" value=\"DEVI03T1\"/><param n=\"name\" value=\"Box\"/><param n=\"type\" value=\"tv\"/></device>",
                "<device><param n=\"id\" value=\"DEVI03P1\"/><param n=\"name\" value=\"Beam\"/><param n=\"type\" value=\"projector\"/></device>",
                "<device><param n=\"id\" value=\"DEVI03X1\"/><param n=\"name\" value=\"Odd\"/><param n=\"type\" value=\"fan\"/></device></r>");
        importer.loadXml(room, "room");
        // Type names map to codes and icons: tv gives 1 and tv_icon, projector gives 13 and
        // tyj_icon, and the unknown fan gives 0 with an empty icon. All three share area 3.
        assertEquals(Arrays.asList("DEVI03T1|1|Box|tv_icon|3", "DEVI03P1|13|Beam|tyj_icon|3", "DEVI03X1|0|Odd||3"),
                rows("select deviceid,type,name,icon,areaid from device order by id"));

        File tv = new File(tmp.getRoot(), "tv.xml");
        // Both the ctrl and the mode section become tvinfo rows, in file order, under DEVI03T1 and
        // area 3.
        write(tv, "<d><info><param n=\"id\" value=\"DEVI03T1\"/><param n=\"type\" value=\"tv\"/></info>",
                "<ctrl><param n=\"cmd\" value=\"open\"/><param n=\"label\" value=\"On\"/></ctrl>",
                "<mode><param n=\"cmd\" value=\"close\"/><param n=\"label\" value=\"Off\"/></mode></d>");
        importer.loadXml(tv, "device");
        assertEquals(Arrays.asList("DEVI03T1|open|On|3", "DEVI03T1|close|Off|3"),
                rows("select deviceid,cmd,label,areaid from tvinfo order by id"));

        File air = new File(tmp.getRoot(), "air.xml");
        write(air, "<d><info><param n=\"id\" value=\"DEVI02A1\"/><param n=\"type\" value=\"air\"/></info>",
                "<mode><param n=\"n\" value=\"cool\"/><param n=\"l\" value=\"Cool\"/><param n=\"min\" value=\"17\"/>"
                + "<param n=\"max\" value=\"30\"/><param n=\"v\" value=\"3\"/><param n=\"h\" value=\"1\"/><param n=\"vs\" value=\"0\"/></mode>",
                "<mode><param n=\"n\" value=\"fan\"/><param n=\"l\" value=\"Fan\"/><param n=\"min\" value=\"N/A\"/>"
                + "<param n=\"max\" value=\"N/A\"/><param n=\"v\" value=\"3\"/><param n=\"h\" value=\"0\"/><param n=\"vs\" value=\"0\"/></mode></d>");
        importer.loadXml(air, "device");
        // def is the middle of min and max by integer division, so cool gives (17 + 30) / 2 = 23.
        // Fan's N/A bounds give N/A.
        assertEquals(Arrays.asList("cool|23|2", "fan|N/A|2"), rows("select name,def,areaid from airinfo order by id"));

        File ipCamera = new File(tmp.getRoot(), "cam1.xml");
        write(ipCamera, "<d><info><param n=\"id\" value=\"DEVI02C1\"/><param n=\"type\" value=\"camera\"/>"
                + "<param n=\"ip\" value=\"10.0.0.5\"/><param n=\"port\" value=\"8000\"/><param n=\"u\" value=\"admin\"/>"
                + "<param n=\"p\" value=\"12345\"/><param n=\"ch\" value=\"1\"/><param n=\"chn\" value=\"4\"/></info></d>");
        importer.loadXml(ipCamera, "device");
        File urlCamera = new File(tmp.getRoot(), "cam2.xml");
        write(urlCamera, "<d><info><param n=\"id\" value=\"DEVI02C2\"/><param n=\"type\" value=\"camera\"/>"
                + "<param n=\"url\" value=\"rtsp://cam/2\"/></info></d>");
        importer.loadXml(urlCamera, "device");
        // A camera given by ip, port and login gets type 1 and its channel fields. One given only
        // by url gets type 2 with those columns empty.
        assertEquals(Arrays.asList("DEVI02C1|1|10.0.0.5|8000|admin|12345||1|4|2", "DEVI02C2|2|||||rtsp://cam/2|||2"),
                rows("select deviceid,type,ip,port,admin,pwd,url,tongdao,tongdaonum,areaid from camerainfo order by id"));
    }
}
