// Stand-in for the ad library's listener: a plain stand-in.
package com.google.ads;

public interface c_2 {
    /** An ad was received. */
    void a(a_2 ad);

    /** No ad could be had. */
    void a(a_2 ad, e_2 errorCode);

    /** The ad opened a screen. */
    void b(a_2 ad);

    /** That screen was closed. */
    void c(a_2 ad);

    /** The ad left the application. */
    void d(a_2 ad);
}
