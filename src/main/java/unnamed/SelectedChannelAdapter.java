/*
 * Persists the set of checked channels in one SQLite table, using a caller-supplied
 * SQLiteDatabase. addSelected inserts a row built by buildValues and returns its row ID.
 * getAllSelected replaces a caller's list with every stored row. removeAllSelected empties the
 * table, and removeSelects deletes one device's rows in a transaction. Errors are logged under
 * logTag rather than thrown.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.elvoro.iVMS.channelmanager.SelectedChannel;

import java.util.ArrayList;

// 勾选通道，数据库操作
public class SelectedChannelAdapter {
	public static final String logTag = "SelectedChannelAdapter";
	private SQLiteDatabase database = null;

	public final static String tableName = "selectedchannel";

	public static final String selectedIdColumn = "nSelectedID";
	public static final String deviceIdColumn = "nDeviceID";
	public static final String channelTypeColumn = "nChannelType";
	public static final String channelNoColumn = "nChannelNo";
	public static final String reserve1Column = "nReserve1";
	public static final String reserve2Column = "nReserve2";
	public static final String chReserve1Column = "chReserve1";
	public static final String chReserve2Column = "chReserve2";

	private final String[] allColumns = { selectedIdColumn, deviceIdColumn,
			channelTypeColumn, channelNoColumn, reserve1Column, reserve2Column,
			chReserve1Column, chReserve2Column };

	public SelectedChannelAdapter(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * The selected ID column is not written, so its value comes from the table definition;
	 * getAllSelected reads it back at index 0.
	 */
	private ContentValues buildValues(SelectedChannel channelInfo) {
		ContentValues values = new ContentValues();

		values.put(deviceIdColumn, channelInfo.getDeviceID());
		values.put(channelTypeColumn, channelInfo.getChannelType());
		values.put(channelNoColumn, channelInfo.getChannelNo());
		values.put(reserve1Column, 0);
		values.put(reserve2Column, 0);
		values.put(chReserve1Column, "");
		values.put(chReserve2Column, "");
		return values;
	}


	/**
	 * Returns the new row ID, or -1 when insert fails or throws.
	 */
	public long addSelected(SelectedChannel channelInfo) {
		long insertId = -1;
		ContentValues values = buildValues(channelInfo);

		try {
			insertId = this.database.insert(tableName, null, values);

		} catch (Exception e) {
			Log.e(logTag, "addSelected(): " + e.toString());
		}

		return insertId;
	}

	public boolean getAllSelected(ArrayList<SelectedChannel> channelInfoVector) {
		boolean ret = false;
		Cursor cursor = null;
		// The list is cleared before querying, so on failure the caller gets an empty list
		// together with false.
		channelInfoVector.clear();

		try {
			cursor = this.database.query(tableName, allColumns, null, null,
					null, null, null);
		} catch (SQLiteException e) {
			Log.e(logTag, "getAllSelected(): " + e.toString());
			ret = false;
			return ret;
		}

		if (cursor == null) {
			Log.e(logTag, "Query selectedchannel info failed");
			ret = false;
		} else {
			if (cursor.moveToFirst()) {
				do {
					SelectedChannel channelInfo = new SelectedChannel();// 每次都需创建新的数据对象

					// The indexes follow allColumns: 0 is the selected ID, 1 the device ID, 2 the
					// channel type and 3 the channel number. The reserve columns are not read.
					Long lSelectedID = cursor.getLong(0);
					Long lDeviceID = cursor.getLong(1);
					int nChannelType = cursor.getInt(2);
					int nChannelNo = cursor.getInt(3);

					channelInfo.setSelectedID(lSelectedID);
					channelInfo.setDeviceID(lDeviceID);
					channelInfo.setChannelType(nChannelType);
					channelInfo.setChannelNo(nChannelNo);

					channelInfoVector.add(channelInfo);
				} while (cursor.moveToNext());
				ret = true;
			} else {
				// No rows is not an error: the list stays empty and true is returned.
				ret = true;
			}

			cursor.close();
		}

		return ret;
	}

	public boolean removeAllSelected() {
		boolean ret = true;

		int deleteId = -1;
		try {
			// A null where clause deletes every row and returns the count, so any count of 0 or
			// more means success. An exception leaves deleteId at -1 and yields false.
			deleteId = database.delete(tableName, null, null);
		} catch (Exception e) {
			Log.e(logTag, "removeAllSelected(): " + e.toString());
		}

		if (deleteId > -1) {
			ret = true;
		} else
			ret = false;

		return ret;
	}

	/**
	 * Deletes the rows whose device ID matches and succeeds even when none match. endTransaction
	 * in finally ends the transaction whether or not the delete threw.
	 */
	public boolean removeSelects(long lDeviceID) {
		boolean ret = true;
		try {
			this.database.beginTransaction();

			database.delete(tableName, deviceIdColumn + "=?",
					new String[] { String.valueOf(lDeviceID) });
			this.database.setTransactionSuccessful();

		} catch (Exception e) {
			Log.e(logTag, "removeSelected(): " + e.toString());
			ret = false;
		} finally {
			database.endTransaction();
		}

		return ret;
	}

}
