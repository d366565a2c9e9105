/*
 * Turns each row of the old device table into a DeviceInfo, translating the old registration mode
 * and placing host and port in either the direct-address fields or the DDNS fields. It only reads,
 * through the handle passed to the constructor, and it adds rows to whatever the caller's list
 * already holds.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;

import com.elvoro.iVMS.devicemanager.DeviceInfo;

/**
 * Reads devices from the version 1 layout of deviceinfo, used by CameraDatabaseHelper.onUpgrade. That
 * layout has no nDeviceType or DDNS columns, so it needs its own column list.
 */
public class DeviceInfoVersion1Adapter {
	public static final String CHANNEL_NUM = "nChannelNum";
	public static final String CH_RESERVE1 = "chReserve1";
	public static final String DEVICE_ADDRESS = "chDeviceAddr";
	public static final String DEVICE_LOGIN_NAME = "chDeviceLoginName";
	public static final String DEVICE_LOGIN_PWD = "chDeviceLoginPwd";
	public static final String DEVICE_NAME = "chDeviceName";
	public static final String DEVICE_PORT = "nDevicePort";
	public static final String DEVICE_SERIAL_NO = "chDeviceSerialNo";
	public static final String DOMAIN_ID = "nDomainID";
	public static final String DEVICE_ID = "nDeviceID";
	public static final String RESERVE1 = "nReserve1";
	public static final String REG_MODE = "nRegMode";
	public static final String RESERVE2 = "nReserve2";
	public static final String CH_RESERVE2 = "chReserve2";
	public static final String TABLE_NAME = "deviceinfo";
	public static final String TAG = "DeviceInfoAdapterVersion1";
	private SQLiteDatabase database = null;
	private final String[] fieldArray = { DEVICE_ID, DEVICE_NAME,
			DEVICE_SERIAL_NO, REG_MODE, DEVICE_ADDRESS, DEVICE_PORT,
			DEVICE_LOGIN_NAME, DEVICE_LOGIN_PWD, CHANNEL_NUM, DOMAIN_ID,
			RESERVE1, RESERVE2, CH_RESERVE1, CH_RESERVE2 };

	public DeviceInfoVersion1Adapter(final SQLiteDatabase db) {
		this.database = db;
	}

	public boolean getDeviceList(ArrayList<DeviceInfo> list) {
		boolean result;
		Cursor cursor;
		try {
			cursor = this.database.query(TABLE_NAME, this.fieldArray, null, null, null, null, null);
		} catch (final SQLiteException exception) {
			// A failed query prints its stack trace instead of logging under TAG and returns
			// false.
			exception.printStackTrace();
			return false;
		}
		if (cursor == null) {
			Log.e(TAG, "Query version1 device info failed!");
			result = false;
		} else {
			if (cursor.moveToFirst()) {
				do {
					DeviceInfo deviceInfo = new DeviceInfo();
					int colNum;
					Long id;
					String name;
					String serialNo;
					int regMode;
					String ddnsAddress;
					String address;
					int port;
					String userName;
					String password;
					int channelCount;

					colNum = 0;
					id = cursor.getLong(colNum++);
					name = cursor.getString(colNum++);
					serialNo = cursor.getString(colNum++);
					regMode = cursor.getInt(colNum++);
					address = cursor.getString(colNum++);
					port = cursor.getInt(colNum++);
					userName = cursor.getString(colNum++);
					password = cursor.getString(colNum++);
					channelCount = cursor.getInt(colNum++);
					// Skips nDomainID, nReserve1 and nReserve2 at indexes 9 to 11, so colNum
					// reaches 12, the chReserve1 column.
					colNum++;
					colNum++;
					colNum++;
					// The old schema kept the DDNS address in chReserve1.
					ddnsAddress = cursor.getString(colNum++);
					deviceInfo.setID(id);
					deviceInfo.setName(name);
					deviceInfo.setSerialNo(serialNo);
					// Old modes 0 and 1 both become mode 1 with a direct address and port, and
					// mode 2 becomes a DDNS entry. Any other mode sets neither the registration
					// mode nor any address fields.
					switch (regMode) {
					default:
						break;
					case 0:
					case 1:
						deviceInfo.setRegMode(1);
						deviceInfo.setAddress(address);
						deviceInfo.setPort(port);
						break;
					case 2:
						// The literal is on the left, so a null chReserve1 compares as false and
						// the row gets mode 2; only this exact host string gives mode 0.
						if ("www.ddns.example".equals(ddnsAddress)) {
							deviceInfo.setRegMode(0);
						} else {
							deviceInfo.setRegMode(2);
						}
						deviceInfo.setDDNSAddress(ddnsAddress);
						// The old layout had no marker column, so the device name is reused as the
						// DDNS marker and nDevicePort as the DDNS port.
						deviceInfo.setDDNSMarker(name);
						deviceInfo.setDDNSPort(port);
						break;
					}
					deviceInfo.setUserName(userName);
					deviceInfo.setPassword(password);
					deviceInfo.setChannelCount(channelCount);
					list.add(deviceInfo);
				} while (cursor.moveToNext());
			}
			cursor.close();
			result = true;
		}
		return result;
	}
}
