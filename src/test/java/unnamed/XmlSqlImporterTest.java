/*
 * Checks that XmlSqlImporter turns global, device and room XML files from a temporary folder into
 * area, airinfo and device rows. Each test starts from dropped and recreated tables and reuses
 * TxtZoneParserTest's file and row helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.TxtZoneParserTest.rows;
import static unnamed.TxtZoneParserTest.write;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlSqlImporterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit builds a new instance per test, so each test gets its own importer, and freshTables
     * empties the tables before it runs.
     */
    XmlSqlImporter importer = new XmlSqlImporter();

    @Before
    public void freshTables() {
        importer.deleteTable();
        importer.createTable();
    }

    private File file(String name, String... lines) throws Exception {
        File f = new File(tmp.getRoot(), name);
        write(f, lines);
        return f;
    }

    @Test
    public void aGlobalFileWritesItsRoomsAsAreas() throws Exception {
        importer.loadXml(file("global.xml", "<rooms><room><param n=\"id\" value=\"F01R02\"/><param n=\"name\" value=\"Living\"/>"
                + "<param n=\"icon\" value=\"zone_a\"/></room></rooms>"), "global");
        // The room id F01R02 is expected to become area id 102.
        assertEquals(Arrays.asList("102|Living|zone_a"), rows("select id,name,icon from area"));
    }

    @Test
    public void anAirConditionerFileFillsAirinfoWithTheMiddleOfMinAndMax() throws Exception {
        importer.loadXml(file("ac.xml", "<d><info><param n=\"id\" value=\"D01A02\"/><param n=\"type\" value=\"ac\"/></info>",
                "<mode><param n=\"n\" value=\"cool\"/><param n=\"min\" value=\"16\"/><param n=\"max\" value=\"30\"/><param n=\"v\" value=\"1\"/></mode>",
                "<mode><param n=\"n\" value=\"fan\"/><param n=\"min\" value=\"N/A\"/><param n=\"max\" value=\"N/A\"/><param n=\"v\" value=\"3\"/></mode></d>"),
                "device");
        // def is the middle of min and max, so cool gives (16 + 30) / 2 = 23, and N/A bounds give
        // N/A. v fills velocity, and D01A02 puts both rows in area 102.
        assertEquals(Arrays.asList("cool|16|30|1|23|102", "fan|N/A|N/A|3|N/A|102"),
                rows("select name,min,max,velocity,def,areaid from airinfo order by id"));
    }

    @Test
    public void aSectionWithoutParamsIsSkipped() throws Exception {
        importer.loadXml(file("room.xml", "<r><info><param n=\"id\" value=\"F01R02\"/></info><profile></profile>",
                "<device><param n=\"id\" value=\"D01L02\"/><param n=\"name\" value=\"Lamp\"/><param n=\"type\" value=\"lamp\"/></device></r>"),
                "room");
        // The empty profile adds no row, and the lamp is expected with type code 2 in area 102.
        assertEquals(Arrays.asList("D01L02|Lamp|2|102"), rows("select deviceid,name,type,areaid from device"));
    }
}
