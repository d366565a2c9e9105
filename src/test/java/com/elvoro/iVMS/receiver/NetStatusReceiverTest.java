/*
 * Tests that a connectivity broadcast makes NetStatusReceiver log whether Wi-Fi or mobile is
 * connected. reported sets both network states in the connectivity shadow and clears the log. It
 * then sends the broadcast to the app's own package and runs the main looper so the receiver
 * handles it. Finally it returns the first message logged under the receiver's tag.
 */
package com.elvoro.iVMS.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetStatusReceiverTest {

    private String reported(boolean wifi, boolean mobile) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The last argument of ShadowNetworkInfo.newInstance is the connected flag; both networks
        // are always marked as available.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        // Clearing the log makes get(0) this broadcast's message; if the receiver logs nothing,
        // get(0) throws IndexOutOfBoundsException.
        ShadowLog.clear();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("NetStatusReceiver").get(0).msg;
    }

    @Test
    public void aNetworkChangeReportsWhetherWifiOrMobileIsConnected() {
        // One connected network of either type is enough to report true; the case with both
        // connected is not tried.
        assertEquals("isNetWork() : false", reported(false, false));
        assertEquals("isNetWork() : true", reported(false, true));
        assertEquals("isNetWork() : true", reported(true, false));
    }
}
