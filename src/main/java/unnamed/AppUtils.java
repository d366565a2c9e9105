/*
 * Keeps global flags for the current product, the clicked tile and device power states beside
 * stateless helpers for network, screen, resources, files and hashing. The static fields have no
 * locking and are read and written directly by callers. Resource helpers resolve names at run time
 * with getIdentifier, so an unknown name gives null or a fallback, not an exception. File helpers
 * log I/O errors and report failure only through null, false or a default. getAppInfo builds on
 * readFileString, and getLocalIpAddress asks checkNet first through the application context.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.smarthome.SmartApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Shared state and helpers of the smart-home screens.
 */
public class AppUtils {

	private static final String TAG = "AppUtils";

	/** Screen width the layouts were designed for; getWidth scales from it. */
	private static final int designWidth = 1280;

	/** Line 0: package of the entertainment app, line 1: drawable name of the logo. */
	private static final String appInfoPath = "sdcard/smarthome/appinfo.txt";
	/**
	 * Fallbacks getAppInfo keeps for each slot when appinfo.txt is missing or that line is blank.
	 */
	private static final String defaultPackage = "com.dratelix.mobile";
	private static final String defaultLogo = "kfg_logo";

	/** Current product: 1 HDL (zone.txt), 2 base, 3 XML config. */
	public static int productType = 0;
	public static int currentProduct = 0;

	/** Type of the grid tile clicked last (104 = add scene, 4 = scene). */
	public static int currentType = 0;

	/** True while a grid tile is dragged. */
	public static boolean isDragging = false;

	/** Device states reported to product 3. */
	public static boolean isTvOn = false;
	public static boolean isLightOn = false;
	public static boolean isAirOn = false;
	public static boolean isDvdOn = false;
	public static boolean isCurtainOn = false;
	public static boolean isMediaOn = false;
	public static boolean isPaOn = false;
	public static boolean isHdPlayerOn = false;
	public static boolean isProjectorOn = false;

	/** Device states reported to product 1. */
	public static boolean tvOpen = false;
	public static boolean lightOpen = false;
	public static boolean dvdOpen = false;
	public static boolean curtainOpen = false;
	public static boolean mediaOpen = false;
	public static boolean paOpen = false;
	public static boolean hdPlayerOpen = false;
	public static boolean tyjOpen = false;

