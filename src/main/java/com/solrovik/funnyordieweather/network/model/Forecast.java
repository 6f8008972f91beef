/*
 * Holds two forecast parts, txt_forecast and simpleforecast. Both are typed as Simpleforecast, so
 * each carries its own forecastday list, and the accessors only read and assign the fields.
 */
package com.solrovik.funnyordieweather.network.model;

public class Forecast {

	Simpleforecast txt_forecast;

	Simpleforecast simpleforecast;

	public Simpleforecast getTxt_forecast() {
		return txt_forecast;
	}

	public void setTxt_forecast(Simpleforecast txt_forecast) {
		this.txt_forecast = txt_forecast;
	}

	public Simpleforecast getSimpleforecast() {
		return simpleforecast;
	}

	public void setSimpleforecast(Simpleforecast simpleforecast) {
		this.simpleforecast = simpleforecast;
	}

}
