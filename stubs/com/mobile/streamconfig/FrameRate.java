// Stand-in for the stream-quality helper: a frame rate a resolution offers.
package com.mobile.streamconfig;

public class FrameRate {
    private final int index;
    private final String name;

    FrameRate(int index, String name) {
        this.index = index;
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
