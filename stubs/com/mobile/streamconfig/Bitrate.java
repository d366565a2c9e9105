// Stand-in for the stream-quality helper: a preset bitrate a resolution offers.
package com.mobile.streamconfig;

public class Bitrate {
    private final int index;
    private final String name;
    /** Kbps */
    final int value;

    Bitrate(int index, String name, int value) {
        this.index = index;
        this.name = name;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
