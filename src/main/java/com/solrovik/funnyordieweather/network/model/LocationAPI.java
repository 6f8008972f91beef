/*
 * Holds one CityAPI location, which is read and replaced through its getter and setter.
 */
package com.solrovik.funnyordieweather.network.model;

public class LocationAPI {

	CityAPI location;

	public CityAPI getLocation() {
		return location;
	}

	public void setLocation(CityAPI location) {
		this.location = location;
	}

}
