/*
 * Covers the start-up screen and the guide. It tests the password dialog LoadingActivity shows
 * when a password is stored. It checks that the first run writes preferences, adds a demo device
 * and opens the guide, and that a later run goes straight to live view. It also checks the guide's
 * pages and its two ways of closing.
 */
package com.elvoro.iVMS.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.PageIndicatorsView;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.guide.GuideActivity;
import com.elvoro.iVMS.realplay.CameraTestSupport;
import com.elvoro.iVMS.realplay.RealPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraTestSupport.ShadowValidSurfaceView.class)
public class LoadingActivityTest {

    private SharedPreferences config;

    @Before
    public void setUp() throws Exception {
        CameraTestSupport.reset();
        // Opened under the file name the app uses, so the app's values can be read back and a
        // password can be stored before it starts.
        config = RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() throws Exception {
        CameraTestSupport.finish();
    }

    @Test
    public void wrongPasswordWarnsAndAsksAgainCancelCloses() {
        // A stored password makes the loading screen ask for it before going on.
        config.edit().putString("password", "1234").commit();
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        AlertDialog passwordDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(passwordDialog.isShowing());

        ((EditText) passwordDialog.findViewById(R.id.info_view)).setText("99");
        // 99 does not match 1234, so a warning becomes the latest dialog.
        passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(loading.getString(R.string.text_wrong_password),
                shadowOf(warning).getMessage().toString());

        // Closing the warning returns to the same password dialog, which is still showing.
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(passwordDialog.isShowing());
        ((EditText) passwordDialog.findViewById(R.id.info_view)).setText("");
        // An empty entry gets its own message.
        passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(loading.getString(R.string.password_cannot_be_empty),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        // The dialog is shown again directly so that its cancel button can be pressed.
        passwordDialog.show();
        passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel closes the loading screen and starts nothing.
        assertTrue(loading.isFinishing());
        assertEquals(null, shadowOf(loading).getNextStartedActivity());
    }

    @Test
    public void firstRunWritesDefaultsAddsDemoAndOpensGuideLaterRunsOpenLive() throws Exception {
        // With no password stored, the first run writes its version code and both flags, then
        // opens the guide.
        GuideActivity guide = (GuideActivity) CameraTestSupport.startFromLoading().get();
        assertTrue(config.getInt("current_version_code", 0) > 0);
        assertTrue(config.getBoolean("guide_menu", false));
        assertTrue(config.getBoolean("start_live", false));
        // The first run adds exactly one device, the demo.
        assertEquals(1, GlobalAppManager.getInstance().getDeviceList().size());
        assertEquals("Demo", GlobalAppManager.getInstance().getDeviceList().get(0).getName());
        guide.finish();

        // the same version again: no guide, no second demo device
        assertTrue(CameraTestSupport.startFromLoading().get() instanceof RealPlayActivity);
        // The stored version code now matches, so the demo is not added a second time.
        assertEquals(1, GlobalAppManager.getInstance().getDeviceList().size());
    }

    @Test
    public void guideShowsFourPagesAndItsLastPageOpensLive() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        // Four pages, with one indicator per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, ((PageIndicatorsView) guide.findViewById(R.id.indicators)).getChildCount());
        // Jumps to the last page without a scroll animation. Idling lets the pager create that
        // page's view.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The pager's last child is taken as the fourth page. Tapping its image starts live view
        // and closes the guide.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.guide_page_image).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(RealPlayActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // opened from the settings, the guide only closes
        GuideActivity fromSettings = Robolectric.buildActivity(GuideActivity.class,
                new Intent().putExtra("new_feature", true)).setup().get();
        // With new_feature set, a tap on the image only closes the guide, as the missing next
        // intent confirms.
        fromSettings.findViewById(R.id.guide_page_image).performClick();
        assertTrue(fromSettings.isFinishing());
        assertEquals(null, shadowOf(fromSettings).getNextStartedActivity());
    }
}
