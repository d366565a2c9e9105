/*
 * Stores device records in the deviceinfo table of a SQLite database given to the constructor.
 * toContentValues turns a DeviceInfo into column values for both insert and update, getDeviceList
 * rebuilds DeviceInfo objects from rows, and removeDevice deletes a row by ID. The only state is
 * the database handle, so it must already be open and writable before any call. Each method
 * catches query or write failures, logs them under TAG and reports them through its return value
 * instead of throwing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import com.elvoro.iVMS.devicemanager.DeviceInfo;

/**
 * The wrapper of database operation.
 */
public class DeviceInfoAdapter {

	/**
	 * Column names of the deviceinfo table. They must match createDeviceTable in CameraDatabaseHelper.
	 */
	public static final String ALARM_RCV_FLAG = "nAlarmRcvFlag";
	public static final String CHANNEL_NUM = "nChannelNum";
	public static final String DDNS_ADDRESS = "chDDNSAddress";
	public static final String DDNS_PORT = "nDDNSPort";
	public static final String DDNS_MARKER = "chDDNSMarker";
	public static final String DEVICE_ADDRESS = "chDeviceAddr";
	public static final String DEVICE_LOGIN_NAME = "chDeviceLoginName";
	public static final String DEVICE_LOGIN_PWD = "chDeviceLoginPwd";
	public static final String DEVICE_NAME = "chDeviceName";
	public static final String DEVICE_PORT = "nDevicePort";
	public static final String DEVICE_SERIAL_NO = "chDeviceSerialNo";
	public static final String DEVICE_TYPE = "nDeviceType";
	public static final String DOMAIN_ID = "nDomainID";
	public static final String DEVICE_ID = "nDeviceID";
	public static final String IP_CHANNEL_NUM = "nIPChannelNum";
	public static final String MSG_PUSH_FLAG = "nMsgPushFlag";
	public static final String REG_MODE = "nRegMode";
	/**
	 * The numeric and text reserve columns are written only as 0 and empty strings by
	 * toContentValues, and getDeviceList never reads them.
	 */
	public static final String RESERVE1 = "nReserve1";
	public static final String RESERVE2 = "nReserve2";
	public static final String RESERVE3 = "nReserve3";
	public static final String CH_RESERVE1 = "chReserve1";
	public static final String CH_RESERVE2 = "chReserve2";
	public static final String CH_RESERVE3 = "chReserve3";

	/**
	 * These columns hold the first channel number of the analog, IP and zero channel ranges, next
	 * to the counts stored in nChannelNum, nIPChannelNum and nZeroChannelNum.
	 */
	public static final String START_CHAN = "nStartChan";
	public static final String START_IP_CHAN = "nStartIPChan";
	public static final String START_ZERO_CHANNEL_NO = "nStartZeroChannelNo";
	public static final String TABLE_NAME = "deviceinfo";
	private static final String TAG = "DeviceInfoAdapter";
	public static final String ZERO_CHANNEL_NUM = "nZeroChannelNum";
	// Writable database.
	private SQLiteDatabase database;
	// Queried columns.
	private final String[] fieldArray = new String[] { DEVICE_ID, DEVICE_NAME,
			DEVICE_SERIAL_NO, DEVICE_TYPE, REG_MODE, DEVICE_ADDRESS,
			DEVICE_PORT, DEVICE_LOGIN_NAME, DEVICE_LOGIN_PWD, CHANNEL_NUM,
			START_CHAN, IP_CHANNEL_NUM, START_IP_CHAN, ZERO_CHANNEL_NUM,
			START_ZERO_CHANNEL_NO, DDNS_ADDRESS, DDNS_MARKER, DDNS_PORT,
			ALARM_RCV_FLAG, MSG_PUSH_FLAG, DOMAIN_ID, RESERVE1, RESERVE2,
			RESERVE3, CH_RESERVE1, CH_RESERVE2, CH_RESERVE3 };

	/**
	 * Constructor. Assigns database reference to an internal handle.
	 * 
	 * @param db
	 *            Writable database.
	 * 
	 */
	public DeviceInfoAdapter(final SQLiteDatabase db) {
		// The handle is neither opened nor closed here; DatabaseManager.openDB creates it and
		// closes it through the helper.
		this.database = db;
	}

