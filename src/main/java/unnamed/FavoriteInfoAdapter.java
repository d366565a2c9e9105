package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import com.elvoro.iVMS.channelmanager.FavoriteGroup;

/**
 * The manager of database operation.
 */
public class FavoriteInfoAdapter {

	public static final String FAVORITE_NAME = "chFavoriteName";
	public static final String FAVORITE_ID = "nFavoriteID";
	public static final String RESERVE1 = "nReserve1";
	public static final String RESERVE2 = "nReserve2";
	public static final String CH_RESERVE1 = "chReserve1";
	public static final String CH_RESERVE2 = "chReserve2";
	public static final String TABLE_NAME = "favoriteinfo";
	private final static String TAG = "FavoriteInfoAdapter";
	/**
	 * Query column order. getFavoriteList reads the ID at index 0 and the name at index 1.
	 */
	private String[] COLUMNS = new String[] { FAVORITE_ID, FAVORITE_NAME,
			RESERVE1, RESERVE2, CH_RESERVE1, CH_RESERVE2 };
	// Writable database.
	private SQLiteDatabase database;

	/**
	 * Constructor. Assigns database reference to an internal handle.
	 * 
	 * @param db
	 *            Writable database.
	 * 
	 */
	public FavoriteInfoAdapter(final SQLiteDatabase db) {
		this.database = db;
	}

	/**
	 * Converts favorite group to database ready structure and contents.
	 * 
	 * @param group
	 *            FavoriteGroup object.
	 * @return Database ready data structure.
	 */
	private ContentValues toContentValues(final FavoriteGroup group) {
		ContentValues contentValues = new ContentValues();
		// Only the name is stored, and nFavoriteID is left to autoincrement.
		contentValues.put(FAVORITE_NAME, group.getName());
		contentValues.put(RESERVE1, 0);
		contentValues.put(RESERVE2, 0);
		contentValues.put(CH_RESERVE1, "");
		contentValues.put(CH_RESERVE2, "");
		return contentValues;
	}

	/**
	 * Adds new favorite group into the database.
	 * 
	 * @param favorite
	 *            FavoriteGroup object.
	 * @return Database ID of the new group.
	 */
	public long addFavorite(final FavoriteGroup favorite) {
		long id;
		final ContentValues contentValues = this.toContentValues(favorite);
		id = -1;
		try {
			id = this.database.insert(TABLE_NAME, null, contentValues);
		} catch (final Exception e) {
			Log.e(TAG, "addFavorite(): " + e.toString());
		}
		return id;
	}

	/**
	 * Gets a favorite group list from the database.
	 * 
	 * @param list
	 *            List of FavoriteGroup objects.
	 * @return true on success.
	 */
	public boolean getFavoriteList(final ArrayList<FavoriteGroup> list) {
		boolean result;
		Cursor cursor;
		list.clear();
		try {
			cursor = this.database.query(TABLE_NAME, COLUMNS, null, null, null,
					null, null);
		} catch (final SQLiteException e) {
			Log.e(TAG, "getFavoriteList(): " + e.toString());
			return false;
		}
		if (cursor == null) {
			Log.e(TAG, "Query device info failed");
			result = false;
		} else {
			if (cursor.moveToFirst()) {
				do {
					FavoriteGroup favoriteGroup = new FavoriteGroup();
					Long id;
					String groupName;
					int colNum = 0;
					id = cursor.getLong(colNum++);
					groupName = cursor.getString(colNum++);

					favoriteGroup.setID(id);
					favoriteGroup.setName(groupName);

					// Inserting at index 0 reverses the cursor order, so the last row read comes
					// first. For rows A, B, C the list becomes C, B, A.
					list.add(0, favoriteGroup);
				} while (cursor.moveToNext());
			}
			cursor.close();
			result = true;
		}
		return result;
	}

	/**
	 * Removes favorite group from the database.
	 * 
	 * @param id
	 *            Group ID.
	 * @return true on success.
	 */
	public boolean removeFavorite(final long id) {
		int count;
		try {
			String where = FAVORITE_ID + "=" + id;
			count = this.database.delete(TABLE_NAME, where, null);
		} catch (final Exception e) {
			Log.e(TAG, "removeFavorite(): " + e.toString());
			count = -1;
		}
		// Returns true only if a row was deleted, so an unknown ID gives false.
		// DatabaseManager.removeFavorite relies on this to skip item removal.
		return count > 0;
	}

}
