// Stand-in for the stream-quality helper: writes a channel's compression configuration
// (0 on success, otherwise the device's error code).
package com.mobile.streamconfig;

import com.hikvision.netsdk.q;

public interface e {
    int SetCompressInfoImpl(int channel, q config);
}
