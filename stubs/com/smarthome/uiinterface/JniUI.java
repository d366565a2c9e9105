// Stand-in for com.smarthome.uiinterface.JniUI, the native home-automation library of product 3 (devices
// named by id strings from the XML config), together with the devices it reaches. It is a plain in-process
// stand-in: every device id answers, keeping its state in memory (on or off, a level). A
// command changes the state and the device answers with its status; queryStatus answers from the state. "open"
// switches a device on, "close" off; a value sets the level, "0" meaning off; other commands (buttons of a
// TV, "stop" of a curtain, ...) leave on/off and level as they are and are answered all the same. The
// command "profile" sets the scene with that id; a scene is not a device, so nothing answers it. Answers
// go to the UiCallback given to open(), one after another on the library's own thread (not the UI
// thread). The state outlives the connection, as the devices do.
package com.smarthome.uiinterface;

import android.util.Log;

import com.smarthome.communicate.JNI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JniUI {
	private static final String TAG = "JniUI";

	/** open() results, as the caller reads them. */
	private static final int RESULT_OK = 0;
	private static final int RESULT_CONFIG_FAIL = -4;
	private static final int RESULT_CONNECT_FAIL = -6;

	/** The one bus protocol this library speaks. */
	private static final String PROTOCOL = "HDL";

	private static final String OPEN = "open";
	private static final String CLOSE = "close";
	private static final String PROFILE = "profile";
	private static final String LEVEL_OFF = "0";
	private static final String LEVEL_FULL = "100";

	private static class Device {
		boolean on;
		/** The level it goes to when on. */
		String level = LEVEL_OFF;
	}

	private static UiCallback callback;
	private static boolean opened;

	private static final Map<String, Device> devices = new HashMap<String, Device>();
	private static final ExecutorService bus = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ui-bus");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Opens the library on the given address of this machine. 0 when open; -4 when there is no callback or
	 * the protocol is not "HDL"; -6 when the address is not this machine's own.
	 */
	public static synchronized int open(UiCallback uiCallback, String protocol, String localIp, int mode) {
		int result;
		if (uiCallback == null || !PROTOCOL.equals(protocol)) {
			result = RESULT_CONFIG_FAIL;
		} else if (!JNI.isLocalAddress(localIp)) {
			result = RESULT_CONNECT_FAIL;
		} else {
			result = RESULT_OK;
		}
		opened = result == RESULT_OK;
		callback = opened ? uiCallback : null;
		Log.i(TAG, "open " + protocol + " " + localIp + " mode=" + mode + " -> " + result);
		return result;
	}

	public static synchronized void command(String deviceId, String cmd, String value) {
		Log.i(TAG, "command device=" + deviceId + " cmd=" + cmd + " value=" + value);
		if (!opened) {
			Log.i(TAG, "not open, dropped");
			return;
		}
		if (PROFILE.equals(cmd)) {
			Log.i(TAG, "scene " + deviceId + " set");
			return;
		}
		Device device = device(deviceId);
		if (OPEN.equals(cmd)) {
			device.on = true;
			if (LEVEL_OFF.equals(device.level)) {
				device.level = LEVEL_FULL;
			}
		} else if (CLOSE.equals(cmd)) {
			device.on = false;
		}
		if (value != null) {
			device.on = !LEVEL_OFF.equals(value);
			if (device.on) {
				device.level = value;
			}
		}
		answer(deviceId, device);
	}

	public static synchronized void queryStatus(String deviceId, String param) {
		Log.i(TAG, "queryStatus device=" + deviceId);
		if (!opened) {
			Log.i(TAG, "not open, dropped");
			return;
		}
		answer(deviceId, device(deviceId));
	}

	private static Device device(String deviceId) {
		Device device = devices.get(deviceId);
		if (device == null) {
			device = new Device();
			devices.put(deviceId, device);
		}
		return device;
	}

	/** Sends the device's status as it is now. */
	private static void answer(final String deviceId, Device device) {
		final String status = device.on ? OPEN : CLOSE;
		final String level = device.on ? device.level : LEVEL_OFF;
		bus.execute(new Runnable() {
			public void run() {
				UiCallback cb = currentCallback();
				if (cb != null) {
					cb.onStatusNofiy(deviceId, status, level);
				}
			}
		});
	}

	private static synchronized UiCallback currentCallback() {
		return opened ? callback : null;
	}
}
