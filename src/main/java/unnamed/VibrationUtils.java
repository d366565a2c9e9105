/*
 * Vibrates once for the given number of milliseconds through the system vibrator service, which
 * needs the VIBRATE permission.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibration as touch feedback.
 */
public class VibrationUtils {

	public static void Vibrate(Context context, long milliseconds) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(milliseconds);
	}
}
