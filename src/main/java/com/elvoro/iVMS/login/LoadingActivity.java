/*
 * Startup splash screen that optionally asks for an app password, then loads the app's data in the
 * background and opens the next screen. onCreate builds the password and warning dialogs and reads
 * the stored password from shared preferences. A non-empty password shows the password dialog, and
 * only a matching entry starts LoadingTask; otherwise the task starts at once. The task
 * initialises app info, the database and network SDK and loads the device, favorite and
 * selected-channel lists. It then routes to the guide screen after a version upgrade, or to live
 * view otherwise.
 */
package com.elvoro.iVMS.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.guide.GuideActivity;
import com.elvoro.iVMS.playback.PlaybackTimeRange;
import com.elvoro.iVMS.realplay.RealPlayActivity;
import com.elvoro.iVMS.sysconfig.UpdateChecker;
import com.elvoro.iVMS.sysconfig.SysConfigActivity;

public class LoadingActivity extends Activity {
	public  String	tag 				 = "LoadingActivity";
	/**
	 * Minimum time the splash stays up; if initialisation takes 500 ms, the task sleeps the
	 * remaining 1300 ms.
	 */
	private static final long splashDelayMs = 1800;  //splash screen duration in  milliseconds;
	/**
	 * Written by LoadingTask on its background thread and read in onPostExecute to choose the next
	 * screen.
	 */
	private boolean versionUpgrade = false;

	private AlertDialog 	passwordDialog;  //input password to access app

	private AlertDialog 	warningDialog;   //warns about a wrong or empty password

	private EditText 		passwordInput;

	/**
	 * Loaded in onCreate; an empty value means the app is not password protected.
	 */
	private String 			savedPassword;

