// Stand-in for the camera device SDK: a date and time.
package com.hikvision.netsdk;

public class ac {
    /** day of month */
    public int a;
    /** hour */
    public int b;
    /** minute */
    public int c;
    /** month, 1 to 12 */
    public int d;
    /** second */
    public int e;
    /** year */
    public int f;
}
