/*
 * Looks up the store entry for one package and passes its version code, version name and recent
 * changes to a callback supplied by the caller. startQuery stores the listener and calls
 * queryVersion. queryVersion logs the client in, sets the device's Android ID on the client
 * context, queues a single query request and flushes it. The response arrives later in a callback
 * that builds a VersionInfo and clears the querying flag. reset drops the listener, so a response
 * that arrives afterwards reaches no one.
 */
package com.elvoro.iVMS.sysconfig;

import android.util.Log;

import unnamed.ApiClient;
import unnamed.ApiClient.ResultCallback;
import unnamed.AppQueryProtos.AppInfo;
import unnamed.AppQueryProtos.QueryRequest;
import unnamed.AppQueryProtos.QueryResponse;
import unnamed.AppQueryProtos.RequestHeader;

public class VersionQuerySession {
	private static final String TAG = "VersionQuerySession";
	
	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = -1;
	
	public static interface VersionQueryCallback {
		/**
		 * Called when query complete. 
		 * @param retCode RESULT_SUCCESS or RESULT_FAILURE. 
		 * @param info Version info. Only available when RESULT_SUCCESS. 
		 */
		void onQueryVersionResult(int retCode, VersionInfo info);
	}
	
	private VersionQueryCallback listener = null;
	
	private boolean querying = false;
	
	private String androidId;
	
	private String packageName;
	
	public VersionQuerySession(String androidId, String packageName) {
		this.androidId = androidId;
		this.packageName = packageName;
	}
	
	/**
	 * Returns true only when the request was queued and flushed. It returns false when login
	 * fails, when the Android ID is null or empty, or when building or sending the request throws.
	 * A true result says nothing about the outcome, which arrives later through the listener.
	 */
	private boolean queryVersion() {
		ApiClient client = new ApiClient();
		try {
			client.login("account@mail.example", "PASSWORD_PLACEHOLDER");
		} catch (Exception e) {
			Log.i(TAG, e.toString());
			return false;
		}
		
		if (this.androidId == null || this.androidId.equals("")) {
			return false;
		}
		
		try {
			// set android ID
			client.getContext().setAndroidId(this.androidId);
			
			// build request
			String query = "pname:" + this.packageName;
			// Asks for the first 10 entries that match the package name, with extended info
			// included, because recent changes are read only from the extended block.
			QueryRequest request = QueryRequest.newBuilder().setQuery(query)
					.setStartIndex(0L).setEntriesCount(10)
					.setWithExtendedInfo(true).build();

			// send request
			querying = true;
			client.append(request, new ResultCallback<QueryResponse>() {

				@Override
				public void onResult(RequestHeader header, QueryResponse response) {
					// Locks the session so response handling cannot interleave with reset. With an
					// empty result the listener gets RESULT_FAILURE and a null info.
					synchronized (VersionQuerySession.this) {
						if (response.getAppCount() == 0) {
							if (listener != null) {
								listener.onQueryVersionResult(RESULT_FAILURE, null);
							}
						} else {
							AppInfo appInfo = response.getApp(0);
							VersionInfo vi = new VersionInfo();
							vi.setVersionCode(appInfo.getVersionCode());
							vi.setVersion(appInfo.getVersion());
							if (appInfo.hasExtendedInfo()) {
								vi.setRecentChanges(appInfo.getExtendedInfo().getRecentChanges());
							}
							if (listener != null) {
								listener.onQueryVersionResult(RESULT_SUCCESS, vi);
							}
						}
						
						querying = false;
					}
				}
			});
			client.flush();
		} catch (Exception e) {
			querying = false;
			return false;
		}
		
		return true;
	}
	
	void reset() {
		synchronized(this) {
			this.listener = null;
			this.querying = false;
		}
	}
	
	boolean startQuery(VersionQueryCallback listener) {
		if (listener == null) {
			return false;
		}

		// A query already in flight counts as started. The new listener is then ignored and the
		// earlier one receives the result.
		if (querying) {
			return true;
		}
		
		this.listener = listener;
		return queryVersion();
	}
}
