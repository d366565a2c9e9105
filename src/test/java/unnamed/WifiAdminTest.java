/*
 * Checks under Robolectric that WifiAdmin.connectConfiguration(0) enables the first saved network.
 * One configuration is added through the shadowed WifiManager, and its id must match the network
 * the shadow last recorded as enabled.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiAdminTest {
    @Test
    public void connectConfigurationEnablesTheSavedNetworkAtThatIndex() {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"home\"";
        int id = wifi.addNetwork(home);

        new WifiAdmin(app).connectConfiguration(0);

        // The shadow keeps the last enable as a pair, and only its first member, the network id,
        // is compared.
        assertEquals(id, (int) shadowOf(wifi).getLastEnabledNetwork().first);
    }
}
