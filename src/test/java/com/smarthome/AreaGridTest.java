/*
 * Robolectric tests of the room screen's tile grid. Each test starts from the same import: a zone
 * file listing Hall and Living, and a Hall with twelve lamps and one scene. The tests then drive
 * MainActivity through touches, the room chooser or lamp commands sent over JNI. They check three
 * things: the tile strings built by TxtZoneParserTest.tiles, the drawables, and the database rows.
 * Drags share static state across activities (AppState.currentPage, AppUtils.isDragging,
 * MainActivity.gridItems), so tests that reload clear gridItems before building a new activity.
 */
package com.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.dratelix.smart.view.DragGrid;
import com.smarthome.communicate.JNI;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.TxtZoneParser;
import unnamed.TxtZoneParserTest;

@RunWith(RobolectricTestRunner.class)
public class AreaGridTest {
    /**
     * Hall's tiles as the grid shows them after the import. Commas separate the entries, '/' marks
     * the break between the two pages of fifteen, and '_' is an empty slot. The scene Night sits
     * in the first row, and L1 to L10 fill the rest of the first page.
     */
    private static final String HALL = "Night,_,_,_,_,L1,L2,L3,L4,L5,L6,L7,L8,L9,L10/L11,L12,_,_,_,_,_,_,_,_,_,_,_,_,_";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Two imported rooms: Hall with a scene and twelve lamps (two pages), then Living. */
    @Before
    public void importedAndRegistered() throws Exception {
        // Registration must come first; the other tests here assume the licence check passes.
        new TxtZoneParserTest().registered();
        File zone = new File(tmp.getRoot(), "zone.txt");
        TxtZoneParserTest.write(zone, "#Zone*B*Hall", "Light/2", "#EndZone", "#Zone*A*Living", "Light/2*TV/1", "#EndZone");
        // Seventeen lines: a header, twelve lamp rows, a closing tag, then a screen block that
        // holds the single scene.
        String[] hall = new String[17];
        hall[0] = "#deviceLamp*";
        for (int i = 1; i <= 12; i++) {
            hall[i] = "1,77,0," + i + ",0,0,0,1,L" + i;
        }
        hall[13] = "#Enddevice";
        hall[14] = "#deviceScreen*";
        hall[15] = "2,Night,2";
        hall[16] = "#Enddevice";
        TxtZoneParserTest.write(new File(tmp.getRoot(), "Hall.txt"), hall);
        TxtZoneParserTest.write(new File(tmp.getRoot(), "Living.txt"), TxtZoneParserTest.LIVING);
        TxtZoneParser parser = new TxtZoneParser();
        // Tables are emptied so that rows from an earlier import cannot mix with this one.
        parser.deleteAllTable();
        // The import must report nothing back, or the setup fails.
        assertEquals("", parser.readZone(zone));
    }

    @Test
    public void theFirstRoomOpensAndTheChooserSwitchesRooms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView selectRoom = (TextView) main.findViewById(R.id.select_room);
        assertEquals("Hall", selectRoom.getText().toString());
        // Tile order after the import: Night at position 0, L1 at position 5, L11 and L12 on the
        // second page.
        assertEquals(HALL, TxtZoneParserTest.tiles(main));