	/**
	 * Converts device information to database ready structure and contents.
	 * 
	 * @param deviceInfo
	 *            Device information.
	 * @return Database ready data structure.
	 */
	private ContentValues toContentValues(final DeviceInfo deviceInfo) {
		// nDeviceID is left out, so the same values work for an insert, where the table supplies
		// the key, and for an update, where the where clause picks the row.
		ContentValues contentValues = new ContentValues();

		contentValues.put(DEVICE_NAME, deviceInfo.getName());
		contentValues.put(DEVICE_SERIAL_NO, deviceInfo.getSerialNo());
		contentValues.put(DEVICE_TYPE, deviceInfo.getType());
		contentValues.put(REG_MODE, deviceInfo.getRegMode());
		contentValues.put(DEVICE_ADDRESS, deviceInfo.getAddress());
		contentValues.put(DEVICE_PORT, deviceInfo.getPort());
		contentValues.put(DEVICE_LOGIN_NAME, deviceInfo.getUserName());
		contentValues.put(DEVICE_LOGIN_PWD, deviceInfo.getPassword());
		contentValues.put(CHANNEL_NUM, deviceInfo.getChannelCount());
		contentValues.put(START_CHAN, deviceInfo.getStartChan());
		contentValues.put(IP_CHANNEL_NUM, deviceInfo.getIPChannelCount());
		contentValues.put(START_IP_CHAN, deviceInfo.getStartIPChan());
		contentValues
				.put(ZERO_CHANNEL_NUM, deviceInfo.getZeroChannelCount());
		contentValues.put(START_ZERO_CHANNEL_NO,
				deviceInfo.getStartZeroChannelNo());
		contentValues.put(DDNS_ADDRESS, deviceInfo.getDDNSAddress());
		contentValues.put(DDNS_MARKER, deviceInfo.getDDNSMarker());
		contentValues.put(DDNS_PORT, deviceInfo.getDDNSPort());
		// The nAlarmRcvFlag column is filled from the DeviceInfo alarm export flag.
		contentValues.put(ALARM_RCV_FLAG, deviceInfo.getAlarmExportFlag());
		// Message push flag, domain ID and reserve columns are reset to 0 or "" on every write, so
		// an update replaces whatever those columns held, although getDeviceList reads
		// nMsgPushFlag and nDomainID back.
		contentValues.put(MSG_PUSH_FLAG, 0);
		contentValues.put(DOMAIN_ID, 0);
		contentValues.put(RESERVE1, 0);
		contentValues.put(RESERVE2, 0);
		contentValues.put(RESERVE3, 0);
		contentValues.put(CH_RESERVE1, "");
		contentValues.put(CH_RESERVE2, "");
		contentValues.put(CH_RESERVE3, "");

		return contentValues;
	}

	/**
	 * Adds device information to the database.
	 * 
	 * @param deviceInfo
	 *            Device information.
	 * @return Device ID in the database.
	 */
	public long addDevice(final DeviceInfo deviceInfo) {
		long id;

		// toContentValues dereferences deviceInfo outside the try, so a null argument throws;
		// DatabaseManager.addDevice checks for null before calling.
		ContentValues contentValues = this.toContentValues(deviceInfo);

		id = -1;
		try {
			// insert reports failure as -1, and the catch also leaves -1, so callers need to test
			// only that one value; DatabaseManager then stores the returned row ID on the device
			// and rebuilds its channels.
			id = this.database.insert(TABLE_NAME, null, contentValues);
		} catch (final Exception e) {
			Log.e(TAG, "addDevice():  " + e.toString());
		}
		return id;
	}

