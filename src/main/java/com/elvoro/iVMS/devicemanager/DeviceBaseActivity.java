/*
 * Keeps one device under edit, and a flag saying whether it is being added, in static fields
 * shared by every activity that extends this class. It also mirrors both into private shared
 * preferences. saveEditDevice writes every field under a fixed key. restoreEditDevice rebuilds a
 * DeviceInfo from those keys, but only when no edit device is held, for example when the class has
 * just been loaded and the static field is still null. Screens install a device with setEditDevice
 * before opening a form, and the form reads it back with getEditDevice.
 */
package com.elvoro.iVMS.devicemanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elvoro.iVMS.component.BaseActivity;

public class DeviceBaseActivity extends BaseActivity
{

	/**
	 * Preference file and keys are shared by restoreEditDevice, which reads them, and
	 * saveEditDevice, which writes them. Renaming a key leaves values saved under the old name
	 * unread.
	 */
	public static String prefsName = "devicemanager";

	public static String addDeviceKey = "adddevice";
	public static String serialNoKey = "device_serialno";
	public static String idKey = "device_id";
	public static String nameKey = "device_name";
	public static String regModeKey = "device_regmode";
	public static String ipKey = "device_ip";
	public static String ddnsAddressKey = "device_ddnsaddress";
	public static String ddnsMarkerKey = "device_ddnsmarker";
	public static String portKey = "device_port";
	public static String ddnsPortKey = "device_ddnsport";
	public static String userNameKey = "device_username";
	public static String passwordKey = "device_password";
	public static String channelCountKey = "device_channelcount";
	public static String ipChannelCountKey = "device_ipchannelcount";
	public static String zeroChannelCountKey = "device_zerochannelcount";

	/**
	 * Static, so the list screen and the form screens all see the same object; setting it in one
	 * activity changes what the next one shows and saves.
	 */
	private static DeviceInfo  editDevice;

	/**
	 * Starts true until something is set or restored; restoreEditDevice overwrites it with the
	 * saved flag, which falls back to false when the key is absent.
	 */
	private static boolean  isNewDevice = true;

	public DeviceInfo getEditDevice()
	{
		return editDevice;
	}

	protected void restoreEditDevice()
	{

		// Reloading only when nothing is held means a device installed by setEditDevice is never
		// replaced by older saved values.
		if (getEditDevice()==null)
		{
			SharedPreferences myPrefs = this.getSharedPreferences(DeviceBaseActivity.prefsName,
					Context.MODE_PRIVATE);
			// Read together with the device fields, so the flag and device that saveEditDevice
			// wrote in one commit come back as a pair.
			setIsNewDevice(myPrefs.getBoolean(DeviceBaseActivity.addDeviceKey,false));
			DeviceInfo  device = new DeviceInfo();

			String serialNo = myPrefs.getString(serialNoKey,"");
			// Missing keys give -1 for the id and 0 for every number, so a restore with nothing
			// saved yields id -1 and registration mode 0.
			long id = myPrefs.getLong(idKey, -1);
			String name = myPrefs.getString(nameKey, "");
			int regMode = myPrefs.getInt(regModeKey, 0);
			String ip = myPrefs.getString(ipKey, "");
			String ddnsAddress = myPrefs.getString(ddnsAddressKey, "");
			String ddnsMarker = myPrefs.getString(ddnsMarkerKey, "");
			int port = myPrefs.getInt(portKey, 0);
			int ddnsPort = myPrefs.getInt(ddnsPortKey, 0);
			String userName = myPrefs.getString(userNameKey, "");
			String password = myPrefs.getString(passwordKey, "");
			int channelCount = myPrefs.getInt(channelCountKey, 0);
			int ipChannelCount = myPrefs.getInt(ipChannelCountKey, 0);
			int zeroChannelCount = myPrefs.getInt(zeroChannelCountKey, 0);

			device.setSerialNo(serialNo);
			device.setID(id);
			device.setName(name);
			device.setRegMode(regMode);
			device.setAddress(ip);
			device.setDDNSAddress(ddnsAddress);
			device.setDDNSMarker(ddnsMarker);
			device.setPort(port);
			device.setDDNSPort(ddnsPort);
			device.setUserName(userName);
			device.setPassword(password);
			device.setChannelCount(channelCount);
			device.setIPChannelCount(ipChannelCount);
			device.setZeroChannelCount(zeroChannelCount);

			// Stored in the static field, so later calls on any subclass see this object and skip
			// the reload.
			setEditDevice(device);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	public boolean isNewDevice()
	{
		return isNewDevice;
	}

	/**
	 * Saves the shared edit device and new-device flag under the keys restoreEditDevice
	 * reads. The edit device must be non-null here. commit writes synchronously before returning.
	 */
	protected void saveEditDevice()
	{
		SharedPreferences myPrefs = this.getSharedPreferences(DeviceBaseActivity.prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean(DeviceBaseActivity.addDeviceKey, isNewDevice());
		prefsEditor.putString(serialNoKey, getEditDevice().getSerialNo());
		prefsEditor.putLong(idKey, getEditDevice().getID());
		prefsEditor.putString(nameKey, getEditDevice().getName());
		prefsEditor.putInt(regModeKey, getEditDevice().getRegMode());
		prefsEditor.putString(ipKey, getEditDevice().getAddress());
		prefsEditor.putString(ddnsAddressKey, getEditDevice().getDDNSAddress());
		prefsEditor.putString(ddnsMarkerKey, getEditDevice().getDDNSMarker());
		prefsEditor.putInt(portKey, getEditDevice().getPort());
		prefsEditor.putInt(ddnsPortKey, getEditDevice().getDDNSPort());
		prefsEditor.putString(userNameKey, getEditDevice().getUserName());
		prefsEditor.putString(passwordKey, getEditDevice().getPassword());
		prefsEditor.putInt(channelCountKey, getEditDevice().getChannelCount());
		prefsEditor.putInt(ipChannelCountKey, getEditDevice().getIPChannelCount());
		prefsEditor.putInt(zeroChannelCountKey, getEditDevice().getZeroChannelCount());
		prefsEditor.commit();
	}

	public void setEditDevice(DeviceInfo editDeviceInfo)
	{
		editDevice = editDeviceInfo;
	}

	public void setIsNewDevice(boolean bNewDevice)
	{
		isNewDevice = bNewDevice;
	}

}
