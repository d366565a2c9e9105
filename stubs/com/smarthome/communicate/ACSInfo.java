// Stand-in for com.smarthome.communicate.ACSInfo of the native home-automation bus library (product 1):
// the access-control record handed to DeviceListener.onACS. Its fields are not known and no caller reads
// any, and the in-process bus has no access-control devices, so it carries nothing.
package com.smarthome.communicate;

public class ACSInfo {
}
