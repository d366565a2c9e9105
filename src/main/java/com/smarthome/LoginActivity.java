/*
 * Start screen with two buttons. One connects the native communication layer to this device's own
 * address and opens MainActivity; the other asks for confirmation and then imports product data on
 * a background thread. onCreate fixes the product type to 1, and both paths build their provider
 * objects from that value. The worker thread reports back only through the handler, which
 * dismisses the progress dialog and shows a toast with the result.
 */
package com.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.dratelix.smart.R;
import com.smarthome.communicate.JNI;

import unnamed.AppUtils;
import unnamed.ProductView;
import unnamed.ProviderRouter;

public class LoginActivity extends Activity {
	
	private Button connectButton;
	private Button importButton;
	
	/**
	 * Message codes sent from the import thread to the handler. Every code, MSG_IDLE included,
	 * dismisses the progress dialog.
	 */
	private final int MSG_IDLE = 0;
	private final int MSG_IMPORT_DONE = 1;
	private final int MSG_IMPORT_ERROR = 2;
	
	ProgressDialog progressDialog;
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.btn_login:
				connect();
				break;
			case R.id.btn_import:
				confirmImport();
				break;
			}
		}
	};
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// importData sets progressDialog before it starts the worker, so the dialog exists
			// when any message arrives from that thread.
			progressDialog.dismiss();
			switch(msg.what) {
			case MSG_IDLE:
				break;
			case MSG_IMPORT_DONE:
				Toast.makeText(LoginActivity.this, "Import Data Finish!", Toast.LENGTH_LONG).show();
				break;
			case MSG_IMPORT_ERROR:
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(R.layout.login_view);
		connectButton = (Button)findViewById(R.id.btn_login);
		importButton = (Button)findViewById(R.id.btn_import);
		connectButton.setOnClickListener(clickListener);
		importButton.setOnClickListener(clickListener);
		AppUtils.productType = 1;
	}
	
	private void connect() {
		// JNI.init is called before every connect attempt, with a listener chosen by the current
		// product type.
		JNI.init(ProviderRouter.createListener(AppUtils.productType));
		String ip = AppUtils.getLocalIpAddress();
        if(ip == null) {
        	Toast.makeText(this, R.string.get_ip_fail, Toast.LENGTH_SHORT).show();
        	// When no local address is found, a toast says so and the connection falls back to the
        	// loopback address instead of giving up.
        	ip = "127.0.0.1";
        }
        Toast.makeText(this, "Connecting to " + ip + "......", Toast.LENGTH_SHORT).show();
        // On success MainActivity is opened and this activity is finished, so pressing back does
        // not return here.
        if(!JNI.connect(ip, 6000, 0)) {     	
        	Toast.makeText(this, R.string.connect_fail, Toast.LENGTH_SHORT).show();
        } else {
        	Toast.makeText(this, R.string.connect_success, Toast.LENGTH_SHORT).show();
        	Intent i = new Intent();
        	i.setClass(this, MainActivity.class);
        	startActivity(i);
        	LoginActivity.this.finish();
        }
	}
	
	private void importData() {
		// The dialog is indeterminate and cannot be cancelled, so the user waits until the handler
		// dismisses it.
		progressDialog = ProgressDialog.show(this, 
			getString(R.string.text_importing), 
			getString(R.string.text_importing_context), true, false);
		new Thread() {  
			@Override
			public void run() {
				ProductView product = ProviderRouter.createProduct(AppUtils.productType);
				boolean isReadSuccess = true;
				// Any non-empty return is taken as the path of a file that was not found and is
				// sent as MSG_IMPORT_ERROR; otherwise MSG_IMPORT_DONE is sent.
				String readFilePath = product.importData();
				Message m = new Message();
				if(!(readFilePath.equals("")))
				{
					isReadSuccess = false;
					m.what = MSG_IMPORT_ERROR;
					m.obj = readFilePath+" no found!";
					handler.sendMessage(m);
				}
				if(isReadSuccess)
				{
					handler.sendEmptyMessage(MSG_IMPORT_DONE);
				}
			}
		}.start();
	}	
	
	/**
	 * The import runs only after the positive button is pressed; cancel just closes the dialog.
	 */
	private void confirmImport() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.text_import_context));
		builder.setTitle(getString(R.string.text_import));
		
		builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				importData();
			}
		});
		
		builder.setNegativeButton(getString(R.string.text_cancel),
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}
		);
		
		builder.create().show();
	}
}
