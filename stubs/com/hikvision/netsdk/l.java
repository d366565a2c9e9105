// Stand-in for the camera device SDK: alarm output states (0 off, 1 on) by alarm output index.
package com.hikvision.netsdk;

public class l {
    public byte[] a = new byte[64];
}
