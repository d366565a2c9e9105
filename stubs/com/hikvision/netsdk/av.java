// Stand-in for the camera device SDK: voice talk audio data callback.
package com.hikvision.netsdk;

public interface av {
    void fVoiceDataCallBack(int handle, byte[] buffer, int size, int encodeType);
}
