/*
 * Checks for a newer app version and offers to open the store page. startCheckUpdatesTask builds a
 * VersionQuerySession from the Google Services android id and the package name, optionally shows a
 * cancellable progress dialog, and runs CheckTask. In the background the task reuses a newer
 * version cached in preferences, or else starts the remote query. Either path packs the result
 * into a Bundle for ResultHandler, which caches the version, notifies the callback, and shows the
 * update dialog or a no-update toast. The silent flag suppresses the progress dialog, the toasts
 * and repeat prompts after a decline.
 */
package com.elvoro.iVMS.sysconfig;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.MessageToast;

public class UpdateChecker {
	public static final String MARKET_URL = "http://market.android.com/details?id=com.elvoro.iVMS";
	
	private static final String KEY_HAS_NEW_VERSION = "has_new_version";
	private static final String KEY_ANDROID_ID = "android_id";
	private static final String KEY_NEW_VERSION_CODE = "new_version_code";
	private static final String KEY_NEW_VERSION = "new_version";
	private static final String KEY_RECENT_CHANGES = "recent_changes";
	
	private final static String LOG_TAG = "CheckUpdates";
	private final static Uri GSERVICES_URI = Uri.parse("content://com.google.android.gsf.gservices");
	private Context context = null;
	private ProgressDialog progressDialog = null;
	private VersionQuerySession versionQuery = null;
	/**
	 * Built with the looper of the thread that constructs this checker, so construction must
	 * happen on a thread with a looper, such as the UI thread, for handleMessage to show dialogs.
	 */
	private ResultHandler resultHandler = new ResultHandler();
	private boolean silent = false;
	private UpdateCallback callback = null;
	
	public interface UpdateCallback{
		public void onCheckUpdateCallback(int errCode, boolean hasUpdate, int versionCode);
	}
	
	class ResultHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismisses the progress dialog whether the result came from the cache or the remote
			// query. The dialog is null in silent mode.
			if(progressDialog != null){
				progressDialog.cancel();
			}
			
