/*
 * A time of day as the hour and minute strings the server sends.
 */
package com.solrovik.funnyordieweather.network.model;

public class SunAPI {

	String hour;
	String minute;

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

}
