/*
 * Builds, but does not show, an AlertDialog that asks to confirm deleting a device; the caller
 * must show the returned Dialog.
 */
package com.elvoro.iVMS.devicemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.dratelix.smart.R;

public class DeleteDeviceDialog {
    public static Dialog buildDeleteDeviceDialog(
            final OnDeviceListener listener, Context context,
            String deviceName, final long deviceId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_device);
        Resources resources = context.getResources();
        StringBuilder s = new StringBuilder();
        s.append(resources.getString(R.string.delete_comfirm_tip));
        // The message is the resource tip, a colon and a space, then the device name and a
        // question mark.
        s.append(": ").append(deviceName).append("?");
        builder.setMessage(s.toString());
        builder.setPositiveButton(R.string.DLG_Btn_OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK passes the captured deviceId to the listener; Cancel only lets the
                        // dialog close, as AlertDialog buttons dismiss it by default.
                        listener.onDeviceDeleted(deviceId);
                    }
                });

        builder.setNegativeButton(R.string.DLG_Btn_Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });

        return builder.create();
    }
}
