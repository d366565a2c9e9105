/*
 * Callback contract for learning that a device was deleted.
 */
package com.elvoro.iVMS.devicemanager;

public interface OnDeviceListener
{
	public void onDeviceDeleted(long deviceID);
}
