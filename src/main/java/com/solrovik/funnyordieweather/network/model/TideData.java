/*
 * One tide entry, with height and type both kept as unparsed strings.
 */
package com.solrovik.funnyordieweather.network.model;

public class TideData {

	String height;
	String type;

	public String getHeight() {
		return height;
	}

	public String getType() {
		return type;
	}

}
