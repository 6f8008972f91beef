/*
 * One forecast day, with a single class serving two JSON shapes. The simple forecast fills date,
 * high, low, conditions and icon. The text forecast fills title and both texts. Fields the shape
 * lacks stay null.
 */
package com.solrovik.funnyordieweather.network.model;

public class ForecastdayAPI {

	// simpleforecast day
	ForecastDate date;
	ForecastTemp high;
	ForecastTemp low;
	String conditions;
	String icon;

	// txt_forecast day or night
	String title;
	String fcttext;
	String fcttext_metric;

	public ForecastDate getDate() {
		return date;
	}

	public ForecastTemp getHigh() {
		return high;
	}

	public ForecastTemp getLow() {
		return low;
	}

	public String getConditions() {
		return conditions;
	}

	public String getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getFcttext() {
		return fcttext;
	}

	public String getFcttext_metric() {
		return fcttext_metric;
	}

}
