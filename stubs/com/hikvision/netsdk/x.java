// Stand-in for the camera device SDK: device info filled in by a login.
package com.hikvision.netsdk;

public class x {
    /** alarm output count */
    public int b;
    /** analog channel count */
    public int d;
    /** first analog channel number */
    public int h;
    /** zero channel count */
    public int i;
}
