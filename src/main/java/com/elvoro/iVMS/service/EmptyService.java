/*
 * Started service that does no work and only logs its creation, each start request and its
 * destruction.
 */
package com.elvoro.iVMS.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class EmptyService extends Service{

	String tag = "EmptyService";
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind to this service, so it can only be started.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(tag, "emptyservice oncreate()");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag, "emptyservice onStartCommand()");
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(tag, "emptyservice onDestroy()");
	}
	
}
