package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.channelmanager.FavoriteGroup;
import com.elvoro.iVMS.devicemanager.ChannelInfo;
import com.elvoro.iVMS.devicemanager.DeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The manager of database operation.
 */
public class DatabaseManager {
	private ChannelInfoAdapter channelAdapter;
	private Context context;
	private CameraDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	private DeviceInfoAdapter deviceAdapter;
	private FavoriteInfoAdapter favoriteAdapter;
	private FavoriteItemAdapter favoriteItemAdapter;
	private SelectedChannelAdapter selectedAdapter;
	/**
	 * Set only by openDB and closeDB. The adapters stay null until openDB runs, so every method
	 * here except removeDevice needs the database to be open first.
	 */
	private boolean opened;

	public static final String TAG = "DBEngine";

	/**
	 * Constructor. Assigns application context to an internal reference.
	 * 
	 * @param context
	 *            Application context.
	 */
	public DatabaseManager(Context context) {
		this.opened = false;
		this.context = context;
	}

	/**
	 * Adds an array of selected channel objects to the database and sets their
	 * ID values.
	 * 
	 * @param channels
	 *            ArrayList of selected channel objects.
	 */
	public void addAllSelected(ArrayList<SelectedChannel> channels) {
		// Each object receives the ID returned by the selected-channel adapter, in list order.
		for (final SelectedChannel channelInfo : channels) {
			channelInfo.setSelectedID(this.selectedAdapter
					.addSelected(channelInfo));
		}
	}

	/**
	 * Adds device to the database. Returns its ID. If any error occurs - -1.
	 * 
	 * @param deviceInfo
	 *            DeviceInfo object.
	 * @return Database ID of the added device.
	 */
	public long addDevice(final DeviceInfo deviceInfo) {
		long id;
		id = -1;
		if (deviceInfo != null) {
			id = this.deviceAdapter.addDevice(deviceInfo);
			// Only a successful insert gets its ID and channel rows. -1 is the failure value from
			// DeviceInfoAdapter.addDevice.
			if (id != -1) {
				deviceInfo.setID(id);
				// setID must come first, because channels are removed and re-added using
				// deviceInfo.getID().
				this.reCreateDeviceChannels(deviceInfo);
			}
		}
		return id;
	}

	/**
	 * Creates favorite group in the database, sets its ID and stores its items.
	 * 
	 * @param favorite
	 *            FavoriteGroup object.
	 * @return Added group's database ID.
	 */
	public long addFavorite(final FavoriteGroup favorite) {
		long id;
		id = -1;
		if (favorite != null) {
			id = this.favoriteAdapter.addFavorite(favorite);
			if (id != -1) {
				favorite.setID(id);
				// setID comes first so the item adapter sees the new group ID on the object.
				this.favoriteItemAdapter.addFavoriteItems(favorite);
			}
		}
		return id;
	}

	/**
	 * Closes database.
	 */
	public void closeDB() {
		if (this.isOpened()) {
			this.dbHelper.close();
			this.setOpened(false);
		}
	}

	/**
	 * Gets favorite group list from the database.
	 * 
	 * @param list
	 *            FavoriteGroup list.
	 */
	public void getAllFavorites(ArrayList<FavoriteGroup> list) {
		this.favoriteAdapter.getFavoriteList(list);

		FavoriteGroup favoriteGroup;
		// getFavoriteList clears the list before filling it, so if the group query fails no items
		// are loaded.
		for (Iterator<FavoriteGroup> iterator = list.iterator(); iterator.hasNext();) {
			favoriteGroup = iterator.next();
			this.favoriteItemAdapter.getFavoriteItemList(favoriteGroup);
		}
	}

	/**
	 * Gets selected channels from the database.
	 * 
	 * @param channels
	 *            ArrayList of SelectedChannel objects.
	 * 
	 * @return true on success.
	 */
	public boolean getAllSelected(ArrayList<SelectedChannel> channels) {
		return this.selectedAdapter.getAllSelected(channels);
	}

	/**
	 * Gets device list from the database.
	 * 
	 * @param list
	 *            ArrayList of DeviceInfo objects.
	 */
	public void getDeviceList(ArrayList<DeviceInfo> list) {
		this.deviceAdapter.getDeviceList(list);
		// The device list is cleared by the adapter before filling, so if the query fails the loop
		// does nothing.
		for (Iterator<DeviceInfo> iterator = list.iterator(); iterator.hasNext();) {
			DeviceInfo deviceInfo = iterator.next();
			deviceInfo.setChannelList(this.channelAdapter.getChannelList(deviceInfo));
		}
	}

