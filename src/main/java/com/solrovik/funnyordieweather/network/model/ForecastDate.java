/*
 * Date block of a forecast day: epoch plus the full and short weekday names, all as strings.
 */
package com.solrovik.funnyordieweather.network.model;

public class ForecastDate {

	String epoch;
	String weekday;
	String weekday_short;

	public String getEpoch() {
		return epoch;
	}

	public String getWeekday() {
		return weekday;
	}

	public String getWeekday_short() {
		return weekday_short;
	}

}
