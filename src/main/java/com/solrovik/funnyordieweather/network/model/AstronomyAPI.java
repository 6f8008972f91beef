/*
 * Holds a single MoonPhase value, exposed through a plain getter and setter with no checks.
 */
package com.solrovik.funnyordieweather.network.model;

public class AstronomyAPI {

	MoonPhase moon_phase;

	public MoonPhase getMoon_phase() {
		return moon_phase;
	}

	public void setMoon_phase(MoonPhase moon_phase) {
		this.moon_phase = moon_phase;
	}

}
