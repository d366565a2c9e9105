/*
 * Builds the five tables of the camera database (devices, channels, favorites, favorite items and
 * selected channels) when the file is new. On a version change it reads the old device rows, drops
 * every table of both schemas, recreates the current ones and re-adds the devices. Each table
 * comes from its own private method, which assembles a CREATE TABLE statement with a StringBuilder
 * and runs it. Channel, favorite-item and selected-channel rows point at devices only by the value
 * of nDeviceID, with no foreign key, so deleting a device leaves those rows in place.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import com.elvoro.iVMS.devicemanager.DeviceInfo;

/**
 * Creates and migrates the schema of the file "database.hik". Each create method logs errors and
 * returns false instead of throwing.
 */
public class CameraDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Nothing is opened here: SQLiteOpenHelper creates or upgrades the file on the first
	 * getWritableDatabase or getReadableDatabase call.
	 */
	public CameraDatabaseHelper(Context context) {
		// Version 2: SQLiteOpenHelper runs onCreate for a new file and onUpgrade when the stored
		// version is lower. Raising this number triggers onUpgrade, which rebuilds every table.
		super(context, "database.hik", null, 2);
	}

	/**
	 * Log tag used by onCreate and onUpgrade; the create methods pass the same text as a literal
	 * instead.
	 */
	public final String tag = "DatabaseHelper";

	/**
	 * Channel rows have no key of their own. They are tied to a device only through nDeviceID.
	 */
	private boolean createChannelTable(SQLiteDatabase sdb) {
		boolean result;

		result = false;
		try {
			// Each column is appended as its name, its type and a separating comma; only the last
			// column leaves the comma out and closes the list with ");".
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append("channelinfo").append(" (");
			sb.append("nDeviceID").append(" INTEGER, ");
			sb.append("nChannelNo").append(" INTEGER, ");
			sb.append("chChannelName").append(" text, ");
			sb.append("nChannelType").append(" INTEGER, ");
			sb.append("nEnable").append(" INTEGER, ");
			sb.append("nUpdateName").append(" INTEGER, ");
			sb.append("nReserve1").append(" INTEGER, ");
			sb.append("nReserve2").append(" INTEGER, ");
			sb.append("chReserve1").append(" text ,");
			sb.append("chReserve2").append(" text ").append(");");
			// A malformed statement, or a table that already exists (there is no IF NOT EXISTS),
			// makes execSQL throw, and the catch turns that into false.
			sdb.execSQL(sb.toString());
			result = true;
		} catch (Exception e) {
			Log.e("DatabaseHelper", e.toString());
		}
		return result;
	}

	/**
	 * Creates the device table, whose nDeviceID is the value that the channel, favorite-item and
	 * selected-channel tables repeat.
	 */
	private boolean createDeviceTable(SQLiteDatabase sdb) {
		boolean result;

		result = false;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append("deviceinfo").append(" (");
			// Because of AUTOINCREMENT, SQLite does not reuse the IDs of deleted devices, so a
			// stale ID cannot match a newer device.
			sb.append("nDeviceID").append(" INTEGER primary key autoincrement, ");
			sb.append("chDeviceName").append(" text not null, ");
			sb.append("chDeviceSerialNo").append(" text ,");
			sb.append("nDeviceType").append(" INTEGER, ");
			sb.append("nRegMode").append(" INTEGER, ");
			sb.append("chDeviceAddr").append(" text, ");
			sb.append("nDevicePort").append(" INTEGER, ");
			sb.append("chDeviceLoginName").append(" text, ");
			sb.append("chDeviceLoginPwd").append(" text, ");
			sb.append("nChannelNum").append(" INTEGER, ");
			sb.append("nStartChan").append(" INTEGER, ");
			sb.append("nIPChannelNum").append(" INTEGER, ");
			sb.append("nStartIPChan").append(" INTEGER, ");
			sb.append("nZeroChannelNum").append(" INTEGER, ");
			sb.append("nStartZeroChannelNo").append(" INTEGER, ");
			sb.append("chDDNSAddress").append(" text ,");
			// chDDNSMarker is not null, like chDeviceName. An insert with either value null fails,
			// and DeviceInfoAdapter.addDevice returns -1.
			sb.append("chDDNSMarker").append(" text not null, ");
			sb.append("nDDNSPort").append(" INTEGER, ");
			sb.append("nAlarmRcvFlag").append(" INTEGER, ");
			sb.append("nMsgPushFlag").append(" INTEGER, ");
			sb.append("nDomainID").append(" INTEGER, ");
			sb.append("nReserve1").append(" INTEGER, ");
			sb.append("nReserve2").append(" INTEGER, ");
			sb.append("nReserve3").append(" INTEGER, ");
			sb.append("chReserve1").append(" text, ");
			sb.append("chReserve2").append(" text, ");
			sb.append("chReserve3").append(" text ").append(");");
			sdb.execSQL(sb.toString());
			result = true;
		} catch (Exception e) {
			Log.e("DatabaseHelper", e.toString());
		}
		return result;
	}

	private boolean createFavoriteItemTable(SQLiteDatabase sdb) {
		StringBuilder sb;
		boolean result;

		result = false;
		try {
			sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append("favoriteiteminfo").append(" (");
			// nFavoriteID is a plain integer here and repeats a favoriteinfo key, so many item
			// rows can belong to one favorite.
			sb.append("nFavoriteID").append(" INTEGER, ");
			sb.append("nDeviceID").append(" INTEGER, ");
			sb.append("nChannelType").append(" INTEGER, ");
			sb.append("nChannelNo").append(" INTEGER, ");
			sb.append("nStreamType").append(" INTEGER, ");
			sb.append("nReserve1").append(" INTEGER, ");
			sb.append("nReserve2").append(" INTEGER, ");
			sb.append("chReserve1").append(" text, ");
			sb.append("chReserve2").append(" text ").append(");");
			sdb.execSQL(sb.toString());
			result = true;
		} catch (Exception e) {
			// Failures of the favorite and selected-channel tables are logged at info level, while
			// the device and channel tables log at error level.
			Log.i("DatabaseHelper", e.toString());
		}
		return result;
	}

	private boolean createFavoriteTable(SQLiteDatabase sdb) {
		StringBuilder sb;
		boolean result;

		result = false;
		try {
			sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append("favoriteinfo").append(" (");
			// This autoincrement key is the nFavoriteID value that favoriteiteminfo rows carry.
			sb.append("nFavoriteID").append(" INTEGER primary key autoincrement, ");
			sb.append("chFavoriteName").append(" text, ");
			sb.append("nReserve1").append(" INTEGER, ");
			sb.append("nReserve2").append(" INTEGER, ");
			sb.append("chReserve1").append(" text, ");
			sb.append("chReserve2").append(" text ").append(");");
			sdb.execSQL(sb.toString());
			result = true;
		} catch (Exception e) {
			Log.i("DatabaseHelper", e.toString());
		}
		return result;
	}

	private boolean createSelectedChannelTable(SQLiteDatabase sdb) {
		StringBuilder sb;
		boolean result;

		result = false;
		try {
			sb = new StringBuilder();
			sb.append("CREATE TABLE ");
			sb.append("selectedchannel").append(" (");
			// Each selection gets its own key, and no constraint covers nDeviceID, nChannelType
			// and nChannelNo together, so the same channel can be stored twice.
			sb.append("nSelectedID").append(" INTEGER primary key autoincrement, ");
			sb.append("nDeviceID").append(" INTEGER, ");
			sb.append("nChannelType").append(" INTEGER, ");
			sb.append("nChannelNo").append(" INTEGER, ");
			sb.append("nReserve1").append(" INTEGER, ");
			sb.append("nReserve2").append(" INTEGER, ");
			sb.append("chReserve1").append(" text, ");
			sb.append("chReserve2").append(" text ").append(");");
			sdb.execSQL(sb.toString());
			result = true;
		} catch (Exception e) {
			Log.i("DatabaseHelper", e.toString());
		}
		return result;
	}

	@Override
	public void onCreate(SQLiteDatabase sdb) {
		// SQLiteOpenHelper calls this only for a new file, and onUpgrade calls it again after its
		// drops.
		Log.i(this.tag, "openDb onCreate");

		// Return values are ignored. A failed create is only logged, and the remaining tables are
		// still created.
		this.createDeviceTable(sdb);
		// The tables share no foreign keys, so the order of creation does not affect whether each
		// one succeeds.
		this.createChannelTable(sdb);
		this.createFavoriteTable(sdb);
		this.createFavoriteItemTable(sdb);
		this.createSelectedChannelTable(sdb);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sdb, int oldVersion, int newVersion) {
		ArrayList<DeviceInfo> deviceList;

		// Both version numbers are logged; the steps below do not depend on them, so every
		// upgrade, from any old version, does the same full rebuild.
		Log.i(this.tag, "onUpgrade oldVersion: " + oldVersion + " newVersion: " + newVersion);

		// Keep the devices of the old schema so they can be re-added after recreation.
		DeviceInfoVersion1Adapter devAdap = new DeviceInfoVersion1Adapter(sdb);
		// The old rows must be read before the drops, because the version 1 column layout can only
		// be read from the old table. If that query fails, the list stays empty and only the
		// schema is rebuilt.
		deviceList = new ArrayList<DeviceInfo>();
		devAdap.getDeviceList(deviceList);

		// This drops the tables of both schemas. IF EXISTS prevents a failure on tables that one
		// schema lacks.
		sdb.execSQL("DROP TABLE IF EXISTS userinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS domainfo;");
		sdb.execSQL("DROP TABLE IF EXISTS deviceinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS channelinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS groupinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS groupiteminfo;");
		sdb.execSQL("DROP TABLE IF EXISTS bookmarkinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS bookmarkiteminfo;");
		sdb.execSQL("DROP TABLE IF EXISTS localcfginfo;");
		sdb.execSQL("DROP TABLE IF EXISTS favoriteinfo;");
		sdb.execSQL("DROP TABLE IF EXISTS favoriteiteminfo;");
		sdb.execSQL("DROP TABLE IF EXISTS selectedchannel;");

		// Only devices are carried over; channels, favorites and selections start empty. Devices
		// get new IDs, because toContentValues does not write nDeviceID.
		this.onCreate(sdb);
		// This adapter for the new schema works on the same open database that onUpgrade received;
		// the ID each addDevice returns is not kept.
		DeviceInfoAdapter deviceAdapter = new DeviceInfoAdapter(sdb);
		// Devices are re-added in the order the version 1 query returned them, so their new
		// autoincrement IDs rise in that order.
		for (final DeviceInfo deviceInfo : deviceList) {
			deviceAdapter.addDevice(deviceInfo);
		}
	}
}