	/**
	 * Returns whether the database is opened.
	 */
	private boolean isOpened() {
		return this.opened;
	}

	/**
	 * Opens database.
	 * 
	 * @return true if database is opened.
	 */
	public boolean openDB() {
		// Calls made while already open keep the existing helper and adapters. The method always
		// returns true.
		if (!this.isOpened()) {
			this.dbHelper = new CameraDatabaseHelper(this.context);
			this.database = this.dbHelper.getWritableDatabase();

			this.setOpened(true);

			this.deviceAdapter = new DeviceInfoAdapter(this.database);
			this.channelAdapter = new ChannelInfoAdapter(this.database);
			this.favoriteAdapter = new FavoriteInfoAdapter(this.database);
			this.favoriteItemAdapter = new FavoriteItemAdapter(this.database);
			this.selectedAdapter = new SelectedChannelAdapter(this.database);
		}
		return true;
	}

	/**
	 * Recreates list of device channels.
	 * 
	 * @param deviceInfo
	 *            Device object.
	 * @return true on success.
	 */
	public boolean reCreateDeviceChannels(final DeviceInfo deviceInfo) {
		boolean result;

		result = false;
		if (deviceInfo != null) {
			// Adding is skipped when removal reports failure, and in that case the method returns
			// false.
			if (this.channelAdapter.removeChannels(deviceInfo.getID())) {
				result = this.channelAdapter.addChannels(deviceInfo);
			}
		}
		return result;
	}

	/**
	 * Removes selected channels from the database.
	 * 
	 * @return true on success.
	 */
	public boolean removeAllSelected() {
		return this.selectedAdapter.removeAllSelected();
	}

	/**
	 * Removes device from the database.
	 * 
	 * @param id
	 *            ID of the device.
	 * @return true on success.
	 */
	public boolean removeDevice(final long id) {
		boolean bRet;
		bRet = false;
		// This is the only method that checks the open state. It returns false instead of calling
		// the null adapters.
		if (!this.isOpened()) {
			bRet = false;
		} else {
			// The results of both deletes are ignored, so true only means the database was open.
			this.deviceAdapter.removeDevice(id);
			this.channelAdapter.removeChannels(id);
			bRet = true;
		}
		return bRet;
	}

	/**
	 * Removes device channels from the database.
	 * 
	 * @param deviceID
	 *            Device ID.
	 * @return true on success.
	 */
	public boolean removeDeviceChannels(final long deviceID) {
		return this.channelAdapter.removeChannels(deviceID);
	}

	/**
	 * Removes favorite group from the database.
	 * 
	 * @param id
	 *            Group ID.
	 * @return true on success.
	 */
	public boolean removeFavorite(final long id) {
		// Short-circuit evaluation: items are removed only if the group row was deleted.
		// FavoriteInfoAdapter.removeFavorite returns false when no row matched, so for an unknown
		// ID the items are left alone.
		return this.favoriteAdapter.removeFavorite(id)
				&& this.favoriteItemAdapter.removeAllFavoriteItem(id);
	}

	/**
	 * Removes all items related to the device from the database.
	 * 
	 * @param id
	 *            Device ID.
	 * @return true on success.
	 */
	public boolean removeFavoriteItemsByDeviceID(final long id) {
		return this.favoriteItemAdapter.removeAllFavoriteItemsBySameDeviceID(id);
	}

	/**
	 * Removes select items related to the device from the database.
	 * 
	 * @param id
	 *            Device ID.
	 * @return true on success.
	 */
	public boolean removeSelectItemsByDeviceID(final long id) {
		return this.selectedAdapter.removeSelects(id);
	}

	/**
	 * Sets whether the database is opened.
	 * 
	 * @param isOpened
	 *            Opened state.
	 */
	private void setOpened(final boolean isOpened) {
		this.opened = isOpened;
	}

	/**
	 * Updates channel information into the database.
	 * 
	 * @param channelInfo
	 *            Channel information.
	 * @return true on success.
	 */
	public boolean updateChannel(final ChannelInfo channelInfo) {
		boolean result;
		result = false;
		if (channelInfo != null) {
			result = this.channelAdapter.updateChannel(channelInfo);
		}
		return result;
	}

	/**
	 * Updates device information into the database.
	 * 
	 * @param deviceInfo
	 *            Device information.
	 * @return true on success.
	 */
	public boolean updateDevice(final DeviceInfo deviceInfo) {
		boolean result;
		result = false;
		if (deviceInfo != null) {
			result = this.deviceAdapter.updateDevice(deviceInfo);
		}
		return result;
	}
}
