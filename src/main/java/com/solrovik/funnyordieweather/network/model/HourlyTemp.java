/*
 * Hourly temperature as two unparsed strings, one per unit system.
 */
package com.solrovik.funnyordieweather.network.model;

public class HourlyTemp {

	String english;
	String metric;

	public String getEnglish() {
		return english;
	}

	public String getMetric() {
		return metric;
	}

}
