/*
 * One hour of the hourly forecast: its FCTTIME block, the temperature in both units, the condition
 * text and the icon name.
 */
package com.solrovik.funnyordieweather.network.model;

public class HourlyForecast {

	FCTTIME FCTTIME;
	HourlyTemp temp;
	String condition;
	String icon;

	public FCTTIME getFCTTIME() {
		return FCTTIME;
	}

	public HourlyTemp getTemp() {
		return temp;
	}

	public String getCondition() {
		return condition;
	}

	public String getIcon() {
		return icon;
	}

}
