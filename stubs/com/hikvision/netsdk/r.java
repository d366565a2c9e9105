// Stand-in for the camera device SDK: audio compression of a device's voice talk.
package com.hikvision.netsdk;

public class r {
    /** encoding type */
    public int a;
}
