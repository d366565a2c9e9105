/*
 * Holds global mutable values with no locking, written on the main thread by init and by the
 * paging code and read by the grid views.
 */
package unnamed;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size and the paging state of the main grid, shared by MainActivity, DragGrid and
 * ScrollLayout.
 */
public class AppState {

	/** Screen width in pixels. */
	public static int screenWidth = 0;
	/** Display density (1.0 = 160 dpi). */
	public static float density = 1.0f;
	/** Page of the grid now shown; kept up to date by ScrollLayout. */
	public static int currentPage = 0;
	/** Number of grid pages. */
	public static int pageCount = 0;
	/** True while a drag turns the page; cleared once the new page is shown. */
	public static boolean isPaging = false;

	/**
	 * Must run before screenWidth or density are read, since until then they stay 0 and 1.0.
	 */
	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		density = dm.density;
	}
}
