/*
 * Checked exception thrown when geocoding finds no address for a location.
 */
package com.pritalio.thermo;

public class LocationNotFoundException extends Exception {

}
