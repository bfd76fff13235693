// Stand-in for the ad library's request: a plain stand-in that only holds its error codes.
package com.google.ads;

public final class AdRequest {

    public enum ErrorCode {
        NO_FILL, NETWORK_ERROR
    }
}
