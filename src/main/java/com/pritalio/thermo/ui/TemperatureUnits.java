/*
 * The scale the thermometer shows temperatures in.
 */
package com.pritalio.thermo.ui;

public enum TemperatureUnits {
    CELSIUS, FAHRENHEIT
}
