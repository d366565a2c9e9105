// Stand-in for the camera device SDK: one record file found by a search.
package com.hikvision.netsdk;

public class B {
    /** file type */
    public int a;
    /** start time */
    public ac g = new ac();
    /** stop time */
    public ac h = new ac();
}
