// Stand-in for the camera device SDK: compression configuration of a channel, per stream
// (index 0 main stream, 1 sub stream).
package com.hikvision.netsdk;

public class q {
    /** resolution index */
    public int[] a = new int[2];
    /** frame rate index (frames per second) */
    public int[] b = new int[2];
    /** bitrate index, or -1 when the bitrate is a custom value */
    public int[] c = new int[2];
    /** bitrate value in Kbps */
    public int[] d = new int[2];

    void copyTo(q other) {
        for (int s = 0; s < 2; s++) {
            other.a[s] = a[s];
            other.b[s] = b[s];
            other.c[s] = c[s];
            other.d[s] = d[s];
        }
    }
}
