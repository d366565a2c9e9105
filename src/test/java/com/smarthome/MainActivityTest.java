/*
 * Robolectric tests of the path from the login screen to MainActivity, covering what that screen
 * does on start: the registration dialog, the licence re-check against WebServiceStub, and the
 * check for a network. They also cover the top-bar menu, the back key, and the hidden five-tap
 * dialogs. Registration state lives in the "smarthome" shared preferences. The static helpers
 * register, idle, startMain and tapMenu are public so that other tests can reach the main screen
 * the same way. tearDown stops the stub and deletes the licence file, so each test starts
 * unregistered.
 */
package com.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.smart.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import unnamed.CryptoUtil;
import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        WebServiceStub.stop();
        new File("sdcard/smarthome/softinfo").delete(); // the licence mirror the code writes
    }

    /** What a registration stores: the origin code of this device. */
    public static void register() {
        // An origincode that matches this device's encrypted serial is enough for MainActivity to
        // skip the registration dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("smarthome", 0).edit()
                .putString("origincode", CryptoUtil.Encrypt(Build.SERIAL)).commit();
    }

    /**
     * Runs the work posted to the main looper, such as clicks, dialogs and started activities,
     * before a test checks it.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The launcher, then Connect, then the screen it opens. */
    public static MainActivity startMain() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Pressing Connect posts work, and the intent it starts is read only after the looper has
        // idled.
        login.findViewById(R.id.btn_login).performClick();
        idle();
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Taps the top bar's menu icon and then the menu entry. */
    public static void tapMenu(Activity main, int entry) {
        // The menu icon is found by its content description, which equals the action_settings
        // string. found.get(0) fails if no view carries it.
        ArrayList<View> found = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(R.string.action_settings),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
        idle();
        // Choosing an entry must also close the popup.
        assertFalse(menu.isShowing());
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void connectOpensTheMainScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        idle();
        assertEquals(app.getString(R.string.connect_success), toast());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Login finishes itself, so Back from the main screen does not return to it.
        assertTrue(login.isFinishing());
    }

    @Test
    public void withoutRegistrationTheDialogStaysAndTheServiceRefusesACode() throws Exception {
        WebServiceStub.start();
        startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A dialog that cannot be cancelled keeps an unregistered user from dismissing it.
        assertFalse(shadowOf(dialog).isCancelable());
        ((EditText) dialog.findViewById(R.id.editText1)).setText("ABCD-EFGH-IJKL-MNOP-QRST");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(app.getString(R.string.text_regedit_fail), toast());
        // A refused code stores nothing, and origincode stays unset or empty.
        assertEquals("", app.getSharedPreferences("smarthome", 0).getString("origincode", ""));
    }

    @Test
    public void theCodeGetsDashesIsCutAt24AndAnEmptyCodeFails() {
        startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.editText1);
        // The letters are typed one at a time so the text watcher runs after each one. A dash goes
        // in after every four letters, and input stops at 24 characters (20 letters and 4 dashes),
        // which drops U and V.
        for (char c : "ABCDEFGHIJKLMNOPQRSTUV".toCharArray()) {
            input.append(String.valueOf(c));
        }
        assertEquals("ABCD-EFGH-IJKL-MNOP-QRST", input.getText().toString());
        input.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // no service runs: not asked
        idle();
        assertEquals(app.getString(R.string.text_regedit_fail), toast());
    }

    @Test
    public void aRegisteredDeviceLoadsAndTheRecheckClearsARefusedCode() throws Exception {
        register();
        // A stored code makes the screen run its re-check in the background. The stub refuses the
        // code, which is the case this test covers.
        app.getSharedPreferences("smarthome", 0).edit().putString("regeditcode", "ABCDEFGHIJKLMNOPQRST").commit();
        WebServiceStub.start();
        startMain();
        // A registered device gets no dialog and loads directly.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.connect_success), toast());

        String expired = app.getString(R.string.text_regedit_expired);
        long deadline = System.currentTimeMillis() + 5000;
        // The expired toast comes later than startMain returns, so the loop sleeps in real time
        // and drains the looper for up to five seconds.
        while (!expired.equals(toast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(expired, toast());
        SharedPreferences pref = app.getSharedPreferences("smarthome", 0);
        // The default "x" tells a stored empty value apart from an absent key: the re-check writes
        // empty strings for both codes.
        assertEquals("", pref.getString("regeditcode", "x"));
        assertEquals("", pref.getString("origincode", "x"));
    }

    @Test
    public void withoutNetworkTheDialogOpensSettingsAndCloses() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report that the IP lookup failed.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = startMain();
        assertEquals(app.getString(R.string.get_ip_fail), toast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.text_network_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button opens the system settings and closes the main screen.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theMenuShowsAppInfoWithTheRegistrationAfterFiveTaps() {
        register();
        MainActivity main = startMain();
        tapMenu(main, R.id.app_info);
        Dialog info = ShadowDialog.getLatestDialog();
        // The version text is the formatted string with "1.0", compared against the same resource.
        assertEquals(app.getString(R.string.text_appinfo_version, "1.0"),
                ((TextView) info.findViewById(R.id.textVersion)).getText().toString());
        View code = info.findViewById(R.id.regeditCode);
        // Four taps on the image leave the registration code hidden; the fifth shows it.
        for (int i = 0; i < 4; i++) {
            info.findViewById(R.id.imageView1).performClick();
        }
        assertEquals(View.GONE, code.getVisibility());
        info.findViewById(R.id.imageView1).performClick();
        assertEquals(View.VISIBLE, code.getVisibility());
    }

    @Test
    public void backClosesAnOpenPanelFirstThenAsksToExit() throws Exception {
        register();
        SceneActivityTest.importRoom();
        MainActivity main = startMain();
        AdapterView<?> grid = (AdapterView<?>) ((ViewGroup) main.findViewById(R.id.ScrollLayoutTest))
                .getChildAt(0);
        // Clicking the first tile of page 0 opens that tile's panel.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        View panel = main.findViewById(R.id.popup_view);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Back first closes the open panel and shows no exit dialog; only a later exit from the
        // menu asks for confirmation.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        tapMenu(main, R.id.app_exit);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(app.getString(R.string.text_exit_title), shadowOf(exit).getTitle().toString());
    }

    @Test
    public void otherAppOpensTheSavedAppAndFiveLogoTapsChangeIt() {
        register();
        MainActivity main = startMain();
        main.findViewById(R.id.btn_entertainment).performClick();
        // The package saved by default is not installed, so the button only shows a toast that
        // names it.
        assertEquals(app.getString(R.string.text_app_not_found, "com.dratelix.mobile"), toast());

        // Five taps on the logo open a dialog that is prefilled with the saved package.
        for (int i = 0; i < 5; i++) {
            main.findViewById(R.id.img_logo).performClick();
        }
        AlertDialog change = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText pkg = (EditText) change.findViewById(R.id.editText1);
        assertEquals("com.dratelix.mobile", pkg.getText().toString());
        // The app's own package is installed, so after saving, the button starts its launch
        // activity, LoginActivity.
        pkg.setText(app.getPackageName());
        change.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        main.findViewById(R.id.btn_entertainment).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aModeButtonTogglesItsSelectedState() {
        register();
        MainActivity main = startMain();
        View indoor = main.findViewById(R.id.mode_indoor);
        // Each tap flips the selected state: the first tap sets it, and the second clears it.
        indoor.performClick();
        assertTrue(indoor.isSelected());
        indoor.performClick();
        assertFalse(indoor.isSelected());
    }
}
