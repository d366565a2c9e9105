// Stand-in for com.smarthome.uiinterface.UiCallback of the native home-automation library of product 3:
// the callbacks through which the devices' answers come back. Implemented by unnamed.DeviceStatusCallback.
// The method name onStatusNofiy is spelled as the implementer spells it.
package com.smarthome.uiinterface;

public interface UiCallback {

	/** The library reports an error for an operation. */
	void onError(int errorCode, int operateType);

	/**
	 * A device reports its state: status "open" or "close"; winStatus its level ("0" when off).
	 */
	void onStatusNofiy(String deviceId, String status, String winStatus);
}
