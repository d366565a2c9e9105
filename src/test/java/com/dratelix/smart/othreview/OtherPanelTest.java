/*
 * Runs product 3's device panels end to end under Robolectric. setUp builds an XML configuration
 * from small string helpers, imports it and starts the main activity. Each test then taps a tile
 * by its label, works the panel's controls and checks the result in the database, the log or the
 * views. Device answers arrive asynchronously, so the tests poll with await and awaitRow, and each
 * wait must pass before the next step builds on that state. Every param the helpers write has the
 * same name attribute, so only a param's position within its section carries meaning.
 */
package com.dratelix.smart.othreview;

import static com.dratelix.smart.view.PanelRun.await;
import static com.dratelix.smart.view.PanelRun.awaitRow;
import static com.dratelix.smart.view.PanelRun.click;
import static com.dratelix.smart.view.PanelRun.panel;
import static com.dratelix.smart.view.PanelRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.dratelix.smart.view.PanelRun;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.login.LoadingActivity;
import com.elvoro.iVMS.realplay.CameraTestSupport;
import com.elvoro.iVMS.realplay.LiveManager;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.elvoro.iVMS.realplay.RealPlayActivity;
import com.smarthome.MainActivity;
import com.smarthome.uiinterface.JniUI;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.TxtZoneParserTest;

