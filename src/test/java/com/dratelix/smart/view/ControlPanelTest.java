/*
 * Drives the device panels of the main screen under Robolectric. Each test imports the same zone
 * and room config through PanelRun, starts the main screen behind the login, then taps tiles and
 * panel buttons. Results are checked three ways: through views of the open panel, through rows the
 * program stores after a device answers, and through command lines logged under HDLProduct or JNI.
 * Device answers come from other threads, so those checks go through await or awaitRow, which keep
 * running the main looper until the condition holds or five seconds pass.
 */
package com.dratelix.smart.view;

import static com.dratelix.smart.view.PanelRun.await;
import static com.dratelix.smart.view.PanelRun.awaitRow;
import static com.dratelix.smart.view.PanelRun.click;
import static com.dratelix.smart.view.PanelRun.panel;
import static com.dratelix.smart.view.PanelRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;
import com.smarthome.communicate.JNI;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AppUtils;
import unnamed.TxtZoneParserTest;

/** The device panels of product 1 (zone file), from the main screen to the bus stand-in and back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet screen the layouts are made for: every tile row shows
public class ControlPanelTest {
    /**
     * A single zone whose tile names (Light, TV, Cooler, Drape, DVD, Media) each carry a number
     * after the slash; the room file LIVING supplies the device sections behind them. Tests find
     * tiles by these names and by the device names in LIVING, such as Wall, Ceiling and Movie.
     */
    static final String ZONE = "#Zone*A*Living\nLight/2*TV/1*Cooler/3*Drape/6*DVD/5*Media/8\n#EndZone\n";
    /**
     * Each "#device...*" header opens a section that ends at "#Enddevice", and a suffix such as
     * "*1" or "*1-1" ties an object section to the entry with that id. The lamps sit at net 7,
     * device 10, which is the address the light test builds. The cooler's 1-1 section lists 22, 23
     * and 24 with one last field, then 22 and 23 with another, and that change is what stops the
     * up step at 24.
     */
    static final String LIVING = "#deviceLamp*\n7,10,0,1,0,0,0,0,Ceiling\n7,10,0,2,0,0,0,1,Wall\n#Enddevice\n"
            + "#deviceTV*\nopen,7,20,2,1,255\nclose,7,20,2,2,255\n#Enddevice\n"
            + "#deviceWXTV*\n1,one,0\n#Enddevice\n#deviceWeiXingTVObject*1\n7,20,2,9,255,0\n#Enddevice\n"
            + "#deviceScreen*\n1,Movie,1\n#Enddevice\n#deviceObject*1\n7,11,4,1,30\n7,11,2,2,255\n#Enddevice\n"
            + "#deviceCurtain*\n1,Drape,1\n#Enddevice\n"
            + "#deviceCurtainObject*1\nopen,7,30,3,4,1\nclose,7,30,3,4,2\nstop,7,30,3,4,0\n#Enddevice\n"
            + "#deviceAir*\n1,Cooler,2\n#Enddevice\n"
            + "#deviceObjectAir*1\n1,cool,20\n2,heat,20\n3,fan,20\n4,dry,20\n5,auto,20\n6,on,20\n7,off,20\n#Enddevice\n"
            + "#deviceObjectAirDvice*1-1\n22℃,7,40,4,5,22,自动\n23℃,7,40,4,5,23,自动\n24℃,7,40,4,5,24,自动\n"
            + "22℃,7,40,4,5,22,高风\n23℃,7,40,4,5,23,高风\n#Enddevice\n"
            + "#deviceObjectAirDvice*1-2\n26℃,7,40,4,6,26,自动\n#Enddevice\n"
            + "#deviceObjectAirDvice*1-3\n自动,7,40,4,7,1,自动\n高风,7,40,4,7,2,高风\n中风,7,40,4,7,3,中风\n低风,7,40,4,7,4,低风\n#Enddevice\n"
            + "#deviceObjectAirDvice*1-6\non,7,40,2,3,255,0\n#Enddevice\n"
            + "#deviceObjectAirDvice*1-7\noff,7,40,2,4,255,0\n#Enddevice\n"
            + dvd() + media();

    /** 15 DVD rows, button i switching channel i + 1 on; rows 13 and 14 are open and close. */
    static String dvd() {
        // Builds the rows b1 to b15 as "b<i>,7,50,2,<i>,255". The DVD test expects its OK button
        // to send obj1=5, the fifth row.
        StringBuilder s = new StringBuilder("#deviceDVD*\n");
        for (int i = 1; i <= 15; i++) {
            s.append("b").append(i).append(",7,50,2,").append(i).append(",255\n");
        }
        return s.append("#Enddevice\n").toString();
    }

    /** Media ids 1..8, id i switching channel i of 7/60 on; ids 7 and 8 are open and close. */
    static String media() {
        // Writes the id and name list first, then one object section per id holding the single
        // command "7,60,2,<i>,255". The media test expects its next button to send obj1=4, the row
        // of id 4.
        StringBuilder s = new StringBuilder("#deviceMedia*\n");
        for (int i = 1; i <= 8; i++) {
            s.append(i).append(",m").append(i).append("\n");
        }
        s.append("#Enddevice\n");
        for (int i = 1; i <= 8; i++) {
            s.append("#deviceMediaObject*").append(i).append("\n7,60,2,").append(i).append(",255\n#Enddevice\n");
        }
        return s.toString();
    }

    /**
     * A new main screen is built in setUp for every test, and all helpers reach tiles and panels
     * through it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The import runs before the start so that the main screen loads the zone from the
        // database. PanelRun deletes the written files afterwards, so only the imported rows
        // remain.
        PanelRun.importConfig(1, "zone.txt", ZONE, "Living.txt", LIVING);
        main = PanelRun.start(1);
    }

    @Test
    public void panelOpensBesideTheTileDragsAndCloses() throws Exception {
        View popup = main.findViewById(R.id.popup_view);
        tap(main, "Wall"); // left half: the panel opens on the right
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("Wall", ((TextView) panel(main, R.id.popup_title)).getText().toString());
        assertEquals(View.VISIBLE, panel(main, R.id.close_right).getVisibility());
        // The expected margin is the screen width minus the panel width, 450 scaled by
        // AppUtils.getWidth. It shows up as the left margin when the panel opens on the right and
        // as the right margin when it opens on the left, so the panel always sits against the far
        // edge.
        int away = main.getResources().getDisplayMetrics().widthPixels - AppUtils.getWidth(main, 450);
        assertEquals(away, margins(popup).leftMargin);
        tap(main, "Wall"); // the same tile closes it
        assertEquals(View.GONE, popup.getVisibility());

        tap(main, "Media"); // last column: the panel opens on the left
        assertEquals(View.VISIBLE, panel(main, R.id.close_left).getVisibility());
        assertEquals(away, margins(popup).rightMargin);
        View title = panel(main, R.id.popup_title);
        int before = popup.getLeft();
        // A drag on the title moves the panel by the finger's travel. Going DOWN at x=100 and then
        // MOVE to x=130 should raise the left margin by 30 from where the panel was laid out.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 130, 10, 0));
        PanelRun.idle();
        assertEquals(before + 30, margins(popup).leftMargin);
        // The back key is given straight to the activity, and with a panel open it closes that
        // panel.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, popup.getVisibility());

        tap(main, "Drape");
        // The panel's delete view closes it as well. The next tap shows that closing this way
        // still lets the tile open the panel again.
        click(main, R.id.delete);
        assertEquals(View.GONE, popup.getVisibility());
        tap(main, "Drape"); // a closed panel opens again from its tile
        assertEquals(View.VISIBLE, popup.getVisibility());
    }

    @Test
    public void lightSwitchesAndDimsAndFollowsTheStatus() throws Exception {
        // The lamp address as the program packs it: net 7 times 256 plus device 10 gives 1802. The
        // same value appears as param in the JNI log of the next test.
        final int address = 7 * 256 + 10;
        tap(main, "Wall");
        final ImageView bulb = (ImageView) panel(main, R.id.img_light);
        click(main, R.id.btn_open);
        awaitRow("select object2 from light1 where lightname='Wall'", "100"); // the switch's answer, stored
        await("bulb on", () -> shadowOf(bulb.getDrawable()).getCreatedFromResId() == R.drawable.light_open);
        click(main, R.id.btn_close);
        awaitRow("select object2 from light1 where lightname='Wall'", "0");
        await("bulb off", () -> shadowOf(bulb.getDrawable()).getCreatedFromResId() == R.drawable.light_close);

        tap(main, "Ceiling");
        final SeekBar bar = (SeekBar) panel(main, R.id.seekBar1);
        assertEquals(View.VISIBLE, panel(main, R.id.dimmingLayout).getVisibility());
        // Moving the bar on its own sends nothing. The status request answers with the device's
        // level of 0 and the bar falls back to it, which shows that 40 never reached the device.
        bar.setProgress(40);
        JNI.postLampStatusRequest(1, address); // the device's level, asked as the start does
        await("nothing is sent before the release", () -> bar.getProgress() == 0);
        bar.setProgress(40);
        // Only the end of the touch sends the level, and the stored object2 then follows the
        // device's answer.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        awaitRow("select object2 from light1 where lightname='Ceiling'", "40");
        JNI.ctrlLamp(1, 70, 0, address); // set elsewhere: the panel follows the status answer
        await("level 70", () -> bar.getProgress() == 70);
        assertEquals("70%", ((TextView) panel(main, R.id.textProgress)).getText().toString());
    }

    @Test
    public void aLightPanelOutlivesItsLampBeingImportedAway() throws Exception {
        tap(main, "Wall");
        // Imports the room again without the Wall lamp while Wall's panel stays open.
        PanelRun.importConfig(1, "zone.txt", ZONE, "Living.txt", LIVING.replace("7,10,0,2,0,0,0,1,Wall\n", ""));
        main.sendBroadcast(new Intent("updatedevice")); // as each status answer does: the open panel refreshes
        PanelRun.idle();
        // The open panel still sends to channel 2 at address 1802, even though the lamp is no
        // longer in the imported data.
        click(main, R.id.btn_open);
        assertTrue(PanelRun.logged("JNI", "ctrlLamp channel=2 percent=100 runTime=0 param=1802"));
    }

    @Test
    public void curtainOpensClosesAndStops() throws Exception {
        tap(main, "Drape");
        final SeekBar left = (SeekBar) panel(main, R.id.seek1);
        click(main, R.id.btn_close);
        awaitRow("select iconname from cDevice where cname='Drape'", "curtain_icon_close"); // the tile follows the answer
        // Closing moves the left bar toward 100 over looper time, and three seconds of it are
        // enough to reach the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(100, left.getProgress());
        click(main, R.id.btn_open);
        awaitRow("select iconname from cDevice where cname='Drape'", "curtain_icon_open");
        // Half a second into opening, the bar is between its ends. Stop must freeze it there,
        // which the check after three more seconds confirms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(main, R.id.btn_stop);
        await("stop sent", () -> PanelRun.logged("HDLProduct", "netId=7,devId=30,type=3,obj1=4,obj2=0"));
        int stopped = left.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(stopped, left.getProgress());
        assertTrue(stopped > 0 && stopped < 100);
    }

    @Test
    public void airConditionerPowerModesTemperatureAndWind() throws Exception {
        tap(main, "Cooler");
        final View power = panel(main, R.id.btn_open);
        final TextView temperature = (TextView) panel(main, R.id.textTemperature);
        await("power state from the start's status answer", () -> !power.isSelected());
        click(main, R.id.btn_open); // off: switches on, then sends the cool temperature
        await("power on", () -> power.isSelected());
        assertEquals("22℃", temperature.getText().toString());
        click(main, R.id.img_down); // no cooler row below 22
        assertEquals("22℃", temperature.getText().toString());
        click(main, R.id.img_up); // the next row of the file with the same wind
        assertEquals("23℃", temperature.getText().toString());
        assertTrue(PanelRun.logged("HDLProduct", "netId=7,devId=40,type=4,obj1=5,obj2=23"));
        click(main, R.id.img_up);
        click(main, R.id.img_up); // the row after 24 is of another wind: the step stops at 24
        assertEquals("24℃", temperature.getText().toString());
        assertEquals(Arrays.asList("24℃"), TxtZoneParserTest.rows("select temperature from airctrl where ctrlid=1"));
        // Heat takes its temperature from the 1-2 section, whose only row is 26℃.
        click(main, R.id.btn_heat);
        assertEquals("26℃", temperature.getText().toString());
        assertTrue(panel(main, R.id.btn_heat).isSelected());
        // Fan mode shows the wind buttons. Low wind sends the 1-3 row whose command ends 7,4.
        click(main, R.id.btn_fan);
        assertEquals(View.VISIBLE, panel(main, R.id.linear_wind).getVisibility());
        click(main, R.id.btn_low_wind);
        assertTrue(PanelRun.logged("HDLProduct", "netId=7,devId=40,type=4,obj1=7,obj2=4"));
        click(main, R.id.btn_open); // on: the same button switches off
        await("power off", () -> !power.isSelected());
        click(main, R.id.btn_open);
        await("power on again", () -> power.isSelected());
        click(main, R.id.btn_close);
        await("power off by its own button", () -> !power.isSelected());
    }

    @Test
    public void tvBoxAndSatelliteButtonsSendTheirCommands() throws Exception {
        tap(main, "TV");
        // The power button is looked up inside the box view, because the TV panel holds more than
        // one sub-panel.
        final View power = panel(main, R.id.gv_box).findViewById(R.id.btn_open);
        power.performClick();
        await("box on", () -> power.isSelected());
        power.performClick(); // on: the power button sends the next entry, the off command
        await("box off", () -> !power.isSelected());
        click(main, R.id.btn_satellite);
        assertEquals(View.VISIBLE, panel(main, R.id.gv_satellite).getVisibility());
        panel(main, R.id.gv_satellite).findViewById(R.id.btn_one).performClick();
        await("satellite one", () -> PanelRun.logged("HDLProduct", "netId=7,devId=20,type=2,obj1=9,obj2=255"));
    }

    @Test
    public void dvdAndMediaButtonsSendTheirRows() throws Exception {
        tap(main, "DVD");
        // The OK button's label comes from the app's string resource, not from the DVD rows.
        assertEquals(main.getString(R.string.text_ok), ((TextView) panel(main, R.id.btn_ok)).getText().toString());
        click(main, R.id.btn_ok);
        assertTrue(PanelRun.logged("HDLProduct", "netId=7,devId=50,type=2,obj1=5,obj2=255"));
        final View dvdPower = panel(main, R.id.btn_open);
        click(main, R.id.btn_open);
        await("dvd on", () -> dvdPower.isSelected());

        tap(main, "Media");
        click(main, R.id.btn_next);
        assertTrue(PanelRun.logged("HDLProduct", "netId=7,devId=60,type=2,obj1=4,obj2=255"));
        final View mediaPower = panel(main, R.id.btn_open);
        click(main, R.id.btn_open);
        await("media on", () -> mediaPower.isSelected());
    }

    @Test
    public void sceneTileSendsItsStoredCommandsInTurn() throws Exception {
        // Movie is an entry of the Screen section, not a device panel. Tapping it opens no panel
        // and sends the two rows of its object section, "7,11,4,1,30" and "7,11,2,2,255".
        tap(main, "Movie");
        assertEquals(View.GONE, main.findViewById(R.id.popup_view).getVisibility());
        await("scene sent", () -> PanelRun.logged("HDLProduct", "netId=7,devId=11,type=4,obj1=1,obj2=30")
                && PanelRun.logged("HDLProduct", "netId=7,devId=11,type=2,obj1=2,obj2=255"));
    }

    /**
     * The popup's position lives in its layout params, and the cast expects margin-based params.
     */
    private static ViewGroup.MarginLayoutParams margins(View v) {
        return (ViewGroup.MarginLayoutParams) v.getLayoutParams();
    }
}
