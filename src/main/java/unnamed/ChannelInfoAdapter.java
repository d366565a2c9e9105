/*
 * Maps ChannelInfo objects to rows of the channelinfo SQLite table and back, with each row keyed
 * by device ID and channel number. buildValues produces the full row for both insert and update.
 * getChannelList rebuilds objects by reading cursor columns by position, in the order of COLUMNS.
 * The adapter keeps the database handle passed to its constructor and neither opens nor closes it.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class ChannelInfoAdapter {
	private static final String TAG = "ChannelInfoAdapter";

	/**
	 * The order here fixes the cursor indices that getChannelList reads (0 device ID, 1 channel
	 * number, 2 name, 3 type, 4 enable, 5 update-name), so reordering this array requires changing
	 * those indices too.
	 */
	private final String[] COLUMNS = {COL_DEVICE_ID, COL_CHANNEL_NO, 
			COL_CHANNEL_NAME, COL_CHANNEL_TYPE, COL_ENABLE, COL_UPDATE_NAME, 
			COL_RESERVE1, COL_RESERVE2, COL_CH_RESERVE1, COL_CH_RESERVE2};

	public final static String TABLE_NAME      = "channelinfo";
	public final static String COL_DEVICE_ID   = "nDeviceID";
	public final static String COL_CHANNEL_NO  = "nChannelNo";
	public final static String COL_CHANNEL_NAME= "chChannelName";
	public final static String COL_CHANNEL_TYPE= "nChannelType";
	public final static String COL_ENABLE      = "nEnable";  //1: enable, 0: disable
	public final static String COL_RESERVE1    = "nReserve1";
	public final static String COL_RESERVE2    = "nReserve2";
	public final static String COL_CH_RESERVE1 = "chReserve1";
	public final static String COL_CH_RESERVE2 = "chReserve2";
	public final static String COL_UPDATE_NAME = "nUpdateName";
	
	private SQLiteDatabase database = null;
	
	public ChannelInfoAdapter(SQLiteDatabase db)
	{
		this.database = db;
	}
	
	/**
	 * Booleans are stored as 1 or 0, and the four reserve columns are always reset to 0 and empty
	 * text, so updateChannel also overwrites any reserve values already in the row.
	 */
	private ContentValues buildValues(long deviceID, ChannelInfo channel)
	{
		ContentValues newValues = new ContentValues();
		newValues.put(COL_DEVICE_ID, deviceID);
		newValues.put(COL_CHANNEL_NO, channel.getChannelNo());
		newValues.put(COL_CHANNEL_NAME, channel.getName());
		newValues.put(COL_CHANNEL_TYPE, channel.getChannelType());
		newValues.put(COL_ENABLE, channel.isEnable() ? 1 : 0);
		newValues.put(COL_UPDATE_NAME, channel.isNameUpdated() ? 1 : 0);
		newValues.put(COL_RESERVE1, 0);
		newValues.put(COL_RESERVE2, 0);
		newValues.put(COL_CH_RESERVE1, "");
		newValues.put(COL_CH_RESERVE2, "");

		return newValues;
	}
	
	/**
	 * SQLiteDatabase.insert returns -1 on failure, so true means a row id came back; a thrown
	 * exception is logged and gives false.
	 */
	public boolean addChannel(long deviceID, ChannelInfo channel)
	{
		if (channel == null) return false;
		
		boolean result = false;
		try
		{
			long row = database.insert(TABLE_NAME, null, buildValues(deviceID, channel));
			if(-1 != row)
				result = true;
		}
		catch(Exception e)
		{
			Log.e(TAG, "addChannel():  " + e.toString());

		}

		return result;
	}
	
	/**
	 * Returns true for any non-null device, including one with an empty channel list, because the
	 * result of each addChannel call is not checked.
	 */
	public boolean addChannels(DeviceInfo deviceInfo)
	{
		if (deviceInfo != null)
		{
			Iterator<ChannelInfo> iterChann = deviceInfo.getChannelList().iterator();
			while(iterChann.hasNext())
			{
				ChannelInfo chann = iterChann.next();
				addChannel(deviceInfo.getID(), chann);
			}
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * deviceInfo is dereferenced at once, so it must not be null; a failed query is logged and
	 * yields an empty list.
	 */
	public ArrayList<ChannelInfo> getChannelList(DeviceInfo deviceInfo)
	{
		long deviceID = deviceInfo.getID();
		ArrayList<ChannelInfo> list = new ArrayList<ChannelInfo>(); 
		Cursor cur = null;
		try
		{
			cur = database.query(TABLE_NAME, COLUMNS, COL_DEVICE_ID + "=" + deviceID, null, null, null, null);
		}
		catch(SQLiteException e)
		{
			Log.e(TAG, "getChannelList(): " + e.toString());
			return list;
		}
	
		// moveToFirst is false when the device has no rows, leaving the list empty.
		if(cur.moveToFirst())
		{
			do
			{
				long devID= cur.getLong(0);
				int channelNo = cur.getInt(1); 
				String channelName = cur.getString(2);
				int channelType = cur.getInt(3);
				boolean enable = (0 != cur.getInt(4));
				boolean updateName = (0 != cur.getInt(5));
				ChannelInfo channel = new ChannelInfo(devID, channelName, channelType, channelNo, enable);
				// Each channel is linked back to the passed deviceInfo, and the update-name flag,
				// which the constructor does not take, is set separately.
				channel.setDevice(deviceInfo);
				channel.setChannelNo(channelNo);
				channel.setChannelType(channelType);
				channel.setIsNameUpdated(updateName);
				list.add(channel);
			}while(cur.moveToNext());
		}
		cur.close();
		return list;
	}
	
	/**
	 * endTransaction in finally commits only if setTransactionSuccessful was reached; deleting
	 * zero rows still returns true.
	 */
	public boolean removeChannels(long deviceID)
	{
		boolean ret = true;
		try
		{
			database.beginTransaction();
			database.delete(TABLE_NAME, COL_DEVICE_ID + "=?", new String[] {String.valueOf(deviceID)});
			database.setTransactionSuccessful();
		}
		catch(Exception e)
		{
			Log.e(TAG, "removeChannels(): " + e.toString());
			ret = false;
		}
		finally
		{
			database.endTransaction();
		}
		
		return ret;
	}

	public boolean updateChannel(ChannelInfo channelInfo)
	{
		int row = -1;
		ContentValues newValues = buildValues(channelInfo.getDeviceID(), channelInfo);
		try
		{
			// A row matches on both device ID and channel number; update returns 0 when nothing
			// matches, and 0 > -1 still gives true, so only an exception yields false.
			row = database.update(TABLE_NAME, newValues, COL_DEVICE_ID + "=" + channelInfo.getDeviceID() 
					+ " and " + COL_CHANNEL_NO + "=" + channelInfo.getChannelNo(), null);			
		}
		catch(Exception e)
		{
			
			Log.e(TAG, "updateChannel(): " + e.toString());
			row = -1;
		}
		
		return row > -1;
	}
	
}
