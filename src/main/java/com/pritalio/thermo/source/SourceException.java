/*
 * Wraps a lower-level failure, such as an XML parse error, as its cause.
 */
package com.pritalio.thermo.source;

public class SourceException extends Exception {

	public SourceException(Throwable t) {
		super(t);
	}
}
