/*
 * Holds the forecastday list; its accessors are named getForecastdayAPI and setForecastdayAPI,
 * although the field itself is forecastday.
 */
package com.solrovik.funnyordieweather.network.model;

import java.util.List;

public class Simpleforecast {

	List<ForecastdayAPI> forecastday;

	public List<ForecastdayAPI> getForecastdayAPI() {
		return forecastday;
	}

	public void setForecastdayAPI(List<ForecastdayAPI> forecastdayAPI) {
		this.forecastday = forecastdayAPI;
	}

	
	
}
