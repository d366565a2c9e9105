/*
 * One shared instance holds the latest SDK error code, written by one caller and read by another.
 * volatile makes a write from one thread visible to reads on other threads. getErrorString needs
 * no instance and asks the application's info manager for the text.
 */
package unnamed;

import com.elvoro.iVMS.global.GlobalApplication;

/**
 * Keeps the last error code that an SDK call reported, and turns codes into text.
 */
public class ErrorHelper {

	private static final ErrorHelper instance = new ErrorHelper();

	/**
	 * Stays 0 until the first setLastError.
	 */
	private volatile int lastError = 0;

	private ErrorHelper() {
	}

	public static ErrorHelper getInstance() {
		return instance;
	}

	public void setLastError(int error) {
		lastError = error;
	}

	public int getLastError() {
		return lastError;
	}

	public static String getErrorString(int code) {
		return GlobalApplication.getInstance().getInfoManager().getErrorStringByID(code);
	}
}
