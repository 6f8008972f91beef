/*
 * Current-conditions part of a full weather response, filled by Retrofit's default Gson converter
 * from JSON keys that match the field names. Every value stays an unparsed String. Most quantities
 * come in pairs of units: Fahrenheit and Celsius, mph and kph, millibars and inches, miles and
 * kilometres. Callers pick the unit and do any numeric conversion.
 */
package com.solrovik.funnyordieweather.network.model;

public class CurrentObservation {

	String weather;
	String temp_f;
	String temp_c;
	String relative_humidity;
	String wind_dir;
	String wind_mph;
	String wind_kph;
	String pressure_mb;
	String pressure_in;
	String feelslike_f;
	String feelslike_c;
	String visibility_mi;
	String visibility_km;
	String UV;
	String icon;

	public String getWeather() {
		return weather;
	}

	public String getTemp_f() {
		return temp_f;
	}

	public String getTemp_c() {
		return temp_c;
	}

	public String getRelative_humidity() {
		return relative_humidity;
	}

	public String getWind_dir() {
		return wind_dir;
	}

	public String getWind_mph() {
		return wind_mph;
	}

	public String getWind_kph() {
		return wind_kph;
	}

	public String getPressure_mb() {
		return pressure_mb;
	}

	public String getPressure_in() {
		return pressure_in;
	}

	public String getFeelslike_f() {
		return feelslike_f;
	}

	public String getFeelslike_c() {
		return feelslike_c;
	}

	public String getVisibility_mi() {
		return visibility_mi;
	}

	public String getVisibility_km() {
		return visibility_km;
	}

	public String getUV() {
		return UV;
	}

	public String getIcon() {
		return icon;
	}

}
