/*
 * Robolectric tests for the settings screen and the password, help, guide and update screens it
 * opens. Settings is reached as a user reaches it, through the side menu of the playback screen.
 * Each screen that settings opens is built from the intent it started by next(), and saved through
 * the right navigation button. The settings controller is kept so that returnToSettings can take
 * the screen through a return. There it shows states changed by the screens it opened, and
 * storedPassword reads the saved password straight from SharedPreferences.
 */
package com.elvoro.iVMS.sysconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.guide.GuideActivity;
import com.elvoro.iVMS.login.LoadingActivity;
import com.elvoro.iVMS.playback.PlayBackActivity;
import com.elvoro.iVMS.realplay.CameraTestSupport;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SysConfigTest {

    private static void idle() {
        // Runs the tasks queued on the main thread, so clicks that post their work have finished
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity that the given one started last. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // Takes the next started intent from the shadow's queue, so each call consumes one start.
        // If none was started the result is null and assertNotNull fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the new activity through create, start and resume, as if the user had
        // arrived on it.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Set by openSettings; returnToSettings uses it, so it must come after openSettings. A later
     * openSettings replaces it.
     */
    private ActivityController<SysConfigActivity> settingsScreen;

    @After
    public void tearDown() throws Exception {
        CameraTestSupport.finish();
    }

    /** The settings screen, reached as a person does: the side menu of a camera screen. */
    private SysConfigActivity openSettings() {
        ActivityController<PlayBackActivity> from = Robolectric.buildActivity(PlayBackActivity.class).setup();
        BaseActivity playback = from.get();
        // The left button opens the side menu and the configure item is chosen from it, the same
        // path the live screen test checks.
        playback.getLeftButton().performClick();
        playback.findViewById(R.id.configure_container).performClick();
        idle();
        Intent intent = shadowOf(playback).getNextStartedActivity();
        assertEquals(SysConfigActivity.class.getName(), intent.getComponent().getClassName());
        // the playback screen closes itself for the settings
        assertTrue(playback.isFinishing());
        // The playback screen is destroyed before settings is built, so only one of the two is
        // alive during the test.
        from.pause().stop().destroy();
        settingsScreen = Robolectric.buildActivity(SysConfigActivity.class, intent).setup();
        return settingsScreen.get();
    }

    /** Back on the settings screen after a screen it opened has closed. */
    private void returnToSettings() {
        // Pause, stop, restart, start and resume, the calls a screen gets when one it opened
        // closes, after which the password caption and the modify row show the new state.
        settingsScreen.pause().stop().restart().start().resume();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The empty-string default means no stored password and a cleared one both read as "".
     */
    private static String storedPassword() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .getString(SysConfigActivity.KEY_PASSWORD, "");
    }

    /** Saves the form of a password screen (nav right) and reports whether it closed. */
    private static boolean save(BaseActivity a) {
        // True means the form was accepted and the screen closed itself; false means it was
        // refused, and the screen stays open for the next try.
        a.getRightButton().performClick();
        idle();
        return a.isFinishing();
    }

    private SysConfigActivity setPassword(String password) {
        SysConfigActivity settings = openSettings();
        settings.findViewById(R.id.password_ll).performClick();
        // The password row opens the set screen while no password is stored.
        PasswordSetActivity set = next(settings, PasswordSetActivity.class);
        // The same value goes in both fields, so the save passes and the assertion below holds.
        type(set, R.id.new_password_et, password);
        type(set, R.id.confirm_password_et, password);
        assertTrue(save(set));
        return settings;
    }

    @Test
    public void settingsScreenShowsTheStoredStates() {
        SysConfigActivity settings = openSettings();
        assertEquals(str(R.string.system_config), settings.getTitleView().getText().toString());
        assertEquals(str(R.string.password_set_caption), text(settings, R.id.password_status_title));
        // With no password the modify row is disabled; it is enabled only once one is stored.
        assertFalse(settings.findViewById(R.id.password_modify_ll).isEnabled());
        // no services provider gives an android id here: the update row is disabled
        assertFalse(settings.findViewById(R.id.check_update_ll).isEnabled());
        assertEquals(View.GONE, settings.findViewById(R.id.check_update_badge).getVisibility());
    }

    @Test
    public void aSetPasswordIsAskedForAtTheNextStart() {
        SysConfigActivity settings = setPassword("4321");
        assertEquals("4321", storedPassword());
        returnToSettings();
        assertEquals(str(R.string.password_on), text(settings, R.id.password_status_title));
        assertTrue(settings.findViewById(R.id.password_modify_ll).isEnabled());

        // Clears the recorded dialogs so the latest one can only come from the loading screen
        // built next.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Starting with a stored password, the loading screen shows a dialog titled for entering
        // the password.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(str(R.string.title_enter_password), shadowOf(ask).getTitle().toString());
    }

    @Test
    public void aChangedPasswordReplacesTheOldOne() {
        SysConfigActivity settings = setPassword("4321");
        returnToSettings();
        // The modify row is enabled only after returnToSettings has shown the stored password.
        settings.findViewById(R.id.password_modify_ll).performClick();
        PasswordModifyActivity modify = next(settings, PasswordModifyActivity.class);
        type(modify, R.id.old_password_et, "4321");
        type(modify, R.id.new_password_et, "9876");
        type(modify, R.id.confirm_password_et, "9876");
        assertTrue(save(modify));
        assertEquals("9876", storedPassword());
    }

    @Test
    public void aClearedPasswordIsNotAskedForAtTheNextStart() throws Exception {
        SysConfigActivity settings = setPassword("4321");
        returnToSettings();
        // With a password stored, the same row that opened the set screen now opens the clear
        // screen.
        settings.findViewById(R.id.password_ll).performClick();
        PasswordCleanActivity clean = next(settings, PasswordCleanActivity.class);
        type(clean, R.id.old_password_et, "4321");
        assertTrue(save(clean));
        assertEquals("", storedPassword());
        returnToSettings();
        assertEquals(str(R.string.password_set_caption), text(settings, R.id.password_status_title));
        ShadowDialog.reset();
        // Without a password the start goes past the loading screen, and no dialog is shown on the
        // way.
        assertFalse(CameraTestSupport.startFromLoading().get() instanceof LoadingActivity);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachWrongPasswordInputIsRefusedWithItsMessage() {
        SysConfigActivity settings = openSettings();
        settings.findViewById(R.id.password_ll).performClick();
        PasswordSetActivity set = next(settings, PasswordSetActivity.class);
        // Only the new field is filled: an empty confirm field is refused with the empty-password
        // message, not the mismatch one.
        type(set, R.id.new_password_et, "1234");
        assertFalse(save(set));
        assertEquals(str(R.string.password_can_not_be_null), ShadowToast.getTextOfLatestToast());
        // 1234 against 1235 is refused as a mismatch, and nothing has been stored yet.
        type(set, R.id.confirm_password_et, "1235");
        assertFalse(save(set));
        assertEquals(str(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("", storedPassword());

        settings = setPassword("4321");
        returnToSettings();
        settings.findViewById(R.id.password_modify_ll).performClick();
        PasswordModifyActivity modify = next(settings, PasswordModifyActivity.class);
        // A wrong old password is refused first, even though the new and confirm fields match.
        type(modify, R.id.old_password_et, "1111");
        type(modify, R.id.new_password_et, "9876");
        type(modify, R.id.confirm_password_et, "9876");
        assertFalse(save(modify));
        assertEquals(str(R.string.old_password_not_correct), ShadowToast.getTextOfLatestToast());
        type(modify, R.id.old_password_et, "4321");
        // With the right old password, an empty new one is refused as empty.
        type(modify, R.id.new_password_et, "");
        assertFalse(save(modify));
        assertEquals(str(R.string.password_can_not_be_null), ShadowToast.getTextOfLatestToast());
        // 9875 against the confirm field's 9876 is refused as a mismatch.
        type(modify, R.id.new_password_et, "9875");
        assertFalse(save(modify));
        assertEquals(str(R.string.confirm_password_error), ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.password_ll).performClick();
        PasswordCleanActivity clean = next(settings, PasswordCleanActivity.class);
        type(clean, R.id.old_password_et, "1111");
        // The clear screen refuses a wrong old password with its own message, and 4321 stays
        // stored.
        assertFalse(save(clean));
        assertEquals(str(R.string.password_not_correct), ShadowToast.getTextOfLatestToast());
        assertEquals("4321", storedPassword());
    }

    @Test
    public void helpShowsThePageOfTheLanguageFromTheAssets() throws Exception {
        SysConfigActivity settings = openSettings();
        settings.findViewById(R.id.help_ll).performClick();
        HelpActivity help = next(settings, HelpActivity.class);
        WebView web = (WebView) help.findViewById(R.id.webView);
        // With the default English locale the help screen loads the English page from the assets.
        assertEquals("file:///android_asset/help/index_en.html", shadowOf(web).getLastLoadedUrl());
        // Opening the asset proves the page exists: open throws an IOException if it is missing.
        help.getAssets().open("help/index_en.html").close();
        // True means the title consumed the long click.
        assertTrue(help.getTitleView().performLongClick());

        // in Chinese, the Chinese page
        Locale english = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            settings.findViewById(R.id.help_ll).performClick();
            help = next(settings, HelpActivity.class);
            assertEquals("file:///android_asset/help/index_cn.html",
                    shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
            help.getAssets().open("help/index_cn.html").close();
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void guideOpensItsPagesAgain() {
        SysConfigActivity settings = openSettings();
        settings.findViewById(R.id.guide_ll).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        // The default of false means only an extra that is actually set to true passes.
        assertTrue(intent.getBooleanExtra("new_feature", false));
    }

    /** The services provider that gives the update query its android id. */
    public static class ServicesProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Two columns, key and value, with the single android_id row.
            MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
            cursor.addRow(new Object[] {"android_id", "1234567890"});
            return cursor;
        }
    }

    @Test
    public void anUpdateCheckThatFindsNoAppShowsTheFailure() throws Exception {
        ProviderInfo info = new ProviderInfo();
        // The provider is registered before settings opens, so the update row comes up enabled,
        // unlike in the first test.
        info.authority = "com.google.android.gsf.gservices";
        Robolectric.buildContentProvider(ServicesProvider.class).create(info);
        SysConfigActivity settings = openSettings();
        View row = settings.findViewById(R.id.check_update_ll);
        assertTrue(row.isEnabled());
        row.performClick();
        // A click on the row shows a progress dialog while the check runs.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        // Waits until any toast appears, because the check ends asynchronously.
        CameraTestSupport.waitFor(new CameraTestSupport.Condition() {
            public boolean holds() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(str(R.string.check_update_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the progress dialog is dismissed and settings stays open.
        assertFalse(progress.isShowing());
        assertFalse(settings.isFinishing());
    }
}
