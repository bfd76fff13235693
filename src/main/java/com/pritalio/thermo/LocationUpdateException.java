/*
 * Checked exception signalling that a single location update request failed.
 */
package com.pritalio.thermo;

public class LocationUpdateException extends Exception {

}
