// Stand-in for the camera device SDK: live stream data callback (data type 1 header, 2 stream data).
package com.hikvision.netsdk;

public interface as {
    void fRealDataCallBack(int handle, int dataType, byte[] buffer, int size);
}
