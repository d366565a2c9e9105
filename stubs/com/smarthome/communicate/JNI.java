// Stand-in for com.smarthome.communicate.JNI, the native home-automation bus library of product 1 (a
// UDP gateway on port 6000 in the real setup), together with the devices on that bus. It is a plain
// in-process bus: every address answers as a device would, keeping each channel's state in memory (switch
// channels and lamp levels as a percent, curtains as their last action, the scene and sequence set per
// area). Each command changes the state and the device answers it; each status request answers from the
// state. Answers go to the DeviceListener given to init(), one after another on the bus's own thread
// (not the UI thread), as the native library delivers them. The state outlives uninit(), as the devices
// do. "param" is the device address subnet*256 + device number, "channel" the channel (object) number.
package com.smarthome.communicate;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class JNI {
	private static final String TAG = "JNI";

	/** Curtain actions, as in ctrlCurtain and onCurtain. */
	private static final int CURTAIN_CLOSE = 1;

	private static DeviceListener listener;
	private static boolean initialized;
	private static boolean connected;

	/** Level of each switch or lamp channel in percent (a switch that is on is at 100), by address and channel. */
	private static final Map<Long, Integer> levels = new HashMap<Long, Integer>();
	/** Last action of each curtain channel, by address and channel; a curtain starts closed. */
	private static final Map<Long, Integer> curtains = new HashMap<Long, Integer>();
	/** Scene set in each area of a device, by address and area. */
	private static final Map<Long, Integer> profiles = new HashMap<Long, Integer>();
	/** Sequence running in each area of a device, by address and area. */
	private static final Map<Long, Integer> sequences = new HashMap<Long, Integer>();

	/** The bus's receive thread: answers are delivered in the order the devices send them. */
	private static final ExecutorService bus = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "hdl-bus");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized void init(DeviceListener deviceListener) {
		Log.i(TAG, "init listener=" + deviceListener);
		listener = deviceListener;
		initialized = true;
	}

	/**
	 * Opens the bus on the given address of this machine. Fails before init() and for an address that
	 * is not this machine's own.
	 */
	public static synchronized boolean connect(String localIp, int port, int mode) {
		connected = initialized && isLocalAddress(localIp);
		Log.i(TAG, "connect " + localIp + ":" + port + " mode=" + mode + " -> " + connected);
		return connected;
	}

	public static synchronized void uninit() {
		Log.i(TAG, "uninit");
		connected = false;
		initialized = false;
		listener = null;
	}

	public static synchronized void ctrlLamp(final int channel, final int percent, int runTime, final int param) {
		Log.i(TAG, "ctrlLamp channel=" + channel + " percent=" + percent + " runTime=" + runTime + " param=" + param);
		if (!sent()) {
			return;
		}
		levels.put(key(param, channel), percent);
		answer(new Runnable() {
			public void run() {
				deliverLamp(channel, percent, param);
			}
		});
	}

	public static synchronized void ctrlSwitch(final int channel, final boolean on, final int param) {
		Log.i(TAG, "ctrlSwitch channel=" + channel + " on=" + on + " param=" + param);
		if (!sent()) {
			return;
		}
		levels.put(key(param, channel), on ? 100 : 0);
		answer(new Runnable() {
			public void run() {
				deliverSwitch(channel, on, param);
			}
		});
	}

	public static synchronized void ctrlCurtain(final int channel, final int action, final int param) {
		Log.i(TAG, "ctrlCurtain channel=" + channel + " action=" + action + " param=" + param);
		if (!sent()) {
			return;
		}
		curtains.put(key(param, channel), action);
		answer(new Runnable() {
			public void run() {
				deliverCurtain(channel, action, param);
			}
		});
	}

	public static synchronized void switchSequence(final int areaId, final int seqId, final int param) {
		Log.i(TAG, "switchSequence area=" + areaId + " sequence=" + seqId + " param=" + param);
		if (!sent()) {
			return;
		}
		sequences.put(key(param, areaId), seqId);
		answer(new Runnable() {
			public void run() {
				DeviceListener l = currentListener();
				if (l != null) {
					l.onSwitchSequence(areaId, seqId, param);
				}
			}
		});
	}

	public static synchronized void builtinProfile(final int areaId, final int profile, final int param) {
		Log.i(TAG, "builtinProfile area=" + areaId + " profile=" + profile + " param=" + param);
		if (!sent()) {
			return;
		}
		profiles.put(key(param, areaId), profile);
		answer(new Runnable() {
			public void run() {
				DeviceListener l = currentListener();
				if (l != null) {
					l.onBuiltinProfile(areaId, profile, param);
				}
			}
		});
	}

	public static synchronized void postSwitchStatusRequest(final int channel, final int param) {
		Log.i(TAG, "postSwitchStatusRequest channel=" + channel + " param=" + param);
		if (!sent()) {
			return;
		}
		final boolean on = level(param, channel) != 0;
		answer(new Runnable() {
			public void run() {
				deliverSwitch(channel, on, param);
			}
		});
	}

	public static synchronized void postLampStatusRequest(final int channel, final int param) {
		Log.i(TAG, "postLampStatusRequest channel=" + channel + " param=" + param);
		if (!sent()) {
			return;
		}
		final int percent = level(param, channel);
		answer(new Runnable() {
			public void run() {
				deliverLamp(channel, percent, param);
			}
		});
	}

	public static synchronized void postCurtainStatusRequest(final int channel, final int param) {
		Log.i(TAG, "postCurtainStatusRequest channel=" + channel + " param=" + param);
		if (!sent()) {
			return;
		}
		Integer action = curtains.get(key(param, channel));
		final int state = action == null ? CURTAIN_CLOSE : action;
		answer(new Runnable() {
			public void run() {
				deliverCurtain(channel, state, param);
			}
		});
	}

	/** Whether a command reaches the bus; without a connection it is dropped, as the library does. */
	private static boolean sent() {
		if (!connected) {
			Log.i(TAG, "not connected, dropped");
		}
		return connected;
	}

	/** Level of a switch or lamp channel in percent, as the device keeps it. */
	private static int level(int param, int channel) {
		Integer value = levels.get(key(param, channel));
		return value == null ? 0 : value;
	}

	private static long key(int param, int number) {
		return ((long) param << 32) | (number & 0xffffffffL);
	}

	private static void answer(Runnable reply) {
		bus.execute(reply);
	}

	private static synchronized DeviceListener currentListener() {
		return connected ? listener : null;
	}

	private static void deliverSwitch(int channel, boolean on, int param) {
		DeviceListener l = currentListener();
		if (l != null) {
			l.onSwitch(channel, on, param);
		}
	}

	private static void deliverLamp(int channel, int percent, int param) {
		DeviceListener l = currentListener();
		if (l != null) {
			l.onLamp(channel, percent, param);
		}
	}

	private static void deliverCurtain(int channel, int action, int param) {
		DeviceListener l = currentListener();
		if (l != null) {
			l.onCurtain(channel, action, param);
		}
	}

	/** A literal address of this machine: loopback, the any-address, or one held by a network interface. */
	public static boolean isLocalAddress(String ip) {
		if (ip == null || ip.length() == 0 || !(Character.isDigit(ip.charAt(0)) || ip.indexOf(':') >= 0)) {
			return false;
		}
		try {
			InetAddress address = InetAddress.getByName(ip);
			return address.isLoopbackAddress() || address.isAnyLocalAddress()
					|| NetworkInterface.getByInetAddress(address) != null;
		} catch (Exception e) {
			Log.i(TAG, "address " + ip + ": " + e);
			return false;
		}
	}
}
