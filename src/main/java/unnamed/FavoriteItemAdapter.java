/*
 * Stores and loads the channels of a favorites group in a SQLite table, using a SQLiteDatabase
 * supplied by the caller. addFavoriteItems turns each ChannelInfo of a group into a row through
 * buildValues and insert. getFavoriteItemList reads the rows matching the group's ID back into new
 * ChannelInfo objects and adds them to the group. The two remove methods delete rows by favorite
 * ID or by device ID inside a transaction. Failures are logged under logTag and reported as a
 * boolean instead of being thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.elvoro.iVMS.channelmanager.ChannelInfo;
import com.elvoro.iVMS.channelmanager.FavoriteGroup;

// 收藏夹中包含的通道
public class FavoriteItemAdapter {
	private static final String logTag = "FavoriteItemAdapter";
	/**
	 * Supplied by the constructor; this class never opens or closes it.
	 */
	private SQLiteDatabase database = null;

	public static final String tableName = "favoriteiteminfo";

	public static final String favoriteIdColumn = "nFavoriteID";
	public static final String deviceIdColumn = "nDeviceID";
	public static final String channelTypeColumn = "nChannelType";
	public static final String channelNoColumn = "nChannelNo";
	public static final String streamTypeColumn = "nStreamType";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String chReserve1Column = "chReserve1";
	public static final String chReserve2Column = "chReserve2";

	/**
	 * Order matters: getFavoriteItemList reads the cursor by index, from 0 for favorite ID through
	 * 4 for stream type, matching this array.
	 */
	private final String[] allColumns = { favoriteIdColumn, deviceIdColumn,
			channelTypeColumn, channelNoColumn, streamTypeColumn,
			reserve1Column, reserve2Column, chReserve1Column, chReserve2Column

	};

	public FavoriteItemAdapter(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * insert returns -1 on a SQL error, and a thrown exception also leaves insertId at -1. Both
	 * cases therefore give false.
	 */
	private boolean addItem(ChannelInfo channelInfo) {

		long insertId = -1;
		boolean ret = true;

		ContentValues values = buildValues(channelInfo);

		try {
			insertId = this.database.insert(tableName, null, values);

		} catch (Exception e) {
			Log.e(logTag, "addFavoriteItem(): " + e.toString());
		}

		if (insertId > -1)
			ret = true;
		else
			ret = false;

		return ret;
	}

	private ContentValues buildValues(ChannelInfo channelInfo) {
		ContentValues values = new ContentValues();

		values.put(favoriteIdColumn, channelInfo.getFavoriteID());
		values.put(deviceIdColumn, channelInfo.getDeviceID());
		values.put(channelTypeColumn, channelInfo.getChannelType());
		values.put(channelNoColumn, channelInfo.getChannelNo());
		values.put(streamTypeColumn, channelInfo.getStreamType());

		// The reserve columns are written as 0 or an empty string and are never read back by this
		// class.
		values.put(reserve1Column, 0);// 保留字段
		values.put(reserve2Column, 0);// 保留字段
		values.put(chReserve1Column, ""); // 保留字段
		values.put(chReserve2Column, ""); // 保留字段

		return values;
	}

	/**
	 * 将收藏夹中的所有收藏通道添加到数据库
	 */
	public boolean addFavoriteItems(FavoriteGroup favoriteGroup) {
		// Returns true for any non-null group even if some inserts fail, because addItem's result
		// is ignored. The inserts are not wrapped in a transaction, so rows inserted before a
		// failure stay in place.
		if (null != favoriteGroup) {

			for (ChannelInfo item : favoriteGroup.getFavoriteItemVector()) {
				addItem(item);
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 收藏夹下的所有收藏通道信息
	 */
	public boolean getFavoriteItemList(FavoriteGroup favoriteGroup) {
		boolean ret = false;
		Cursor cursor = null;

		try {
			// The group ID is concatenated into the where clause: ID 5 gives "nFavoriteID=5".
			cursor = this.database.query(tableName, allColumns,
					favoriteIdColumn + "=" + favoriteGroup.getID(), null, null,
					null, null);
		} catch (SQLiteException e) {
			Log.e(logTag, "getFavoriteItemList(): " + e.toString());
			ret = false;
			return ret;
		}

		if (cursor == null) {
			Log.e(logTag, "Query bookmark item info failed");
			ret = false;
		} else {
			// An empty result still returns true; only a query exception or a null cursor gives
			// false.
			if (cursor.moveToFirst()) {
				do {
					ChannelInfo channelInfo = new ChannelInfo();// 每次都需创建新的数据对象

					channelInfo.setFavoriteID(cursor.getLong(0));
					channelInfo.setDeviceID(cursor.getLong(1));
					channelInfo.setChannelType(cursor.getInt(2));
					channelInfo.setChannelNo(cursor.getInt(3));
					channelInfo.setStreamType(cursor.getInt(4));

					// Rows are appended to the group without clearing it first, so two calls on
					// the same group add each item twice.
					favoriteGroup.addFavoriteItem(channelInfo);

				} while (cursor.moveToNext());
				ret = true;
			} else {
				ret = true;
			}
			cursor.close();
		}

		return ret;
	}

	// 移出收藏通道，条件只有收藏夹ID
	public boolean removeAllFavoriteItem(long favoriteID) {
		boolean ret = true;
		this.database.beginTransaction();

		try {

			database.delete(tableName, favoriteIdColumn + "=?",
					new String[] { String.valueOf(favoriteID) });
			// Marking the transaction successful before endTransaction commits the delete. If
			// delete throws, endTransaction in finally ends the transaction without that mark. The
			// method returns true even when no row matched.
			this.database.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(logTag, "removeAllFavoriteItem(): " + e.toString());
			ret = false;
		} finally {
			database.endTransaction();
		}

		return ret;
	}

	// 移出所有的收藏通道，条件只有DeviceID
	public boolean removeAllFavoriteItemsBySameDeviceID(long lDeviceID) {
		boolean ret = true;

		this.database.beginTransaction();
		try {

			database.delete(tableName, deviceIdColumn + "=?",
					new String[] { String.valueOf(lDeviceID) });
			this.database.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(logTag,
					"removeAllFavoriteItemsBySameDeviceID(): " + e.toString());
			ret = false;
		} finally {
			database.endTransaction();
		}

		return ret;
	}

}
