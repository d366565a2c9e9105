// Stand-in for the camera device SDK: local SDK configuration.
package com.hikvision.netsdk;

public class aa {
    public int a;
}