			Bundle data = msg.getData();
			boolean hasNewVersion = data.getBoolean(KEY_HAS_NEW_VERSION);
			int newVersionCode = data.getInt(KEY_NEW_VERSION_CODE);
			String newVersion = data.getString(KEY_NEW_VERSION);
			String recentChanges = data.getString(KEY_RECENT_CHANGES);
			Log.i(LOG_TAG, "Query verion succ, version: " + newVersion);
			// Only a newer version is written to the cache. A result with no new version leaves
			// the earlier cached entry untouched.
			if(hasNewVersion){
				SharedPreferences settings = context.getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt(SysConfigActivity.KEY_UPDATE_VERSION_CODE, newVersionCode);
				editor.putString(SysConfigActivity.KEY_UPDATE_VERSION, newVersion);
				editor.putString(SysConfigActivity.KEY_UPDATE_RECENT_CHANGES, recentChanges);
				editor.commit();
				
				// The callback fires before the decline test, so the caller refreshes its badge
				// even when no dialog is shown.
				if(callback != null)
					callback.onCheckUpdateCallback(0, true, newVersionCode);
				
				// a silent check does not prompt again once the user declined
				if(silent && settings.getBoolean(SysConfigActivity.KEY_UPDATE_SET_CANCEL, false))
					return;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.new_version_tip) + "(" + newVersion + ")");
				builder.setMessage(context.getString(R.string.recent_changes) + ":" + "\r\n" + recentChanges);
				builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = context.getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Accepting clears the decline flag, so later silent checks prompt again.
						editor.remove(SysConfigActivity.KEY_UPDATE_SET_CANCEL);
						editor.commit();
						
						openMarket();
					}
				});
				
				builder.setNegativeButton(R.string.DLG_Btn_Cancel, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences settings = context.getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						// Declining sets the flag that stops silent checks from prompting. A
						// non-silent check still shows the dialog.
						editor.putBoolean(SysConfigActivity.KEY_UPDATE_SET_CANCEL, true);
						editor.commit();
					}
				});
				
				AlertDialog dialog = builder.create();
				dialog.show();
			}else if(!silent){
				MessageToast.makeText(context, R.string.no_new_version_tip, Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	// reads the Google Services android id and returns it as hex, or null
	private String readAndroidId(Context context){
		// The key is passed as selection arguments with a null selection, and the value is read
		// from the second column of the first row.
		String[] keys = {KEY_ANDROID_ID};
		Cursor cursor = context.getContentResolver().query(GSERVICES_URI, null, null, keys, null);
		if(cursor != null && cursor.moveToFirst() && cursor.getColumnCount() >= 2){
			try{
				// Example: the stored text "255" becomes "ff". Non-numeric text prints a stack
				// trace and the method returns null.
				long value = Long.parseLong(cursor.getString(1));
				return Long.toHexString(value);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		
		return null;
	}
	
	public UpdateChecker(Context context){
		this.context = context;
	}
	
	private void openMarket(){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_URL));
		context.startActivity(intent);
	}
	
	class CheckTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected Boolean doInBackground(Void... params) {
			// The Boolean only says whether a result was served from cache or a query was started.
			// The version itself reaches the UI later through resultHandler.
			return runCheck(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
		
		protected Boolean runCheck(Void... params){
			//first check if there is cached version info
			if(checkCachedVersion()){
				return true;
			}
			
			// The return value of startQuery becomes the task result, and false makes
			// onPostExecute report failure. The callback reaches the UI only through
			// resultHandler.
			boolean requestSucc = versionQuery.startQuery(new VersionQuerySession.VersionQueryCallback() {
				
				@Override
				public void onQueryVersionResult(int errCode, VersionInfo versionInfo) {
					if(VersionQuerySession.RESULT_SUCCESS != errCode || null == versionInfo){
						// a failed query carries no version: report it as a failed check
						resultHandler.post(new Runnable(){ public void run(){ showResult(false); } });
						return;
					}
					boolean hasNewVersion = false;
					// A version is new only when the remote code is strictly greater. Installed 20
					// against remote 20 counts as up to date.
					if(!(getCurVersionCode(context) >= versionInfo.getVersionCode())){
						hasNewVersion = true;
					}
					
					sendResult(hasNewVersion, versionInfo.getVersionCode(),versionInfo.getVersion(), versionInfo.getRecentChanges());
				}
			});
			
			return requestSucc;
		}
		
		protected void showResult(Boolean result){
			// A true result does nothing here. The progress dialog is dismissed when ResultHandler
			// receives the message.
			if(!result){
				if(progressDialog != null){
					progressDialog.cancel();
				}
				
				if(!silent){
					MessageToast.makeText(context, R.string.check_update_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		void sendResult(boolean hasNewVersion, int newVersionCode, String newVersion, String recentChanges){
			Bundle data = new Bundle();
			data.putBoolean(KEY_HAS_NEW_VERSION, hasNewVersion);
			data.putInt(KEY_NEW_VERSION_CODE, newVersionCode);
			data.putString(KEY_NEW_VERSION, newVersion);
			data.putString(KEY_RECENT_CHANGES, recentChanges);
			Message msg = new Message();
			msg.setData(data);
			// Hands the data to the handler's thread, so preference writes and dialogs run there
			// and not on the background thread.
			resultHandler.sendMessage(msg);
		}
		
		boolean checkCachedVersion(){
			SharedPreferences settings = context.getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);
			// With the default of 1 and any installed code of 1 or more, an empty cache never
			// counts as newer.
			int remoteVersionCode = settings.getInt(SysConfigActivity.KEY_UPDATE_VERSION_CODE, 1);
			if(remoteVersionCode > getCurVersionCode(context)){
				String version = settings.getString(SysConfigActivity.KEY_UPDATE_VERSION, "");
				String recentChanges = settings.getString(SysConfigActivity.KEY_UPDATE_RECENT_CHANGES, "");
				// A newer code with an empty version name is not served from the cache and falls
				// through to a fresh query.
				if(version.length() != 0){
					sendResult(true, remoteVersionCode, version, recentChanges);
					return true;
				}
			}
			
			return false;
		}
	}
	
	public static int getCurVersionCode(Context context){
		// Falls back to 1 when the package cannot be found, the same default used for the cached
		// version code.
		int curVersionCode = 1;
		try{
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			
			curVersionCode = pi.versionCode;
		}catch(PackageManager.NameNotFoundException e){}
		
		return curVersionCode;
	}
	
	public static boolean isUpdateQuerySupported(Context context){
		boolean result = false;
		String[] keys = {KEY_ANDROID_ID};
		// Support only means the provider query returned a cursor. Its contents are not checked.
		Cursor cursor = context.getContentResolver().query(GSERVICES_URI, null, null, keys, null);
		if(cursor != null){
			result = true;
		}else{
			result = false;
		}
		
		return result;
	}
	
	public void startCheckUpdatesTask(boolean silent, UpdateCallback callback){
		this.silent = silent;
		this.callback = callback;
		// May be null when the provider gives no numeric value. It is passed on as is.
		final String androidId = readAndroidId(context);
		versionQuery = new VersionQuerySession(androidId, context.getPackageName());
		if(!this.silent){
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getString(R.string.check_update_tip) + "...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling the progress dialog resets the query session but does not stop
					// the running CheckTask.
					versionQuery.reset();
				}
			});
			
			progressDialog.show();
		}
		// Every call starts a new task. silent and callback are fields, so overlapping calls on
		// one checker share the latest values.
		new CheckTask().execute();
	}
}
