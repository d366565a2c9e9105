// Stand-in for the camera device SDK: live view request (channel, stream, multicast address).
package com.hikvision.netsdk;

public class o {
    /** channel number */
    public int a;
    /** link mode; the 0x80000000 bit asks for the sub stream */
    public int b;
    /** multicast address, null for none */
    public String c;
}
