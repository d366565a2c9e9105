// Stand-in for the stream-quality helper: reads a channel's video ability as XML text
// (null or empty when it cannot be read).
package com.mobile.streamconfig;

public interface d {
    String GetVideoAbilityImpl(int channel);
}