	/**
	 * First non-loopback IPv4 address of this device, or null (also while no network is connected).
	 */
	public static String getLocalIpAddress() {
		// Without an application context the connectivity check is skipped and the interfaces are
		// scanned anyway.
		if (SmartApplication.appContext != null && !checkNet(SmartApplication.appContext)) {
			return null;
		}
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// The enumeration can be null on a device with no interfaces, and the first matching
			// address wins, so interface order decides the result when several exist.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 and loopback addresses are passed over.
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.i(TAG, "getLocalIpAddress: " + e);
		}
		return null;
	}

	/**
	 * True when the active network is connected.
	 */
	public static boolean checkNet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True for a large or extra-large screen.
	 */
	public static boolean isPad(Context context) {
		// The mask keeps only the size bits; since the size constants rise in order, the >= test
		// covers both large and extra-large.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int getVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionCode;
		} catch (Exception e) {
			// 0 signals that the package info could not be read.
			return 0;
		}
	}

	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			// An empty string, not null, signals that the version could not be read.
			return "";
		}
	}

	/**
	 * {width, height} of the screen in pixels.
	 */
	public static int[] getScreen(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/**
	 * Scales a design pixel value to the width of this screen.
	 */
	public static int getWidth(Context context, int width) {
		// Multiplying before dividing keeps precision: 640 on a 1920-pixel-wide screen gives 640 *
		// 1920 / 1280 = 960, and the integer division truncates any fraction.
		return width * getScreen(context)[0] / designWidth;
	}

	/**
	 * Drawable by resource name; null for an empty or unknown name.
	 */
	public static Drawable getDrawable(Context context, String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		int id = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		// getIdentifier returns 0 when no drawable has that name.
		if (id == 0) {
			return null;
		}
		return context.getResources().getDrawable(id);
	}

	public static Drawable[] getArrayDrawable(Context context, String[] names) {
		// One slot per name in the same order; unknown or empty names leave null in their slot.
		Drawable[] drawables = new Drawable[names.length];
		for (int i = 0; i < names.length; i++) {
			drawables[i] = getDrawable(context, names[i]);
		}
		return drawables;
	}

	public static String[] arrayString(Context context, int arrayId) {
		return context.getResources().getStringArray(arrayId);
	}

	/**
	 * Text by resource name: the string of that name, else "text_" + name, else the name itself
	 * (e.g. "open").
	 */
	public static String getString(Context context, String name) {
		if (name == null) {
			return "";
		}
		String pkg = context.getPackageName();
		int id = context.getResources().getIdentifier(name, "string", pkg);
		// Example: for "open" with no string of that name, "text_open" is tried next, and if that
		// is missing too, "open" itself is returned.
		if (id == 0) {
			id = context.getResources().getIdentifier("text_" + name, "string", pkg);
		}
		if (id == 0) {
			return name;
		}
		return context.getString(id);
	}

	/**
	 * {entertainment package, logo drawable name} from appinfo.txt, or the defaults.
	 */
	public static String[] getAppInfo(Context context) {
		// Each file line overwrites its slot only when it is non-blank after trimming, and lines
		// past the second are ignored; a file whose first line is blank and second line is
		// "logo_x" gives the default package with "logo_x".
		String[] info = { defaultPackage, defaultLogo };
		List<String> lines = readFileString(new File(appInfoPath));
		if (lines != null) {
			for (int i = 0; i < lines.size() && i < info.length; i++) {
				if (lines.get(i).trim().length() > 0) {
					info[i] = lines.get(i).trim();
				}
			}
		}
		return info;
	}

	/**
	 * Lines of a text file; null when it is missing or cannot be read.
	 */
	public static List<String> readFileString(File file) {
		// A missing file gives null, while an existing empty file gives an empty list.
		if (!file.exists()) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (Exception e) {
			Log.i(TAG, "readFileString: " + e);
			// Lines read before the error are dropped, so callers see either every line or null.
			return null;
		}
		return lines;
	}

	/**
	 * Writes (replaces) a text file, creating its folders.
	 */
	public static void writeFileString(String path, String text) {
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			// The parent is null when the path has no folder part, and then nothing needs
			// creating.
			if (parent != null) {
				parent.mkdirs();
			}
			OutputStreamWriter writer = new OutputStreamWriter(
					new FileOutputStream(file, false), "UTF-8");
			writer.write(text);
			writer.close();
		} catch (Exception e) {
			Log.i(TAG, "writeFileString: " + e);
		}
	}

	/**
	 * Copies a folder with everything in it.
	 */
	public static boolean copyFolder(String srcPath, String dstPath) {
		try {
			File src = new File(srcPath);
			String[] children = src.list();
			// list() returns null when the source is not a folder or cannot be read.
			if (children == null) {
				return false;
			}
			new File(dstPath).mkdirs();
			for (String child : children) {
				File srcFile = new File(src, child);
				if (srcFile.isDirectory()) {
					// Copying stops at the first failing subfolder and returns false, and files
					// already copied stay in place.
					if (!copyFolder(srcFile.getPath(), dstPath + File.separator + child)) {
						return false;
					}
				} else {
					FileInputStream input = new FileInputStream(srcFile);
					// An existing destination file of the same name is overwritten.
					FileOutputStream output = new FileOutputStream(new File(dstPath, child));
					byte[] buffer = new byte[4096];
					int len;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					output.close();
					input.close();
				}
			}
			return true;
		} catch (Exception e) {
			Log.i(TAG, "copyFolder: " + e);
			return false;
		}
	}

	/**
	 * Deletes a file or a whole folder.
	 */
	public static void recursionDeleteFile(File file) {
		// Children are removed first because a folder can only be deleted once it is empty; the
		// results of delete are not checked.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					recursionDeleteFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * MD5 as 32 upper-case hex digits.
	 */
	public static String MD5(String text) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes each byte unsigned, and %02X keeps two digits, so byte
				// 0x0A becomes "0A".
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// An empty string signals that hashing failed.
			return "";
		}
	}

	/**
	 * Shows the on/off state of a power control.
	 */
	public static void updateUI(View v, boolean isOn) {
		// The selected state carries on/off, so the view's state-dependent drawables can show it.
		v.setSelected(isOn);
	}
}
