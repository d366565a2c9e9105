/*
 * Starts another app: the settings package goes through the general settings action, any other
 * package through its launcher intent, and a toast names the package when no intent exists.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.dratelix.smart.R;

/**
 * Opens another installed app by its package name.
 */
public class AppLauncher {

	private static final String TAG = "AppLauncher";

	public static void openApp(String packageName, Context context) {
		Intent intent;
		if ("com.android.settings".equals(packageName)) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else {
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		}
		if (intent == null) {
			Log.i(TAG, "no launcher for " + packageName);
			Toast.makeText(context, context.getString(R.string.text_app_not_found, packageName),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Needed because the context passed in need not be an activity, and starting one from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
