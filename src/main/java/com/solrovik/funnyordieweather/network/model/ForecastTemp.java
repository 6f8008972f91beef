/*
 * One temperature in Fahrenheit and Celsius, both as unparsed strings.
 */
package com.solrovik.funnyordieweather.network.model;

public class ForecastTemp {

	String fahrenheit;
	String celsius;

	public String getFahrenheit() {
		return fahrenheit;
	}

	public String getCelsius() {
		return celsius;
	}

}
