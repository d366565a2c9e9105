// Stand-in for the camera device SDK: zero-channel configuration.
package com.hikvision.netsdk;

public class ag {
    /** 1 when the zero channel is enabled */
    public int a;
}