        selectRoom.performClick();
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chooser.isShowing());
        // While the chooser is open, the room label's top compound drawable switches to the down
        // arrow.
        assertEquals(R.drawable.room_down_icon, shadowOf(selectRoom.getCompoundDrawables()[1]).getCreatedFromResId());
        ListView rooms = (ListView) chooser.getContentView().findViewById(R.id.list_room);
        assertEquals(2, rooms.getCount());
        assertEquals("Living", rooms.getItemAtPosition(1));
        // Position 1 is Living, the second zone in zone.txt, which is why currentAreaId becomes 2.
        rooms.performItemClick(null, 1, 1);
        // The chooser closes and the room switches through posted work, so the looper must run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(chooser.isShowing());
        assertEquals(R.drawable.room_up_icon, shadowOf(selectRoom.getCompoundDrawables()[1]).getCreatedFromResId());
        assertEquals("Living", selectRoom.getText().toString());
        assertEquals(2, MainActivity.currentAreaId);
        // Living's grid fits on one page: its scene, the TV, and the two lamps.
        assertEquals("Movie,_,_,_,_,TV,_,_,_,_,Ceiling,Wall,_,_,_", TxtZoneParserTest.tiles(main));
    }

    @Test
    public void dragsReorderWithinAndAcrossPagesAndAReloadKeepsTheOrder() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.ScrollLayoutTest);
        DragGrid first = (DragGrid) pages.getChildAt(0);

        // L1 (position 5) is dropped on L3 (position 7); the two tiles swap places, giving
        // L3,L2,L1, and L2 stays where it was.
        drag(first, 5, tileX(first, 7), tileY(first, 7), 0);
        assertEquals(HALL.replace("L1,L2,L3", "L3,L2,L1"), TxtZoneParserTest.tiles(main));

        // The x coordinate lies a page width to the right, on the second page's position 1.
        // Holding at the right edge turns the page first.
        drag(first, 0, pages.getWidth() + tileX(first, 1), tileY(first, 1), pages.getWidth() - 5);
        // Night and L12 trade places across the page break. The swap of L1 and L3 from the first
        // drag is kept.
        String dragged = HALL.replace("Night", "L12").replace("L1,L2,L3", "L3,L2,L1").replace("L11,L12", "L11,Night");
        assertEquals(dragged, TxtZoneParserTest.tiles(main));
        // After a drop on the second page, the grid stays on page 1, and the second page-indicator
        // dot is the focused one.
        assertEquals(1, AppState.currentPage);
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.pageControl);
        assertEquals(2, dots.getChildCount());
        assertEquals(R.drawable.page_indicator_focused,
                shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // gridItems is static, so clearing it makes the new activity rebuild its tiles from the
        // database. This proves that the drags were saved.
        MainActivity.gridItems.clear();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(dragged, TxtZoneParserTest.tiles(again));
    }

    @Test
    public void aLampStatusFromTheBusFlipsItsTile() throws Exception {
        // lamp L3 is on at the wall (60 %): the bus holds its state before the program asks
        JNI.init(null);
        JNI.connect("127.0.0.1", 6000, 0);
        // The final argument is built from the 1 and 77 that open every lamp row in Hall.txt.
        JNI.ctrlLamp(3, 60, 0, 1 * 256 + 77);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Status arrives asynchronously from the bus, so the test polls. Position 7 on page 0 is
        // L3 (Night, four empty slots, L1, L2, then L3).
        TxtZoneParserTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TxtZoneParserTest.tileIcon(main, 0, 7) == R.drawable.light_icon_open;
            }
        });
        // L4 at position 8 shares the same leading fields but has another channel, and it stays
        // off.
        assertEquals(R.drawable.light_icon, TxtZoneParserTest.tileIcon(main, 0, 8));
        // Both the icon and the level of 60 are written to the database, not only to the view.
        assertEquals(Arrays.asList("light_icon_open|60"), TxtZoneParserTest.rows(
                "select l.iconname,object2 from localinfo l,light1 where name='L3' and lightname='L3'"));
        assertEquals(Arrays.asList("light_icon"), TxtZoneParserTest.rows("select iconname from cDevice where cname='L4'"));

        // Level 0 must turn the tile back to the off icon.
        JNI.ctrlLamp(3, 0, 0, 1 * 256 + 77);
        TxtZoneParserTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TxtZoneParserTest.tileIcon(main, 0, 7) == R.drawable.light_icon;
            }
        });
    }

    @Test
    public void aBusAnswerAtACameraRowKeepsItsIcon() throws Exception {
        // the camera's row sits at bus address 0/0, channel 0
        TxtZoneParserTest.write(new File(tmp.getRoot(), "zone.txt"), "#Zone*B*Hall", "Light/2*Cam/10", "#EndZone");
        TxtZoneParserTest.write(new File(tmp.getRoot(), "Hall.txt"), "#deviceLamp*", "1,77,0,3,0,0,0,1,L3", "#Enddevice",
                "#deviceCamera*", "Door,2,rtsp://door", "#Enddevice");
        // The files were rewritten, so the tables have to be rebuilt from them.
        reimport();
        JNI.init(null);
        JNI.connect("127.0.0.1", 6000, 0);
        // The activity is only built, not kept: this test reads the database rather than the
        // views.
        Robolectric.buildActivity(MainActivity.class).setup();
        // This addresses bus address 0, which is the camera row's address.
        JNI.ctrlSwitch(0, true, 0);
        JNI.ctrlLamp(3, 60, 0, 1 * 256 + 77); // answered after the camera's
        // The lamp's answer follows the camera's, so once L3 reads open, the camera's answer has
        // already been handled.
        TxtZoneParserTest.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return TxtZoneParserTest.rows("select iconname from cDevice where cname='L3'").contains("light_icon_open");
            }
        });
        // The camera's icon must stay the same in both tables even though a bus answer matched its
        // address.
        assertEquals(Arrays.asList("camera_icon"), TxtZoneParserTest.rows("select iconname from cDevice where cname='Door'"));
        assertEquals(Arrays.asList("camera_icon"), TxtZoneParserTest.rows("select iconname from localinfo where name='Door'"));
    }

    @Test
    public void aCancelledDragEndsWithoutMovingTheTile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DragGrid first = (DragGrid) ((ViewGroup) main.findViewById(R.id.ScrollLayoutTest)).getChildAt(0);
        // Real animations are needed so that the drag image's fade runs and the cancel can remove
        // it.
        ShadowView.setUseRealViewAnimations(true);
        long down = SystemClock.uptimeMillis();
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, tileX(first, 5), tileY(first, 5), 0));
        // One second of held time turns the press into a long press, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppUtils.isDragging);
        // The cancel arrives over L3's position. A cancelled drag must drop nothing there.
        first.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_CANCEL, tileX(first, 7), tileY(first, 7), 0));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowView.setUseRealViewAnimations(false);
        assertFalse(AppUtils.isDragging); // the pages swipe again
        // The drag image lives in a window of its own, so after the cancel no ImageView may remain
        // among the window manager's views.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(main.getWindowManager())).getViews()) {
            assertFalse(window instanceof ImageView);
        }
        assertEquals(HALL, TxtZoneParserTest.tiles(main));
        // The tile being dragged is hidden while the drag runs; after the cancel, its label must
        // be visible again.
        assertEquals(View.VISIBLE, first.getChildAt(5).findViewById(R.id.textVersion).getVisibility());
    }

    @Test
    public void aTileHeldInTheMiddleOfTheLastPageStaysOnIt() throws Exception {
        // Thirty-seven lines: a header, thirty-five lamp rows, and a closing tag.
        String[] hall = new String[37]; // thirty-five lamps: three pages
        hall[0] = "#deviceLamp*";
        for (int i = 1; i <= 35; i++) {
            hall[i] = "1,77,0," + i + ",0,0,0,1,L" + i;
        }
        hall[36] = "#Enddevice";
        TxtZoneParserTest.write(new File(tmp.getRoot(), "Hall.txt"), hall);
        reimport();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup pages = (ViewGroup) main.findViewById(R.id.ScrollLayoutTest);
        DragGrid first = (DragGrid) pages.getChildAt(0);
        assertEquals(3, pages.getChildCount());
        int w = pages.getWidth();
        // The tile is held at the right edge of page 0 (w-5), then of page 1 (2w-5), then in the
        // middle of page 2 (2.5w). Only the two edge holds should turn a page.
        drag(first, 5, 2 * w + w / 2, tileY(first, 1), new float[] {w - 5, 2 * w - 5, 2 * w + w / 2});
        // Holding in the middle of the last page must not push the grid past page 2.
        assertEquals(2, AppState.currentPage);
    }

    /**
     * Clears the tables and imports zone.txt again, for tests that rewrite the files after the
     * setup has run.
     */
    private void reimport() {
        TxtZoneParser parser = new TxtZoneParser();
        parser.deleteAllTable();
        assertEquals("", parser.readZone(new File(tmp.getRoot(), "zone.txt")));
    }

    /**
     * The centre x of the tile at a position, in the grid's own coordinates. Touch events sent to
     * the grid use these coordinates.
     */
    private static float tileX(DragGrid grid, int position) {
        View tile = grid.getChildAt(position);
        return tile.getLeft() + tile.getWidth() / 2f;
    }

    /**
     * The centre y of the tile at a position, measured the same way as tileX.
     */
    private static float tileY(DragGrid grid, int position) {
        View tile = grid.getChildAt(position);
        return tile.getTop() + tile.getHeight() / 2f;
    }

    /** Long-presses a tile, holds it at the right edge (edgeX > 0) to turn the page, and drops it at (x, y). */
    private static void drag(DragGrid grid, int from, float x, float y, float edgeX) {
        // A positive edgeX becomes one hold point; zero or less means the tile is dropped without
        // holding.
        drag(grid, from, x, y, edgeX > 0 ? new float[] {edgeX} : new float[0]);
    }

    /** The same, holding it for six moves at each of the points holdX in turn. */
    private static void drag(DragGrid grid, int from, float x, float y, float[] holdX) {
        // the drag image is a window of its own: its fade-in runs as the framework runs it
        ShadowView.setUseRealViewAnimations(true);
        // Every event in this gesture shares this down time, which is how the view ties them into
        // one gesture.
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, tileX(grid, from), tileY(grid, from), 0));
        // The one-second idle lets the long press fire. The assertion fails the test if no drag
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppUtils.isDragging);
        // Each hold point gets six moves, and the index i/6 walks through holdX in order. With
        // {edgeX} that gives six moves at edgeX.
        for (int i = 0; i < holdX.length * 6; i++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, holdX[i / 6], y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last move brings the image to the drop point, so the drop is computed at (x, y)
        // rather than at the last hold point.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The second idle lets the drop animation and the saving of the new order finish before
        // the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowView.setUseRealViewAnimations(false);
    }
}
