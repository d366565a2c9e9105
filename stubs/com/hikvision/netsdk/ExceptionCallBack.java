// Stand-in for the camera device SDK: exception callback (type, user id, handle).
package com.hikvision.netsdk;

public interface ExceptionCallBack {
    void fExceptionCallBack(int type, int userID, int handle);
}
