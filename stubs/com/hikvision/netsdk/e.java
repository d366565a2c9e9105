// Stand-in for the camera device SDK: output length holder of an XML ability query.
package com.hikvision.netsdk;

public class e {
}
