// Stand-in for the camera device SDK: record file search condition.
package com.hikvision.netsdk;

public class A {
    /** file type, 0xff all */
    public int a;
    /** file attribute, 0xff all */
    public int b;
    /** 0 unlocked files only, 1 all */
    public int c;
    /** channel number */
    public int d;
    /** start time */
    public ac f = new ac();
    /** stop time */
    public ac g = new ac();
}
