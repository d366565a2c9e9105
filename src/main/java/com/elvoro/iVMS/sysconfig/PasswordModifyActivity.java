/*
 * Replaces the stored app password after checking the old one. On save, the old input must equal
 * the value under KEY_PASSWORD, both new fields must be non-empty, and the two new fields must
 * match. The checks run in that order, and only the first failure is shown as a toast. On success
 * the new value overwrites the key and the screen closes.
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

public class PasswordModifyActivity extends BaseActivity{
	private static final String tag = "PasswordModifyActivity";
	
	private EditText oldPasswordInput = null;
	private EditText newPasswordInput = null;
	private EditText confirmPasswordInput = null;
	
	private void initViews(){
		oldPasswordInput = (EditText) findViewById(R.id.old_password_et);
		newPasswordInput = (EditText) findViewById(R.id.new_password_et);
		confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_et);
		
		super.setTitle(R.string.password_modify_caption);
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
				String oldPassword = oldPasswordInput.getText().toString();
				String newPassword = newPasswordInput.getText().toString();
				String confirmPassword = confirmPasswordInput.getText().toString();
				SharedPreferences settings = PasswordModifyActivity.this.getSharedPreferences(SysConfigActivity.PREFS_NAME, MODE_PRIVATE);
				// The empty default means that with no stored password an empty old-password field
				// passes the first check.
				String password = settings.getString(SysConfigActivity.KEY_PASSWORD, "");
				if(!oldPassword.equals(password)){
					MessageToast.makeText(PasswordModifyActivity.this, R.string.old_password_not_correct, Toast.LENGTH_SHORT).show();
				}else if((newPassword.length() == 0) || (confirmPassword.length() == 0)){
					MessageToast.makeText(PasswordModifyActivity.this, R.string.password_can_not_be_null, Toast.LENGTH_SHORT).show();
				}else if(!newPassword.equals(confirmPassword)){
					MessageToast.makeText(PasswordModifyActivity.this, R.string.confirm_password_error, Toast.LENGTH_SHORT).show();
				}else{
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(SysConfigActivity.KEY_PASSWORD, newPassword);
					// The synchronous commit before finish lets the onStart reload in
					// SysConfigActivity see the new value.
					editor.commit();
					PasswordModifyActivity.this.finish();
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.password_modify);
		initViews();
		setupListeners();
	}
	
}
