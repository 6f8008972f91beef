/*
 * Holds one Forecast; with no setter, only same-package code or reflection can assign it.
 */
package com.solrovik.funnyordieweather.network.model;

public class ForecastRoot {

	Forecast forecast;

	public Forecast getForecast() {
		return forecast;
	}

}
