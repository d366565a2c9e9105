// Stand-in for the camera device SDK: a device address answered by a DDNS server.
package com.hikvision.netsdk;

public class Y {
    /** device port */
    public int a;
    /** device IP address as zero-terminated text */
    public byte[] b = new byte[64];
}
