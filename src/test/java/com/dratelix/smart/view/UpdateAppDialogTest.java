/*
 * Checks the update entry of the main screen's menu against a local web service stub. A newer
 * version is downloaded to a fixed path and handed to the package installer, a version that is not
 * newer shows the latest-version message, and a missing service shows the failure message. The
 * update runs on its own thread, so each test polls while idling the main looper for up to five
 * seconds. tearDown stops the stub and removes the download along with any folders left empty.
 */
package com.dratelix.smart.view;

import static com.smarthome.MainActivityTest.idle;
import static com.smarthome.MainActivityTest.register;
import static com.smarthome.MainActivityTest.startMain;
import static com.smarthome.MainActivityTest.tapMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import webservice.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class UpdateAppDialogTest {
    /** The path the code downloads to. */
    private static final File APK = new File("/mnt/sdcard/soft/kfg_smart.apk");

    @After
    public void tearDown() {
        WebServiceStub.stop();
        // Deleting the download keeps the not-newer test's check that no file exists from seeing a
        // file left by another test.
        APK.delete();
        PanelRun.prune(APK.getParentFile()); // the folders the download made, when empty
    }

    /** The main screen's menu, then its update entry. */
    private static AlertDialog openUpdate(MainActivity main) {
        tapMenu(main, R.id.app_update);
        // The dialog is taken as the latest one shown, so it must be read right after the menu
        // tap.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits a few seconds for the update thread's answer to show as the dialog's message. */
    private static void waitForMessage(AlertDialog dialog, String expected) throws InterruptedException {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        long deadline = System.currentTimeMillis() + 5000;
        // Loops until the text matches or the deadline passes, then asserts, so a timeout fails
        // showing the last text displayed.
        while (!expected.equals(message.getText().toString()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(expected, message.getText().toString());
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        WebServiceStub.start();
        register();
        MainActivity main = startMain();
        AlertDialog dialog = openUpdate(main);
        Intent install = null;
        long deadline = System.currentTimeMillis() + 5000;
        while (install == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
            // getNextStartedActivity removes the intent it returns, so it is read once on each
            // pass until one appears.
            install = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(APK.getPath(), install.getData().getPath());
        // These are the bytes the default stub serves, and the downloaded file must match them
        // exactly.
        byte[] served = Files.readAllBytes(new File("stubs/update/kfg_smart.apk").toPath());
        assertArrayEquals(served, Files.readAllBytes(APK.toPath()));
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.config_dialog_progress);
        // The bar's maximum and final value both equal the file's length, so progress is counted
        // in bytes and ends full before the dialog closes.
        assertEquals(served.length, progress.getMax());
        assertEquals(served.length, progress.getProgress());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aVersionThatIsNotNewerShowsNoUpdate() throws Exception {
        File folder = Files.createTempDirectory("update").toFile();
        // The stub serves version 1, which the test expects not to count as newer. The 2048 zero
        // bytes only give the stub a file to offer.
        Files.write(new File(folder, "version.txt").toPath(), "1\n".getBytes("UTF-8"));
        Files.write(new File(folder, "kfg_smart.apk").toPath(), new byte[2048]);
        WebServiceStub.start(folder);
        register();
        MainActivity main = startMain();
        waitForMessage(openUpdate(main), main.getString(R.string.update_status_latest_version_soft));
        assertFalse(APK.exists());
    }

    @Test
    public void anUnreachableServiceShowsAFailure() throws Exception {
        // No stub is started in this test, so the service cannot be reached.
        register();
        MainActivity main = startMain();
        waitForMessage(openUpdate(main), main.getString(R.string.update_status_fail));
    }
}
