/*
 * Wraps WifiManager for switching Wi-Fi on and off, reading its state, scanning and connecting to
 * configured or new networks. Connection details come from a cached WifiInfo snapshot. Only the
 * constructor, connect and getSSID refresh that snapshot, and disconnectWifi clears it, so the
 * getters return fallback values until the next refresh. The Wi-Fi lock must be created with
 * createWifiLock before it is acquired or released. The static helpers read connection state from
 * ConnectivityManager and do not use the instance.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiAdmin {

	public static final String KEY_IP_ADDRESS = "ip_address";

	public static final String KEY_NET_MASK = "net_mask";

	public static final String KEY_GATEWAY = "gateway";

	public static final String KEY_MAIN_DNS = "main_dns";

	public static final String KEY_ADDR_DNS = "addr_dns";

	public static final String KEY_IP_MODEL = "ip_model";

	public static final String KEY_DNS_MODEL = "dns_model";

	public static final String KEY_SUB_MASK = "sub_mask";
	private static final String TAG = "WifiAdmin";

	// 定义WifiManager对象
	public WifiManager wifiManager;

	/**
	 * Null until createWifiLock runs; acquireWigiLock and releaseWifiLock dereference it directly.
	 */
	WifiManager.WifiLock wifiLock;

	// 定义WifiInfo对象
	public WifiInfo connectionInfo;

	// 扫描出的网络连接列表
	private List<ScanResult> scanResults;

	// 网络连接列表
	private List<WifiConfiguration> configurations;

	private Context context;

	/**
	 * Not read or written anywhere in this class.
	 */
	private WifiConfiguration currentConfiguration;

	public WifiAdmin(Context context) {

		// 取得WIfiManager对象
		wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// 取得WifiInfo对象
		connectionInfo = wifiManager.getConnectionInfo();
		this.context = context;
	}

	// 打开WiFi
	public void openNetCard() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	// 关闭WiFi
	public void closeNetCard() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	// 检查当前WiFi状态
	public int checkNetCardState() {
		// After logging a label, returns the raw WifiManager.WIFI_STATE_* value.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLING) {
			System.out.println("closing");
		} else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
			System.out.println("closed");
		} else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
			System.out.println("opening");
		} else if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			System.out.println("opened");
		} else {
			System.out.println("can't get the state");
		}
		return wifiManager.getWifiState();
	}

	// 扫描网络
	public void scan() {
		// startScan only begins an asynchronous scan, so results read at once may still be those
		// of an earlier scan; getListResult re-reads them later.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
	}

	public List<ScanResult> getListResult() {
		scanResults = wifiManager.getScanResults();
		return scanResults;
	}

	// 刷新当前连接信息
	public void connect() {
		// Refreshes the cached WifiInfo only; it does not start a connection.
		connectionInfo = wifiManager.getConnectionInfo();
	}

	public int getNetworkId() {
		// -1 when no snapshot is held, for example after disconnectWifi.
		return (connectionInfo == null) ? -1 : connectionInfo.getNetworkId();
	}

	// 断开当前网络
	public void disconnectWifi() {
		// Disables the current network before disconnecting, then clears the snapshot.
		// getIPAddress, getMacAddress and similar getters return their fallbacks until connect or
		// getSSID refreshes it.
		int netId = getNetworkId();
		wifiManager.disableNetwork(netId);
		wifiManager.disconnect();
		connectionInfo = null;
	}

	public void checkNetWorkState() {
		if (connectionInfo != null) {
			System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
		} else {
			System.out.println("\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u65ad\u5321\u62f7");
		}
	}

	public int getIPAddress() {
		// The IPv4 address packed into an int, or 0 when no snapshot is held.
		return (connectionInfo == null) ? 0 : connectionInfo.getIpAddress();
	}

	public void acquireWigiLock() {
		wifiLock.acquire();
	}

	public void releaseWifiLock() {

		// 判断时候锁定
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
	}

	public void createWifiLock() {

		// Builds a new lock each call; an older lock object that was still held is no longer
		// referenced by releaseWifiLock.
		wifiLock = wifiManager.createWifiLock("Test");
	}

	public List<WifiConfiguration> getConfiguration() {

		configurations = wifiManager.getConfiguredNetworks();
		return configurations;
	}

	// 指定配置好的网络进行连接
	public void connectConfiguration(int index) {

		// 索引超出配置好的网络范围时返回

		configurations = wifiManager.getConfiguredNetworks();
		// The list is re-read first, so index refers to the current order of configured networks.
		// An index at or past the end does nothing.
		if (index >= configurations.size()) {

			return;
		}

		// 连接配置好的指定ID的网络

		wifiManager.enableNetwork(configurations.get(index).networkId, true);
	}

	public String getMacAddress() {
		// Falls back to the literal string "null" when no snapshot is held, unlike getSSID, which
		// returns an empty string.
		return (connectionInfo == null) ? "null" : connectionInfo
				.getMacAddress();
	}

	public String getSSID() {
		// getSSID refreshes the snapshot before reading, so it reflects the current connection,
		// and it returns "" when either the info or its SSID is null.
		connect();

		return connectionInfo == null ? ""
				: (connectionInfo.getSSID() == null) ? "" : connectionInfo
						.getSSID();
	}

	public String getBSSID() {
		return (connectionInfo == null) ? "NULL" : connectionInfo.getBSSID();
	}

	public String getWifiInfo() {
		return (connectionInfo == null) ? "NULL" : connectionInfo.toString();
	}

	public int connNetwork(WifiConfiguration wcg) {
		// enableNetwork with true also disables the other configured networks. The configuration
		// is saved only when enabling succeeds, but the id from addNetwork is returned either way
		// (-1 when adding failed).
		int wcgID = wifiManager.addNetwork(wcg);
		boolean b = wifiManager.enableNetwork(wcgID, true);
		if (b) {
			wifiManager.saveConfiguration();// 保存整个网路配置
		}

		System.out.println("succss? : " + b);
		System.out.println("wcgID? : " + wcgID);
		return wcgID;
	}

	/**
	 * 判断WiFi网络是否连通
	 * 
	 * @return boolean WiFi是否联通
	 */
	public static boolean isWifiConnected(Context ctx) {
		// False also when the system has no NetworkInfo for that type, because getNetworkState
		// then returns null.
		return getNetworkState(ctx, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 判断移动网络是否连通
	 * 
	 * @return boolean 移动网络是否連通
	 */
	public static boolean isMobileConnected(Context ctx) {
		return getNetworkState(ctx, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED;
	}

	/**
	 * 获取指定类型网络的连接状态
	 * 
	 * @param type
	 *            类型
	 * @return State 网络状态
	 */
	private static NetworkInfo.State getNetworkState(Context ctx, int type) {
		ConnectivityManager cm = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(type);
		// Null when ConnectivityManager reports no network of that type.
		return ni == null ? null : ni.getState();

	}
}
