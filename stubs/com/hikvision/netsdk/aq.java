// Stand-in for the camera device SDK: playback stream data callback (data type 1 header, 2 stream data).
package com.hikvision.netsdk;

public interface aq {
    void fPlayDataCallBack(int handle, int dataType, byte[] buffer, int size);
}
