/*
 * Both overloads return the toast without showing it, so callers must still call show(). The
 * resource overload loads the text and goes through the text overload, so both toasts are
 * centered.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The app's toast: a plain Toast shown in the middle of the screen.
 */
public class MessageToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }
}
