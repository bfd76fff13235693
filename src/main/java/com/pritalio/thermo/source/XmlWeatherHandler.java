package com.pritalio.thermo.source;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies the text of known leaf tags into arrays owned by XmlTemperatureSource.
 * Numbers go into values[0..2] and labels go into labels[0..2].
 */
class XmlWeatherHandler extends DefaultHandler {
	final int[] values;
	final String[] labels;
	private final StringBuilder text = new StringBuilder();
	final XmlTemperatureSource owner;
	
	XmlWeatherHandler(XmlTemperatureSource owner, int[] out, String[] labels) {
		this.owner = owner;
		this.values = out;
		this.labels = labels;
	}
	
	private int parseCurrentValue(){
		// Truncates toward zero, so "21.7" gives 21; empty or non-numeric text throws
		// NumberFormatException.
		return (int) Double.parseDouble(text.toString());
	}
	
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) {
		// Because the buffer is cleared at each start tag, text holds only the content since the
		// latest opening tag when an element ends.
		text.setLength(0);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// The parser may deliver one element's text in several pieces.
		text.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name){
		// Matches the qualified name, not localName.
		if (name.equals("temp_c")){
			values[0] = parseCurrentValue();
		} else if (name.equals("temp_f")){
			values[1] = parseCurrentValue();
		} else if (name.equals("wind_mph")){
			values[2] = parseCurrentValue();
		} else if (name.equals("state_name")) {
			labels[0] = text.toString();
		} else if (name.equals("city")) {
			labels[1] = text.toString();
		} else if (name.equals("country_iso3166")) {
			labels[2] = text.toString();
		}
	}
}
