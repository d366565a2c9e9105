/*
 * Stores an app password. Save requires both fields to be non-empty and equal, then writes the
 * value under KEY_PASSWORD in the shared preference file and closes. It never reads an existing
 * password, so any stored value is simply overwritten. SysConfigActivity opens this screen only
 * when its loaded state says no password is set.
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

public class PasswordSetActivity extends BaseActivity{
	private static final String tag = "PasswordSetActivity";
	
	private EditText passwordInput = null;
	private EditText confirmInput = null;
	
	private void initViews(){
		passwordInput = (EditText)findViewById(R.id.new_password_et);
		confirmInput = (EditText)findViewById(R.id.confirm_password_et);
		
		super.setTitle(R.string.password_set_caption);
		super.getLeftButton().setBackgroundResource(R.drawable.nav_back);
		super.getRightButton().setBackgroundResource(R.drawable.nav_save);
		super.setToolbarVisible(false);
		super.setUnderBarVisible(false);
	}
	
	private void setupListeners(){
		super.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		super.getRightButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String password = passwordInput.getText().toString();
				String confirmPassword = confirmInput.getText().toString();
				// The empty check runs before the match check. "abc" and "" reports the empty
				// error. "abc" and "abd" reports the mismatch.
				if((password.length() == 0) || (confirmPassword.length() == 0)){
					MessageToast.makeText(PasswordSetActivity.this, R.string.password_can_not_be_null, Toast.LENGTH_SHORT).show();
				}else if(!password.equals(confirmPassword)){
					MessageToast.makeText(PasswordSetActivity.this, R.string.confirm_password_error, Toast.LENGTH_SHORT).show();
				}else{
					SharedPreferences settings = PasswordSetActivity.this.getSharedPreferences(SysConfigActivity.PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The field is read again instead of reusing password. Both reads happen in
					// the same click, so they hold the same text.
					editor.putString(SysConfigActivity.KEY_PASSWORD, passwordInput.getText().toString());
					editor.commit();
					
					PasswordSetActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_set);
		initViews();
		setupListeners();
	}
}
