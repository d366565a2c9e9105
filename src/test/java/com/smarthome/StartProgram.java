/*
 * Runs the app by hand from its launcher, with the local web service stub running for the whole
 * run and stopped even when a step throws. After the login screen shows, each tapped name is
 * resolved to a view, clicked, and the main looper is drained. If the click started another
 * activity, that activity is built from the recorded intent and becomes the current screen. Every
 * screen is printed as an indented view tree, followed by any showing dialog and the latest toast,
 * and drawn into a numbered PNG.
 */
package com.smarthome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import webservice.WebServiceStub;

/**
 * The start: runs the program under Robolectric from its launcher, as the phone does (the manifest's
 * Application, then LoginActivity), prints what the screen shows and writes a PNG of it under target/.
 * Optional -Dtaps=name,name,... taps the views with those id names one after the other (a showing dialog
 * first, then the current screen; android ids as android:button1) and shows the screen after each.
 * Run: mvn -B test -Dtest=StartProgram   (the normal test run leaves it out)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    /**
     * Counts pictures so each call to show writes a new file: screen-0.png, screen-1.png, and so
     * on.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        // The stub starts before any activity is built, so calls made during setup already reach
        // it.
        WebServiceStub.start();
        try {
            Activity current = Robolectric.buildActivity(LoginActivity.class).setup().get();
            show(current);
            // An unset property gives "", whose split yields one empty name that is skipped below,
            // as are blanks between commas.
            for (String name : System.getProperty("taps", "").split(",")) {
                if (name.trim().isEmpty()) {
                    continue;
                }
                System.out.println("== tap " + name.trim());
                View view = find(current, name.trim());
                if (view == null) {
                    System.out.println("   no visible view named " + name.trim());
                    continue;
                }
                view.performClick();
                idle();
                // Only the next started activity is taken; a click that starts none leaves the
                // current screen in place.
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null) {
                    // The class comes from the intent's component name, so only explicit intents
                    // can be followed.
                    current = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().get();
                    idle();
                }
                show(current);
            }
        } finally {
            WebServiceStub.stop();
        }
    }

    private static void idle() {
        // Each pass runs the tasks that the previous pass queued; twenty passes is a fixed bound,
        // not a wait for an empty queue.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(Activity activity, String name) {
        // For "android:button1" the entry is "button1" in package "android"; 8 is the length of
        // "android:".
        boolean android = name.startsWith("android:");
        String entry = android ? name.substring(8) : name;
        // getIdentifier returns 0 for an unknown name, which ends in null below.
        int id = activity.getResources().getIdentifier(entry, "id",
                android ? "android" : activity.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog that holds a view with this id wins over the screen behind it, so
        // dialog buttons are tapped first.
        if (id != 0 && dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return id == 0 ? null : activity.findViewById(id);
    }

    private void show(Activity activity) throws Exception {
        System.out.println("== screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // The latest toast may come from an earlier step, and it is printed again until a new
        // toast replaces it.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File("target/screen-" + (shots++) + ".png");
        // Measuring and laying out at exactly 1280×800 px before drawing gives the view bounds
        // matching the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1280, 800);
        Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getPath());
    }

    private static void print(View view, String indent) {
        // Hidden and gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        // Only positive ids are looked up; an id with no resource entry throws, and is then
        // printed as "#" plus the number.
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "#" + view.getId();
            }
        }
        // A view is printed only if it has an id or is a TextView, but children of unprinted
        // containers are still visited one level deeper.
        if (!id.isEmpty() || view instanceof TextView) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
