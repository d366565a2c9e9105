/*
 * Removes the stored app password once the user retypes it correctly. Save reads the current value
 * from the shared preference file written by the set and modify screens and compares it with the
 * input. On a mismatch it shows a toast. On a match it deletes the key and closes, so
 * SysConfigActivity shows no password on its next start.
 */
package com.elvoro.iVMS.sysconfig;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;
import com.elvoro.iVMS.component.MessageToast;

public class PasswordCleanActivity extends BaseActivity{
	private static final String tag = "PasswordCleanActivity";
	
	private EditText passwordInput = null;
	
	private void initViews(){
		passwordInput = (EditText)findViewById(R.id.old_password_et);
		
		super.getLeftButton().setBackgroundResource(R.drawable.nav_back);
		super.getRightButton().setBackgroundResource(R.drawable.nav_save);
		super.setToolbarVisible(false);
		super.setUnderBarVisible(false);
		super.setTitle(R.string.password_cancel);
	}
	
	private void setupListeners(){
		super.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PasswordCleanActivity.this.finish();
			}
		});
		
		super.getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String currentPassword = passwordInput.getText().toString();
				SharedPreferences settings = PasswordCleanActivity.this.getSharedPreferences(SysConfigActivity.PREFS_NAME, MODE_PRIVATE);
				// A missing password reads as the empty string. With none stored, an empty input
				// matches and the remove below changes nothing.
				String password = settings.getString(SysConfigActivity.KEY_PASSWORD, "");
				if(!currentPassword.equals(password)){
					MessageToast.makeText(PasswordCleanActivity.this, R.string.password_not_correct, Toast.LENGTH_SHORT).show();
				}else{
					SharedPreferences.Editor editor = settings.edit();
					editor.remove(SysConfigActivity.KEY_PASSWORD);
					// commit writes synchronously before finish, so the reload in the settings
					// screen's onStart already sees the key gone.
					editor.commit();
					
					PasswordCleanActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_clean);
		initViews();
		setupListeners();
	}
}
