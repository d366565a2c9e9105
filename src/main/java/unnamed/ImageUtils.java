/*
 * Static helpers for the camera screens with no shared state. They check external storage and
 * build capture names and folders. They format the text shown over a play window, always as
 * device-channel plus a bracketed status. They also measure the screen and do small point, padding
 * and time conversions.
 */
package unnamed;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.dratelix.smart.R;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.PlayWindow;
import com.hikvision.netsdk.ac;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the camera screens: screen metrics, capture file names and places, the texts shown
 * on a play window, and small geometry and time conversions.
 */
public class ImageUtils {

	/** Folder under external storage where captured pictures go. */
	private static final String PICTURE_DIR = "Pictures/CameraCapture";

	/** Screens with a diagonal of at least this many inches count as tablets. */
	private static final double TABLET_INCHES = 7.0;

	/**
	 * Only MEDIA_MOUNTED counts; read-only or removed storage gives false.
	 */
	public static boolean isSDCardViable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free bytes on external storage. */
	public static long getSDCardRemainSize() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/** File stem of a capture: device, channel and the time to the millisecond. */
	public static String getImageName(String channelName, String deviceName) {
		// Seventeen time digits in the US locale, so the digits are always ASCII; two captures in
		// the same millisecond on one channel get the same name.
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		return deviceName + "_" + channelName + "_" + time;
	}

	/** The capture folder, made if missing; null when it cannot be made. */
	public static String getPicturePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), PICTURE_DIR);
		// mkdirs runs only when the path is not already a folder; if a plain file sits at that
		// path, mkdirs fails and null is returned.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return null;
		}
		return dir.getPath();
	}

	/** Shows "<device>-<channel> [<status>]" on the window. */
	public static void updateOSD(PlayWindow window, DeviceInfo device, ChannelInfo channel, int stringRes) {
		String status = GlobalApplication.getInstance().getString(stringRes);
		window.getPlayViewItemContainer().getWindowInfoText().setText(windowText(device, channel, status));
		// The view is laid out again because the new text may be longer than the old one.
		window.getPlayViewItemContainer().getWindowInfoText().requestLayout();
	}

	/**
	 * The text of a playing live window: device, channel and the quality level, or the stream
	 * when the level is unknown.
	 */
	public static String updateQualityText(DeviceInfo device, ChannelInfo channel) {
		int textRes;
		// Levels 0 to 3 each have their own label; any other value, such as -1, falls to the
		// stream label.
		switch (channel.getAbilityAndStreamInfo().getCurQualityLevel()) {
		case 0:
			textRes = R.string.quality_clear;
			break;
		case 1:
			textRes = R.string.quality_balanced;
			break;
		case 2:
			textRes = R.string.quality_fluent;
			break;
		case 3:
			textRes = R.string.quality_custom;
			break;
		default:
			// Stream type 0 shows the main-stream label, and every other type shows the other one.
			textRes = (0 == channel.getStreamType()) ? R.string.str_main : R.string.str_sown;
			break;
		}
		return windowText(device, channel, GlobalApplication.getInstance().getString(textRes));
	}

	/** The text of a window playing a recording. */
	public static String playBackText(DeviceInfo device, ChannelInfo channel) {
		return windowText(device, channel, GlobalApplication.getInstance().getString(R.string.play_back_text));
	}

	/** The text of a window whose recording has played to its end. */
	public static String updateWindowTextPlayBackFinish(DeviceInfo device, ChannelInfo channel) {
		return windowText(device, channel, GlobalApplication.getInstance().getString(R.string.player_play_finish));
	}

	private static String windowText(DeviceInfo device, ChannelInfo channel, String status) {
		return device.getName() + "-" + channel.getName() + " [" + status + "]";
	}

	public static boolean isTablet(DisplayMetrics dm) {
		double width = dm.widthPixels / (double) dm.xdpi;
		double height = dm.heightPixels / (double) dm.ydpi;
		// A 1280x800 screen at 160 dpi is 8 by 5 inches, with a diagonal of about 9.4, so it
		// counts as a tablet; 1080x1920 at 440 dpi gives about 5.0, so it does not.
		return Math.sqrt(width * width + height * height) >= TABLET_INCHES;
	}

	/** The full height of the display, status bar included. */
	public static int getTabletDisplayScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics includes the system bars, unlike getMetrics.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/** Height of the system status bar, 0 when the system has none. */
	public static int getStatusbarHeight(Activity activity) {
		// getIdentifier returns 0 when the system defines no such dimension, which the next line
		// turns into a height of 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	public static boolean isPointerInSpace(int x, int y, int left, int top, int width, int height) {
		// Edges are inclusive: with left 10 and width 20, both x = 10 and x = 30 are inside.
		return x >= left && x <= left + width && y >= top && y <= top + height;
	}

	/** Distance between two points given as {x, y}. */
	public static double calTwoPointerSpace(float[] a, float[] b) {
		double dx = a[0] - b[0];
		double dy = a[1] - b[1];
		// For {0, 0} and {3, 4} this gives 5.
		return Math.sqrt(dx * dx + dy * dy);
	}

	/** Two digits with a leading zero below 10. */
	public static String pad(int value) {
		// 7 becomes "07"; values of 100 or more keep all their digits.
		return String.format(Locale.US, "%02d", value);
	}

	/** SDK time (month 1 to 12) to a Calendar. */
	public static Calendar netSDKTimeToCalendar(ac time) {
		Calendar calendar = Calendar.getInstance();
		// clear zeroes the milliseconds and other fields that set does not touch, so two
		// conversions of the same time compare equal.
		calendar.clear();
		// The second argument is lowered by one because Calendar counts months from 0.
		calendar.set(time.f, time.d - 1, time.a, time.b, time.c, time.e);
		return calendar;
	}
}
