// Stand-in for the maps library's services check: a plain stand-in.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
