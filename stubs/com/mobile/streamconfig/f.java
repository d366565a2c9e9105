// Stand-in for the stream-quality helper: the parameter object handed to a quality level change.
package com.mobile.streamconfig;

public class f {
}
