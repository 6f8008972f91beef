/*
 * Holds a single pretty string, which is stored and returned unchanged.
 */
package com.solrovik.funnyordieweather.network.model;

public class TideDate {

	String pretty;

	public String getPretty() {
		return pretty;
	}

	public void setPretty(String pretty) {
		this.pretty = pretty;
	}
}
