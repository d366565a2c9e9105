/*
 * Shows bundled help pages in a WebView and picks the Chinese or English page from the default
 * locale each time the screen starts. The title bar's left button closes the screen. The hardware
 * back key first walks back through the WebView's page history. A long press on the title flips a
 * static flag that turns the network SDK's file logging on or off.
 */
package com.elvoro.iVMS.sysconfig;

import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.hikvision.netsdk.HCNetSDK;
import com.dratelix.smart.R;
import com.elvoro.iVMS.component.BaseActivity;

import java.util.Locale;

public class HelpActivity extends BaseActivity{
	private static final String tag = "HelpActivity";
	private WebView webView = null;
	/**
	 * Static, so the flag keeps its value across instances of this screen for the life of the
	 * process. It starts false when the process starts.
	 */
	private static boolean logEnabled = false;
	
	private void initViews(){
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		super.setTitle(R.string.about_help);
		super.setToolbarVisible(false);
		super.setUnderBarVisible(false);
		super.getLeftButton().setBackgroundResource(R.drawable.nav_back);
		super.setRightButtonVisibility(View.INVISIBLE);
	}
	
	private void setupListeners(){
		super.getLeftButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// long press on the title toggles the SDK's file logging
		super.getTitleView().setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				String sdCardDir = Environment.getExternalStorageDirectory().getPath();
				
				// The flag is flipped before it is tested. The first long press sets it true and
				// calls with level 3. The next sets it false and calls with level 0. Both write
				// under netsdklog on external storage.
				logEnabled = !logEnabled;
				if(logEnabled){
					HCNetSDK.getInstance().NET_DVR_SetLogToFile(3, sdCardDir + "/netsdklog/", true);
				}else{
					HCNetSDK.getInstance().NET_DVR_SetLogToFile(0, sdCardDir + "/netsdklog/", true);
				}
				return true;
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_activity);
		initViews();
		setupListeners();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed only while the WebView has history to return to. Otherwise the key goes
		// to the superclass.
		if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
			webView.goBack();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The page loads in onStart rather than onCreate, so it is reloaded and its navigation
		// reset each time the screen becomes visible.
		if("zh".equals(Locale.getDefault().getLanguage())){
			webView.loadUrl("file:///android_asset/help/index_cn.html");
		}else{
			webView.loadUrl("file:///android_asset/help/index_en.html");
		}
	}
}