/** The device panels of product 3 (XML config), through OtherProduct.onCtrlDevice to the library stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp") // the tablet screen the layouts are made for: every tile row shows
public class OtherPanelTest {
    /**
     * One room with id, name and icon params; its own file is passed as room/hall.xml in setUp.
     */
    static final String GLOBAL = "<rooms><room><param n=\"id\" value=\"R1\"/><param n=\"name\" value=\"Hall\"/>"
            + "<param n=\"icon\" value=\"zone_b\"/></room></rooms>";
    /**
     * One profile and six devices; the labels Party, Box, Aircon, Shade, Player, Door and Lamp are
     * what the tests tap.
     */
    static final String ROOM = "<r><info><param n=\"id\" value=\"ROOM01\"/></info>"
            + "<profile><param n=\"id\" value=\"P79\"/><param n=\"name\" value=\"Party\"/><param n=\"icon\" value=\"scene_2\"/></profile>"
            + device("DEVI01Tv9", "Box", "tv") + device("DEVI01A9", "Aircon", "air") + device("DEVI01C9", "Shade", "curtain")
            + device("DEVI01D9", "Player", "dvd") + device("DEVI01K9", "Door", "camera") + device("DEVI01L9", "Lamp", "lamp")
            + "</r>";

    /**
     * A room's device entry holds the id, name and type; the type matches the name of a
     * device/<type>.xml file in setUp.
     */
    static String device(String id, String name, String type) {
        return "<device>" + params(id, name, type) + "</device>";
    }

    /** One section of params, each value the second attribute. */
    static String params(String... values) {
        StringBuilder s = new StringBuilder();
        for (String v : values) {
            s.append("<param n=\"p\" value=\"").append(v).append("\"/>");
        }
        return s.toString();
    }

    /**
     * A device file: an info section of id and type, then the given sections in order, for example
     * file("X", "tv", ctrl("open", "On")) gives <d><info>..</info><ctrl>..</ctrl></d>.
     */
    static String file(String id, String type, String... sections) {
        StringBuilder s = new StringBuilder("<d><info>" + params(id, type) + "</info>");
        for (String section : sections) {
            s.append(section);
        }
        return s.append("</d>").toString();
    }

    /**
     * A control section with the command name first, the label second and any further values in
     * the given order.
     */
    static String ctrl(String... values) {
        return "<ctrl>" + params(values) + "</ctrl>";
    }

    MainActivity main;

    @Before
    public void setUp() throws Exception {
        // The files are imported before start, so the first screen already lists the room's tiles;
        // the tv gets no mute control, which the tv test relies on.
        PanelRun.importConfig(3, "global.xml", GLOBAL, "room/hall.xml", ROOM,
                "device/tv.xml", file("DEVI01Tv9", "tv", ctrl("open", "On"), ctrl("close", "Off"), ctrl("menu", "Menu")),
                "device/lamp.xml", file("DEVI01L9", "lamp", ctrl("level", "Level", "0", "100", "0")),
                "device/air.xml", file("DEVI01A9", "air", ctrl("open", "On", "N/A", "N/A", "0", "0", "0"),
                        ctrl("close", "Off", "N/A", "N/A", "0", "0", "0"), ctrl("cool", "Cool", "16", "30", "1", "0", "0"),
                        ctrl("low_wind", "Low", "N/A", "N/A", "0", "0", "0")),
                "device/curtain.xml", file("DEVI01C9", "curtain", ctrl("open", "Open"), ctrl("close", "Close"), ctrl("stop", "Stop")),
                "device/dvd.xml", file("DEVI01D9", "dvd", ctrl("open", "On"), ctrl("close", "Off"), ctrl("ok", "OK")),
                "device/camera.xml", "<d><info>" + params("DEVI01K9", "camera", "127.0.0.1", "8000", "admin", "cam8000pw", "1", "2")
                        + "</info></d>");
        // Starts the main activity of product 3 on the imported configuration.
        main = PanelRun.start(3);
    }

    @Test
    public void lampLevelAndSwitchReachTheDeviceAndComeBack() throws Exception {
        tap(main, "Lamp");
        final SeekBar bar = (SeekBar) panel(main, R.id.seekBar1);
        // setProgress alone fires no stop-tracking event, so the next line calls the listener by
        // hand, as a finished drag would.
        bar.setProgress(60);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        awaitRow("select def from lampinfo where deviceid='DEVI01L9'", "60"); // the lamp's answer, stored
        // Pressing the lamp switch must change the device's stored icon to light_icon.
        click(main, R.id.img_drak);
        awaitRow("select icon from device where deviceid='DEVI01L9'", "light_icon");
        JniUI.command("DEVI01L9", "level", "80"); // set elsewhere: the panel follows the status answer
        await("level 80", () -> bar.getProgress() == 80);
        final ImageView bulb = (ImageView) panel(main, R.id.img_light);
        // After the status answer of 80 the bulb shows the open picture, checked by the drawable's
        // resource ID.
        assertEquals(R.drawable.light_open, shadowOf(bulb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tvPowerTogglesAndButtonsSendTheirCommand() throws Exception {
        tap(main, "Box");
        final View power = panel(main, R.id.gv_box).findViewById(R.id.btn_open);
        power.performClick();
        // The power state follows the device's answer, so the test polls isSelected instead of
        // asserting right after the click.
        await("box on", () -> power.isSelected());
        power.performClick(); // on: the next entry of hdl_tv_btn_id, the off command
        await("box off", () -> !power.isSelected());
        panel(main, R.id.gv_box).findViewById(R.id.btn_menu).performClick();
        // Exact text with the double-comma separators; the test expects this line without waiting.
        assertTrue(PanelRun.logged("BaseProduct", "devid=DEVI01Tv9,,cmd=menu"));
        panel(main, R.id.gv_box).findViewById(R.id.btn_mute).performClick(); // not configured: nothing sent
        assertFalse(PanelRun.logged("BaseProduct", "cmd=mute"));
    }

    @Test
    public void airPowerModeTemperatureAndWind() throws Exception {
        tap(main, "Aircon");
        final View power = panel(main, R.id.btn_open);
        click(main, R.id.btn_open);
        await("air on", () -> power.isSelected());
        click(main, R.id.btn_cool);
        // 23 appears nowhere in the cool control's config, so the panel itself supplies the value
        // sent.
        assertTrue(PanelRun.logged("BaseProduct", "devid=DEVI01A9,,cmd=cool,,value=23"));
        assertEquals(View.VISIBLE, panel(main, R.id.linear_wind).getVisibility());
        // Raising the temperature from 23 gives 24; the view and the airinfo row are both checked
        // at once, without waiting.
        click(main, R.id.img_up);
        assertEquals("24", ((TextView) panel(main, R.id.textTemperature)).getText().toString());
        assertEquals(Arrays.asList("24"), TxtZoneParserTest.rows("select def from airinfo where deviceid='DEVI01A9' and name='cool'"));
        click(main, R.id.btn_low_wind);
        assertTrue(PanelRun.logged("BaseProduct", "devid=DEVI01A9,,cmd=low_wind"));
        click(main, R.id.btn_open); // on: switches off
        await("air off", () -> !power.isSelected());
    }

    @Test
    public void curtainAndDvdSendTheConfiguredCommands() throws Exception {
        tap(main, "Shade");
        click(main, R.id.btn_open);
        // Opening the curtain stores curtain_icon_open as the device's icon.
        awaitRow("select icon from device where deviceid='DEVI01C9'", "curtain_icon_open");
        // The bar is read straight after each click, so the panel sets it itself: 0 after open
        // here and 100 after close below.
        assertEquals(0, ((SeekBar) panel(main, R.id.seek1)).getProgress());
        click(main, R.id.btn_stop);
        assertTrue(PanelRun.logged("BaseProduct", "devid=DEVI01C9,,cmd=stop"));
        click(main, R.id.btn_close);
        assertEquals(100, ((SeekBar) panel(main, R.id.seek1)).getProgress());

        // The same main activity moves on to the next device's panel with no restart.
        tap(main, "Player");
        click(main, R.id.btn_ok);
        assertTrue(PanelRun.logged("BaseProduct", "devid=DEVI01D9,,cmd=ok"));
        final View power = panel(main, R.id.btn_open);
        click(main, R.id.btn_open);
        await("dvd on", () -> power.isSelected());
    }

    @Test
    @Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)
    public void cameraTileRegistersTheCameraAndPlaysItsChannelsInLiveView() throws Exception {
        CameraTestSupport.reset();
        CameraTestSupport.markStartedBefore(); // not the first start: the camera half opens live view
        GlobalAppManager manager = GlobalAppManager.getInstance();
        manager.initDB(main); // this run's camera database, open as an earlier visit of the camera half leaves it
        manager.getDeviceManager().getDeviceList();
        tap(main, "Door");
        Intent next = shadowOf(main).getNextStartedActivity();
        // A camera tile leaves the smart-home screens; the next started activity must be
        // LoadingActivity.
        assertEquals(LoadingActivity.class.getName(), next.getComponent().getClassName());
        final LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, next).setup().get();
        await("camera half loaded", () -> loading.isFinishing()); // it reloads devices and channels stored
        // Exactly one device, so tapping the tile registered the camera once.
        assertEquals(1, manager.getDeviceList().size());
        DeviceInfo camera = manager.getDeviceList().get(0);
        assertEquals("127.0.0.1:8000", camera.getAddress() + ":" + camera.getPort());
        assertEquals(2, manager.getSelectedList().size()); // channels 1 and 2 of the row
        // The second selection belongs to the registered camera and is its channel 2.
        assertEquals(camera.getID(), manager.getSelectedList().get(1).getDeviceID());
        assertEquals(2, manager.getSelectedList().get(1).getChannelNo());

        ActivityController<RealPlayActivity> live = Robolectric.buildActivity(RealPlayActivity.class,
                shadowOf(loading).getNextStartedActivity()).setup();
        // finish runs even when the wait times out, so the live activity does not outlive this
        // test.
        try {
            final LiveManager lm = CameraTestSupport.liveManager(live.get());
            // Channel numbers of playing windows are joined in window order, so "12" means channel
            // 1 then channel 2, and any third playing window makes the check fail.
            await("the row's channels 1 and 2 play", () -> {
                String playing = "";
                for (PlayWindow w : lm.getWindowStructList()) {
                    if (w.getWindowStatus() == PlayWindow.WindowStatus.PLAYING) {
                        playing += w.getLivePlayingChannelInfo().getChannelNo();
                    }
                }
                return playing.equals("12");
            });
        } finally {
            CameraTestSupport.finish(live);
        }
    }

    @Test
    public void sceneTileSetsItsProfile() throws Exception {
        // Tapping the profile tile sends the profile command with the profile's id.
        tap(main, "Party");
        // the program keeps no trace of a scene it sets: the library's own log of what it was sent
        await("profile", () -> PanelRun.logged("JniUI", "command device=P79 cmd=profile"));
    }
}
