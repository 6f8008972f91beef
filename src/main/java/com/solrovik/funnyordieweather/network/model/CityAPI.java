/*
 * City record parsed from the autocomplete or geolookup responses, with every field kept as a
 * string.
 */
package com.solrovik.funnyordieweather.network.model;

public class CityAPI {

	String name;
	String city;
	String country_name;
	String tz;
	String tz_long;
	String l;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public String getCountry_name() {
		return country_name;
	}

	/**
	 * Prefers tz and falls back to tz_long when tz is absent.
	 */
	public String getTz() {
		return tz != null ? tz : tz_long;
	}

	public String getL() {
		return l;
	}

}
