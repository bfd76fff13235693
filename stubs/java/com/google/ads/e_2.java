// Stand-in for the ad library's error code: a plain stand-in.
package com.google.ads;

public enum e_2 {
    NO_FILL, NETWORK_ERROR
}
