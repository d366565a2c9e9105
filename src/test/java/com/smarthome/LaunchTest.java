/*
 * Checks that the app runs as SmartApplication, that the package's launch intent resolves to
 * LoginActivity, and that this screen starts with both of its buttons visible and labelled.
 */
package com.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.dratelix.smart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theLauncherOpensLoginWithItsTwoButtons() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SmartApplication);
        // The launcher entry is read from the package manager instead of being built by hand, so
        // the test follows what the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        Button connect = (Button) login.findViewById(R.id.btn_login);
        Button importData = (Button) login.findViewById(R.id.btn_import);
        assertEquals(View.VISIBLE, connect.getVisibility());
        assertEquals(View.VISIBLE, importData.getVisibility());
        // A non-empty text shows that each button got its label from the layout.
        assertTrue(connect.getText().length() > 0);
        assertTrue(importData.getText().length() > 0);
    }
}