	/**
	 * Gets all device information from the database.
	 * 
	 * @param list
	 *            List to fill with the devices.
	 * @return true on success.
	 */
	public boolean getDeviceList(final ArrayList<DeviceInfo> list) {
		boolean result;
		Cursor cursor;

		// The list is cleared before the query, so a failed query leaves the caller with an empty
		// list and a false result.
		list.clear();
		try {
			// The order of fieldArray sets the column indexes read in the loop below.
			cursor = this.database.query(TABLE_NAME, this.fieldArray, null,
					null, null, null, null);
		} catch (final SQLiteException exception) {
			Log.e(TAG, "Query device info failed: " + exception.toString());
			return false;
		}
		if (cursor == null) {
			Log.e(TAG, "Query device info failed");
			result = false;
		} else {
			if (cursor.moveToFirst()) {
				do {
					DeviceInfo deviceInfo = new DeviceInfo();

					int colNum;

					Long id;
					String name;
					String serialNo;
					int type;
					int regMode;
					String ddnsAddress;
					int ddnsPort;
					String marker;
					int alarmExportLogFlag;
					int msgPushFlag;
					String address;
					int port;
					int channelCount;
					int ipChannelCount;
					int channelNo;
					int ipChannelNo;
					int zeroChannelCount;
					int zeroChannelNo;
					String userName;
					String password;
					int domainID;

					// Columns are read by position: index 0 is nDeviceID and index 20 is
					// nDomainID, while the reserve columns at 21 to 26 are fetched but skipped.
					// Reordering fieldArray needs the same change to this sequence.
					colNum = 0;
					id = cursor.getLong(colNum++);
					name = cursor.getString(colNum++);
					serialNo = cursor.getString(colNum++);
					type = cursor.getInt(colNum++);
					regMode = cursor.getInt(colNum++);
					address = cursor.getString(colNum++);
					port = cursor.getInt(colNum++);
					userName = cursor.getString(colNum++);
					password = cursor.getString(colNum++);
					channelCount = cursor.getInt(colNum++);
					channelNo = cursor.getInt(colNum++);
					ipChannelCount = cursor.getInt(colNum++);
					ipChannelNo = cursor.getInt(colNum++);
					zeroChannelCount = cursor.getInt(colNum++);
					zeroChannelNo = cursor.getInt(colNum++);
					ddnsAddress = cursor.getString(colNum++);
					marker = cursor.getString(colNum++);
					ddnsPort = cursor.getInt(colNum++);
					alarmExportLogFlag = cursor.getInt(colNum++);
					msgPushFlag = cursor.getInt(colNum++);
					domainID = cursor.getInt(colNum++);
					deviceInfo.setID(id);
					deviceInfo.setName(name);
					deviceInfo.setSerialNo(serialNo);
					deviceInfo.setType(type);
					deviceInfo.setRegMode(regMode);
					deviceInfo.setAddress(address);
					deviceInfo.setPort(port);
					deviceInfo.setUserName(userName);
					deviceInfo.setPassword(password);
					deviceInfo.setChannelCount(channelCount);
					deviceInfo.setStartChannelNo(channelNo);
					deviceInfo.setIPChannelCount(ipChannelCount);
					deviceInfo.setStartIPChannelNo(ipChannelNo);
					deviceInfo.setZeroChannelCount(zeroChannelCount);
					deviceInfo.setStartZeroChannelNo(zeroChannelNo);
					deviceInfo.setDDNSAddress(ddnsAddress);
					deviceInfo.setDDNSMarker(marker);
					deviceInfo.setDDNSPort(ddnsPort);
					deviceInfo.setAlarmExportFlag(alarmExportLogFlag);
					deviceInfo.setMsgPushRcvFlag(msgPushFlag);
					deviceInfo.setDomainID(domainID);

					list.add(deviceInfo);
				} while (cursor.moveToNext());
			}
			// An empty table still returns true with an empty list; only a query exception or a
			// null cursor gives false.
			cursor.close();
			result = true;
		}
		return result;
	}

	/**
	 * Removes device with specific ID from the database.
	 * 
	 * @param id
	 *            Device ID.
	 * @return true on success.
	 */
	public boolean removeDevice(final long id) {
		int i;
		try {
			// The numeric ID is concatenated straight into the clause, for example id 5 gives
			// "nDeviceID=5", so no selection arguments are needed.
			String where = DEVICE_ID + "=" + id;
			i = this.database.delete(TABLE_NAME, where, null);
		} catch (final Exception e) {
			Log.e(TAG, "removeDevice(): " + e.toString());
			i = -1;
		}
		// delete returns the number of rows removed, so an ID that matches nothing gives 0 and
		// still returns true; only an exception returns false.
		return i > -1;
	}

	/**
	 * Updates device information into the database.
	 * 
	 * @param deviceInfo
	 *            Device information
	 * @return true on success.
	 */
	public boolean updateDevice(final DeviceInfo deviceInfo) {
		int result;

		// As in addDevice, a null deviceInfo throws here before the try is reached.
		ContentValues contentValues = this.toContentValues(deviceInfo);

		try {
			StringBuilder sb = new StringBuilder();
			// For a device with ID 12 the clause is "nDeviceID=12"; if no row has that ID, update
			// returns 0 and the method still reports success.
			String where = sb.append(DEVICE_ID).append("=")
					.append(deviceInfo.getID()).toString();
			result = this.database.update(TABLE_NAME, contentValues, where,
					null);
		} catch (final Exception e) {
			Log.e(TAG, "updateDevice(): " + e.toString());
			result = -1;
		}
		return result > -1;
	}
}
