/*
 * Shared steps for the panel tests. importConfig writes files into the folder the importers read
 * and runs a product's import. start stores a registration and the product choice, then walks from
 * Login to the main screen. tap, panel and click drive that screen. Everything runs on
 * Robolectric's main looper, which these helpers idle after each step, while await polls on
 * wall-clock time so that work done by background threads can arrive. Files and folders written
 * along the way are removed with prune, so each test starts from the same disk state.
 */
package com.dratelix.smart.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.dratelix.smart.R;
import com.smarthome.LoginActivity;
import com.smarthome.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CryptoUtil;
import unnamed.MenuItem;
import unnamed.ProviderRouter;
import unnamed.TxtZoneParserTest;

/** Test helper for the panel tests: imports a config, starts the program behind the licence, taps tiles. */
public class PanelRun {
    /** The config folder the importers read (a fixed path of the code). */
    static final String CONFIG = "/sdcard/smarthome/config";

    /**
     * Writes the config files (relative path, text, ...), imports them as the product's import does,
     * and removes what was written.
     */
    public static void importConfig(int product, String... files) throws Exception {
        // The finally block removes the files even when writing or the import fails, so a failed
        // import leaves no config behind for later tests.
        try {
            // Arguments come in pairs: an even index holds the relative path and the next one
            // holds that file's text. An odd count throws on the missing text.
            for (int i = 0; i < files.length; i += 2) {
                File f = new File(CONFIG, files[i]);
                f.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(f)) {
                    out.write(files[i + 1].getBytes("UTF-8"));
                }
            }
            // The import reports problems as a non-empty string, so only an empty result passes.
            assertEquals("", ProviderRouter.createProduct(product).importData());
        } finally {
            for (int i = 0; i < files.length; i += 2) {
                File f = new File(CONFIG, files[i]);
                f.delete();
                // Pruning after each delete removes the folders mkdirs made once they are empty. A
                // parent shared by several files goes only with its last file.
                prune(f.getParentFile());
            }
        }
    }

    /** Removes this folder and its parents while they are empty. */
    static void prune(File d) {
        // Stops at a folder that still has entries, at one that cannot be listed (list returns
        // null), or at the root, so a folder with content is never removed.
        for (; d != null && d.list() != null && d.list().length == 0 && !d.getPath().equals("/"); d = d.getParentFile()) {
            d.delete();
        }
    }

    /** Stores what a registration stores and the product choice, then Login → Connect → MainActivity. */
    public static MainActivity start(int product) {
        Context app = RuntimeEnvironment.getApplication();
        // Stores the encrypted device serial under the key a registration uses, so the login's
        // check finds a registration.
        app.getSharedPreferences("smarthome", 0).edit()
                .putString("origincode", CryptoUtil.Encrypt(android.os.Build.SERIAL)).commit();
        app.getSharedPreferences("product", 0).edit().putString("currentproduct", "" + product).commit();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login).performClick();
        idle();
        // The login's next intent is read from its shadow and used to build MainActivity, so
        // whatever extras Connect puts in it carry over.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull("connect opens the main screen", next);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        prune(new File(CONFIG)); // the folder the start makes
        assertTrue("a room is shown, toast: " + ShadowToast.getTextOfLatestToast(),
                ((ScrollLayout) main.findViewById(R.id.ScrollLayoutTest)).getChildCount() > 0);
        return main;
    }

    /** Taps the tile with this name as a person would. */
    public static void tap(MainActivity main, String name) {
        int index = -1;
        // The loop never breaks, so when names repeat the last matching item is tapped.
        for (int i = 0; i < MainActivity.gridItems.size(); i++) {
            MenuItem item = MainActivity.gridItems.get(i);
            if (name.equals(item.getName())) {
                index = i;
            }
        }
        if (index < 0) {
            fail("no tile " + name + " in " + MainActivity.gridItems);
        }
        ScrollLayout pages = (ScrollLayout) main.findViewById(R.id.ScrollLayoutTest);
        // Items are paged 15 to a grid. For example, index 17 goes to page 17 / 15 = 1 and
        // position 17 % 15 = 2, and that page is shown before its grid is clicked.
        pages.setToScreen(index / 15);
        GridView grid = (GridView) pages.getChildAt(index / 15);
        int pos = index % 15;
        // getChildAt counts visible children, so the first visible position is subtracted. The
        // position doubles as the item id.
        grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
        idle();
    }

    /** A view of the open panel. */
    public static View panel(MainActivity main, int id) {
        View v = main.findViewById(R.id.popup_view).findViewById(id);
        assertNotNull(v);
        return v;
    }

    public static void click(MainActivity main, int id) {
        panel(main, id).performClick();
        idle();
    }

    /** Waits (a few seconds at most) for what a background thread does, running the main looper meanwhile. */
    public static void await(String what, Callable<Boolean> done) throws Exception {
        // Uses wall-clock time because background threads run in real time while the looper is
        // driven by hand. The condition is checked right after each idle, so a condition that is
        // already true returns without sleeping.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Waits for the one row that the program stores from a device's answer. */
    public static void awaitRow(String sql, String expected) throws Exception {
        // Passes only when the query returns exactly one row with this value; no rows or several
        // rows keep it waiting.
        await(sql + " = " + expected, () -> TxtZoneParserTest.rows(sql).equals(Arrays.asList(expected)));
    }

    /** Whether the program logged under this tag a line with this text (the command it sent). */
    public static boolean logged(String tag, String text) {
        // Matches by substring, so a text can match a longer line. For example, "obj2=2" is also
        // found in a line holding "obj2=255".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
