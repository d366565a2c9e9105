/*
 * Logs whether a Wi-Fi or mobile network is connected each time a broadcast reaches this receiver.
 * The check reads the ConnectivityManager held by GlobalApplication, not the Context passed to
 * onReceive.
 */
package com.elvoro.iVMS.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.elvoro.iVMS.global.GlobalApplication;

public class NetStatusReceiver extends BroadcastReceiver{
	private String tag = "NetStatusReceiver";
	
	/**
	 * Returns true if either network type reports connected. A type that the device lacks yields
	 * null and counts as not connected.
	 */
	public boolean isNetWork(){
		ConnectivityManager connectivityManager = GlobalApplication.getInstance().getConnectivityManager();
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if((wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())){
			return true;
		}
		
		return false;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(tag, "isNetWork() : " + isNetWork());
	}
}
