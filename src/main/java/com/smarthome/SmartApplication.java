/*
 * Process-wide setup: after the parent's onCreate runs, it creates the shared SqlHandler in
 * database and stores the application context in appContext, both static so any activity can reach
 * them.
 */
package com.smarthome;

import android.content.Context;
import android.util.Log;

import com.elvoro.iVMS.global.GlobalApplication;

import unnamed.SqlHandler;

public class SmartApplication extends GlobalApplication {
	
	public static SqlHandler database;
	public static Context appContext;
	private String TAG = "SmartApplication";
	
	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate SmartApplication");
		super.onCreate();
		database = new SqlHandler(this.getApplicationContext());
		appContext = this.getApplicationContext();
	}

}
