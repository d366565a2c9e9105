// Stand-in for the stream-quality helper: reads a channel's compression configuration
// (0 on success, otherwise the device's error code).
package com.mobile.streamconfig;

import com.hikvision.netsdk.q;

public interface c {
    int GetCompressInfoImpl(int channel, q config);
}
