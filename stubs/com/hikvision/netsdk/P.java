// Stand-in for the camera device SDK: picture configuration of a channel (its name).
package com.hikvision.netsdk;

public class P {
    /** channel name, GB2312, zero-terminated */
    public byte[] a = new byte[32];
}
