// Stand-in for the camera device SDK: IP-channel configuration (analog channels enabled, IP channel slots).
package com.hikvision.netsdk;

public class K {
    /** analog channel enabled (1) or not (0), by analog channel index */
    public byte[] a = new byte[64];
    /** number of IP channel slots */
    public int c;
    /** first IP channel number */
    public int e;
    /** IP channel slots */
    public Entry[] f = new Entry[64];

    public K() {
        for (int i = 0; i < f.length; i++) {
            f[i] = new Entry();
        }
    }

    /** One IP channel slot. */
    public static class Entry {
        /** online (1) or not (0) */
        public byte b;
    }
}
