// Stand-in for the stream-quality helper: the stream parameters of a channel, per stream
// (0 main, 1 sub): resolution, frame rate and bitrate indexes, bitrate value in Kbps.
package com.mobile.streamconfig;

import com.hikvision.netsdk.q;

public class i {
    private final int[] resolution = new int[2];
    private final int[] frameRate = new int[2];
    /** -1 when the bitrate is a custom value */
    private final int[] bitrate = new int[2];
    private final int[] bitrateValue = new int[2];

    i(q config) {
        for (int s = 0; s < 2; s++) {
            resolution[s] = config.a[s];
            frameRate[s] = config.b[s];
            bitrate[s] = config.c[s];
            bitrateValue[s] = config.d[s];
        }
    }

    void writeTo(q config) {
        for (int s = 0; s < 2; s++) {
            config.a[s] = resolution[s];
            config.b[s] = frameRate[s];
            config.c[s] = bitrate[s];
            config.d[s] = bitrateValue[s];
        }
    }

    public int GetResolution(int stream) {
        return resolution[stream];
    }

    public int GetFrameRate(int stream) {
        return frameRate[stream];
    }

    /** The preset bitrate index, or -1 for a custom bitrate (see GetBitrateValue). */
    public int GetBitrate(int stream) {
        return bitrate[stream];
    }

    public int GetBitrateValue(int stream) {
        return bitrateValue[stream];
    }

    public void SetResolution(int stream, int index) {
        resolution[stream] = index;
    }

    public void SetFrameRate(int stream, int index) {
        frameRate[stream] = index;
    }

    public void SetBitrate(int stream, int index) {
        bitrate[stream] = index;
    }

    public void SetBitrateValue(int stream, int value) {
        bitrate[stream] = -1;
        bitrateValue[stream] = value;
    }
}
