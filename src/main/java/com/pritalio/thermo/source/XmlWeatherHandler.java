package com.pritalio.thermo.source;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Copies the text of known tags into the caller's arrays when each element closes.
 */
class XmlWeatherHandler extends DefaultHandler {
	final int[] values;
	final String[] labels;
	private String text;
	final XmlTemperatureSource owner;
	
	XmlWeatherHandler(XmlTemperatureSource owner, int[] out, String[] labels) {
		this.owner = owner;
		this.values = out;
		this.labels = labels;
	}
	
	private int parseCurrentValue(){
		// Throws NumberFormatException for text that is not a whole number, such as a decimal.
		return Integer.parseInt(text);
	}
	
	@Override
	public void characters(char[] ch, int start, int length) {
		// Keeps only the last chunk of text, so text the parser delivers in several pieces is cut
		// short.
		text = new String(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String name){
		if (name.equals("temp_c")){
			values[0] = parseCurrentValue();
		} else if (name.equals("temp_f")){
			values[1] = parseCurrentValue();
		} else if (name.equals("wind_mph")){
			values[2] = parseCurrentValue();
		} else if (name.equals("state_name")) {
			labels[0] = text;
		} else if (name.equals("city")) {
			labels[1] = text;
		} else if (name.equals("country_iso3166")) {
			labels[2] = text;
		}
	}
}
