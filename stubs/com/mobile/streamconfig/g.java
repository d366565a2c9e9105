// Stand-in for the stream-quality helper: the resolution type under its short name (the same
// thing as Resolution, so arrays of it are Resolution arrays).
package com.mobile.streamconfig;

public class g extends Resolution {
    g(int index, String name, FrameRate[] frameRates, Bitrate[] bitrates) {
        super(index, name, frameRates, bitrates);
    }
}
