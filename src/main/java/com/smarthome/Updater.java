/*
 * Update check meant to run on a worker thread. It reads the stored registration code, asks the
 * web service for the latest pad or phone version, downloads the package when that version is
 * newer than the installed one, and reports the outcome by broadcast. Each run sends exactly one
 * of three actions: download finished, no update, or update failed. The failure action is also
 * sent for any exception.
 */
package com.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

import unnamed.AppUtils;
import unnamed.FileDownloader;
import unnamed.VersionInfo;
import unnamed.WebServiceClient;

/**
 * 升级的工作线程
 */
public class Updater implements Runnable {
	
	private Context context;
	private String TAG = "Updater";
	
	public Updater(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		FileDownloader download = new FileDownloader(context.getApplicationContext());
		SharedPreferences preferences = this.context.getSharedPreferences("smarthome", Context.MODE_PRIVATE);
		String regeditCode = preferences.getString("regeditcode", "");
		WebServiceClient webservice = new WebServiceClient("http://update.example/SmartHome", regeditCode);
		Log.i(TAG, "regeditCode=" + regeditCode);
		
		try {
			VersionInfo dbVersion;
			
			if (AppUtils.isPad(context)) {
				dbVersion = webservice.getPadSoftVersion();
			} else {
				dbVersion = webservice.getPhoneSoftVersion();
			}
			
			Log.i(TAG, "dbVersion=" + dbVersion);
			// The version and file length arrive as strings. A non-numeric value, or a null
			// dbVersion, ends in the catch block and a failure broadcast.
			int dbVersionCode = Integer.parseInt(dbVersion.getVersion());
			int filelength = Integer.parseInt(dbVersion.getFileLength());
			
			if (dbVersionCode > AppUtils.getVersionCode(context)) {
				// Backslashes in the server's file path become forward slashes before the path is
				// appended to the base address.
				String url = "http://update.example/SmartHome" + File.separator + dbVersion.getFilepath().replace("\\", "/");
				Log.i(TAG, "url=" + url);
				int downloadResult = download.download(url, "/mnt/sdcard/soft/kfg_smart.apk", filelength);
				Log.i(TAG, "download success? : " + downloadResult);
				
				// Only -1 counts as a failed download; any other return is treated as success.
				if (downloadResult != -1) {
					Intent intent = new Intent();
					intent.setAction("com.smarthome.download.finish");
					this.context.sendBroadcast(intent);
				} else {
					Log.i(TAG, "fail to download");
					Intent intent = new Intent();
					intent.setAction("com.smarthome.update.fail");
					this.context.sendBroadcast(intent);
				}
			} else {
				Intent intent = new Intent();
				intent.setAction("com.smarthome.noupdate");
				this.context.sendBroadcast(intent);
			}
			
		} catch (Exception e) {
			Intent intent = new Intent();
			intent.setAction("com.smarthome.update.fail");
			this.context.sendBroadcast(intent);
			e.printStackTrace();
		}
	}

}
