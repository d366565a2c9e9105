// Stand-in for com.smarthome.communicate.DeviceListener of the native home-automation bus library
// (product 1): the callbacks through which the bus reports what the devices answer. Implemented by
// unnamed.HdlDeviceListener. "param" is the device address subnet*256 + device number.
package com.smarthome.communicate;

public interface DeviceListener {

	/** A switch channel reports on or off. */
	void onSwitch(int channel, boolean onOff, int param);

	/** The bus reports an error; id says which device or request. */
	void onError(int errorCode, int id);

	/** A lamp (dimmer) channel reports its level, 0..100 percent. */
	void onLamp(int channel, int percent, int param);

	/** A curtain channel reports its action: 0 open, 1 close, 2 stop. */
	void onCurtain(int channel, int action, int param);

	/** A device reports the sequence now running in an area. */
	void onSwitchSequence(int areaId, int seqId, int param);

	/** A device reports the scene (built-in profile) now set in an area. */
	void onBuiltinProfile(int areaId, int profile, int param);

	void onTemperature(int devId, int unit, float value, int param);

	void onRFData(int devId, byte[] data, int param);

	void onRH(int devId, int percent, int param);

	void onACS(int acsId, ACSInfo acs, int mask, int param);
}
