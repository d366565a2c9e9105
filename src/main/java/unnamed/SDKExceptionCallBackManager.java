/*
 * Keeps a single manager that registers one exception callback with HCNetSDK when it is first
 * created. It forwards each callback's type, user ID and handle to every registered listener in
 * the order they were added.
 */
package unnamed;

import android.util.Log;

import com.hikvision.netsdk.ExceptionCallBack;
import com.hikvision.netsdk.HCNetSDK;

import java.util.concurrent.CopyOnWriteArrayList;

public class SDKExceptionCallBackManager {

	private static SDKExceptionCallBackManager instance = null;
	public static String logTag = "SDKExceptionCallBackManager";

	/**
	 * The copy-on-write list lets listeners be added while the SDK callback is iterating; each
	 * loop works on a snapshot.
	 */
	private CopyOnWriteArrayList<ExceptionListener> callBackListeners = new CopyOnWriteArrayList<SDKExceptionCallBackManager.ExceptionListener>();
	 

	public static SDKExceptionCallBackManager getInstance() {
		if (instance == null) {
			instance = new SDKExceptionCallBackManager();
		}
		return instance;
	}

	private SDKExceptionCallBackManager() {
		callBackListeners.clear();
		// 设置异常消息回调
		HCNetSDK.getInstance().NET_DVR_SetExceptionCallBack(new ExceptionCallBack() {
			@Override
			public void fExceptionCallBack(int type, int userID, int handle) {
				Log.i(logTag, "type: " + type);
				for (ExceptionListener exceptionListener : callBackListeners) {
					exceptionListener.onException(type,userID,handle);
				}
			}
		});
	}
	
	
	/**
	 * Listeners are only ever appended, so the same listener added twice is called twice.
	 */
	public void setCallBackListener(ExceptionListener exceptionListener){
		this.callBackListeners.add(exceptionListener);
	}
	
	
	public interface ExceptionListener {
		public void onException(int type, int userID, int handle);
	}

}
