package com.pritalio.thermo.source;

import com.pritalio.thermo.model.Location;
import com.pritalio.thermo.model.Temperature;

import java.io.IOException;

/**
 * A source that looks up the current temperature for a location and fails with an IOException,
 * or a SourceException when its answer cannot be parsed.
 */
public interface TemperatureSource {
	public Temperature fetch(Location loc) throws IOException, SourceException;
}
