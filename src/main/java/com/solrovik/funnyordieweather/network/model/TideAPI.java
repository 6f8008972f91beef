/*
 * Holds one Tide value through a plain getter and setter.
 */
package com.solrovik.funnyordieweather.network.model;

public class TideAPI {

	Tide tide;

	public Tide getTide() {
		return tide;
	}

	public void setTide(Tide tide) {
		this.tide = tide;
	}
	
}