	/**
	 * Only builds the dialog; onCreate shows it, and the warning dialog's OK button shows it
	 * again.
	 */
	private void createPasswordDialog(){
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.password_dialog_view, null);
		passwordInput = (EditText)textEntryView.findViewById(R.id.info_view);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_enter_password);
		builder.setView(textEntryView);
		builder.setPositiveButton(R.string.DLG_Btn_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String password = passwordInput.getText().toString().trim();
				// An empty entry is rejected even before comparing, so only an exact non-empty
				// match hides the keyboard and starts loading.
				if(password!=null&& !password.equals("")&& password.equals(savedPassword)){
					InputMethodManager m = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					m.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
							InputMethodManager.HIDE_NOT_ALWAYS);
					new LoadingTask().execute(null,null,null);
				} else{
					// Clears the field so the retry starts empty, and picks the message: empty
					// input gets the "cannot be empty" text, anything else gets "wrong password".
					passwordInput.setText("");
					String message = (password!=null&&!password.equals(""))?
									  GlobalApplication.getInstance().getResources().getString(R.string.text_wrong_password):
									  GlobalApplication.getInstance().getResources().getString(R.string.password_cannot_be_empty);
					warningDialog.setMessage(message);
					warningDialog.show();
				}
			}
		});

		builder.setNegativeButton(R.string.DLG_Btn_Cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling closes the activity, so loading never runs without the right
				// password.
				LoadingActivity.this.finish();
			}
		});

		passwordDialog = builder.create();
	}

	private void createWarningDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.prompt);
		builder.setMessage(R.string.text_wrong_password);
		builder.setPositiveButton(R.string.DLG_Btn_OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Returns to the password dialog, so a wrong entry loops until a match or cancel.
				passwordDialog.show();
			}
		});

		warningDialog = builder.create();
	}

	private void startGuideActivity(){
		Intent intent = new Intent();
		intent.setClass(this, GuideActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		this.finish();
	}

	private void startRealPlayActivity(){
		Intent intent = new Intent();
		intent.setClass(this, RealPlayActivity.class);
		startActivityForResult(intent, 0);
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// no title bar
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// Both dialogs must exist before the preference check, because either path may need
		// passwordDialog and its OK handler uses warningDialog.
		createPasswordDialog();
		createWarningDialog();

		boolean hasPassword = false;
		SharedPreferences sp = getSharedPreferences(SysConfigActivity.PREFS_NAME, Context.MODE_PRIVATE);
		if(sp!=null){
			savedPassword = sp.getString(SysConfigActivity.KEY_PASSWORD,"");
			hasPassword = (savedPassword.length()==0)?false:true;
		}

		if(hasPassword){
			passwordDialog.show();
		} else {
			new LoadingTask().execute(null,null,null);
		}
	}
	
	 private class LoadingTask extends AsyncTask<Object,Object,Object> {
         @Override
         protected Object doInBackground(Object... params) {
        	 // Start time is taken before any initialisation so the whole cost counts against the
        	 // splash delay.
        	 long startTime = System.currentTimeMillis();

             BaseActivity.initAppInfo(LoadingActivity.this);
        	 GlobalAppManager.getInstance().initDB(LoadingActivity.this);

        	// check version
        	SharedPreferences	pref			= getSharedPreferences(SysConfigActivity.PREFS_NAME,MODE_PRIVATE);
        	// Defaults to 0 when nothing is stored, so a first install counts as an upgrade; with
        	// stored 3 and installed 4 the block runs once and stores 4.
        	int					curVersion		= pref.getInt(SysConfigActivity.KEY_CURRENT_VERSION_CODE, 0);
        	int					versionCode		= UpdateChecker.getCurVersionCode(LoadingActivity.this);
        	if (curVersion < versionCode)
        	{
        		versionUpgrade  = true;
        		SharedPreferences.Editor editor = pref.edit();
        		editor.putInt(SysConfigActivity.KEY_CURRENT_VERSION_CODE, versionCode);
        		
        		// write default value to sharedPreference
        		editor.putBoolean(SysConfigActivity.KEY_REAL_PLAY,true);
        		editor.putBoolean(SysConfigActivity.KEY_GUIDE_MENU,true);
        		editor.putBoolean(SysConfigActivity.KEY_CHECK_CHANNEL,true);
        		editor.putBoolean(SysConfigActivity.KEY_START_LIVE,true);
        		// Storing the new version code in the same commit means the defaults are written
        		// only once per upgrade.
        		editor.commit();
			
        		// add a demo
        		GlobalAppManager.getInstance().getDbEngine().getDeviceList(GlobalAppManager.getInstance().getDeviceList());
        		if(GlobalAppManager.getInstance().getDeviceList().size()==0){
        			DeviceInfo deviceInfo = new DeviceInfo("Demo", "", 1, "203.0.113.18", 8800, "admin", "DEMO_PASSWORD");
        			GlobalAppManager.getInstance().getDeviceManager().addDevice(deviceInfo);	
        		}
        	}
        	
        	// Runs after the upgrade block, so any demo device is already added when the lists are
        	// loaded.
        	GlobalAppManager.getInstance().configNetSDK(LoadingActivity.this);
        	GlobalAppManager.getInstance().getDeviceManager().getDeviceList();
        	GlobalAppManager.getInstance().getFavoriteManager().getAllFavorites();
        	GlobalAppManager.getInstance().getSelectedChannelManager().getAllSelected();

        	long expense = System.currentTimeMillis() - startTime;
            // No sleep when initialisation already took at least the splash delay.
            if(expense < splashDelayMs){
                try{Thread.sleep(splashDelayMs - expense);}
                catch(InterruptedException e){e.printStackTrace();}
            }

			PlaybackTimeRange.setDefaultSearchCalendar();

			return null;
    	}

    	 @Override
         protected void onPostExecute(Object result) {
        	// Runs on the UI thread after doInBackground returns, so versionUpgrade holds its
        	// final value here.
        	if(versionUpgrade){
        		startGuideActivity();
        	}else{
        	    startRealPlayActivity();
        	}
         }
   }
}
