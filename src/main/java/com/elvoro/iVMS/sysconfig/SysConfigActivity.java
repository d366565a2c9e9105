/*
 * Settings hub that leads to the password screens, the update check, help and the guide. It owns
 * the preference file name and the keys that the password screens and UpdateChecker share. State
 * flows one way: loadSettings reads the stored password and the cached update version into two
 * flags, and showSettings turns those flags into labels, enabled states and the update badge. Both
 * run on every onStart, so changes made in child screens appear on return, and they run again when
 * an update check reports back.
 */
package com.elvoro.iVMS.sysconfig;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.guide.GuideActivity;

public class SysConfigActivity extends BaseActivity implements UpdateChecker.UpdateCallback{
	private static final String tag = "SysConfigActivity";
	/**
	 * Private preference file that holds the password and the cached update data, read and written
	 * by every screen in this package.
	 */
	public static final String PREFS_NAME = "system_config";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_UPDATE_SET_CANCEL = "update_set_cancel";
	public static final String KEY_UPDATE_RECENT_CHANGES = "update_recent_changes";
	public static final String KEY_UPDATE_VERSION = "update_version";
	public static final String KEY_UPDATE_VERSION_CODE = "update_version_code";
	public static final String KEY_CURRENT_VERSION_CODE = "current_version_code";
	
	public static final String KEY_GUIDE_MENU = "guide_menu";
	public static final String KEY_REAL_PLAY = "real_play";
	public static final String KEY_START_LIVE = "start_live";
	public static final String KEY_CHECK_CHANNEL = "check_channel";
	
	private LinearLayout passwordLayout = null;
	private LinearLayout passwordModifyLayout = null;
	private LinearLayout checkUpdateLayout = null;
	private LinearLayout helpLayout = null;
	private LinearLayout guideLayout = null;
	
	private TextView checkUpdateTitle = null;
	private TextView updateBadge = null;
	private ImageView updateArrow = null;
	private TextView passwordStatusText = null;
	private TextView modifyPasswordText = null;
	
	/**
	 * Decides which screen the password row opens and whether the modify row is enabled.
	 */
	private boolean hasPassword = false;
	private boolean hasUpdate = false;
	
	private void showSettings(){
		if(hasPassword){
			passwordStatusText.setText(R.string.password_on);
			passwordModifyLayout.setEnabled(true);
			modifyPasswordText.setEnabled(true);
		}else{
			passwordStatusText.setText(R.string.password_set_caption);
			passwordModifyLayout.setEnabled(false);
			modifyPasswordText.setEnabled(false);
		}
		
		if(hasUpdate){
			updateBadge.setVisibility(View.VISIBLE);
			updateArrow.setVisibility(View.GONE);
		}else{
			updateBadge.setVisibility(View.GONE);
			updateArrow.setVisibility(View.VISIBLE);
		}
	}
	
	private void initViews(){
		super.setTitle(R.string.system_config);
		passwordLayout = (LinearLayout)findViewById(R.id.password_ll);
		passwordModifyLayout = (LinearLayout)findViewById(R.id.password_modify_ll);
		checkUpdateLayout = (LinearLayout)findViewById(R.id.check_update_ll);
		helpLayout = (LinearLayout)findViewById(R.id.help_ll);
		guideLayout = (LinearLayout)findViewById(R.id.guide_ll);
		checkUpdateTitle = (TextView) findViewById(R.id.check_update_title);
		updateBadge = (TextView) findViewById(R.id.check_update_badge);
		updateArrow = (ImageView) findViewById(R.id.check_update_arrow);
		passwordStatusText = (TextView) findViewById(R.id.password_status_title);
		modifyPasswordText = (TextView) findViewById(R.id.password_modify_title);
		super.setToolbarVisible(false);
		super.setUnderBarVisible(false);
		super.setRightButtonVisibility(View.INVISIBLE);
		// Checked once at creation. The row stays disabled for this screen's lifetime when the
		// Google Services provider query returns no cursor.
		if(!UpdateChecker.isUpdateQuerySupported(this)){
			checkUpdateLayout.setEnabled(false);
			checkUpdateTitle.setEnabled(false);
		}
	}
	
	private void loadSettings(){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		if(settings != null){
			String password = settings.getString(KEY_PASSWORD, "");
			// Any non-empty stored string counts as a password being set.
			if(password.length() == 0){
				hasPassword = false;
			}else{
				hasPassword = true;
			}
		}else{
			hasPassword = false;
		}
		
		// The default is 1 when no check has cached a version. Example: cached 12 against
		// installed 11 shows the badge. Cached 11, or nothing cached (1), against installed 11
		// shows the arrow.
		int versionCodeFromServer = settings.getInt(KEY_UPDATE_VERSION_CODE, 1);
		if(versionCodeFromServer > UpdateChecker.getCurVersionCode(this)){
			hasUpdate = true;
		}else{
			hasUpdate = false;
		}
	}
	
	private void bindListeners(){
		passwordLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the set screen when no password is stored. Otherwise it opens the clear
				// screen, which asks for the current password.
				if(!hasPassword){
					Intent intent = new Intent();
					intent.setClass(SysConfigActivity.this, PasswordSetActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(SysConfigActivity.this, PasswordCleanActivity.class);
					startActivity(intent);
				}
			}
		});
		
		passwordModifyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SysConfigActivity.this, PasswordModifyActivity.class);
				startActivity(intent);
			}
		});
		
		checkUpdateLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This is a non-silent check, so it shows a progress dialog and toasts. It passes
				// this activity as the callback so the badge refreshes when a newer version is
				// found.
				new UpdateChecker(SysConfigActivity.this).startCheckUpdatesTask(false, SysConfigActivity.this);
			}
		});
		
		helpLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SysConfigActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		
		guideLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("new_feature", true);
				intent.setClass(SysConfigActivity.this, GuideActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.system_config);
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		loadSettings();
		showSettings();
	}
	
	@Override
	public void onCheckUpdateCallback(int errCode, boolean hasUpdate, int versionCode) {
		loadSettings();
		showSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	public interface VersionInfoCallback{
		public void onQueryVersionInfoCallback(boolean hasUpdate, int versionCode);
	}
}
