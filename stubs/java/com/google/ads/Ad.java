// Stand-in for the ad library's ad type: a plain stand-in, no ad network is reached.
package com.google.ads;

public interface Ad {
}
