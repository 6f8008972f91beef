/*
 * Holds the moon phase and moon age as unparsed strings, plus sunrise and sunset as SunAPI values.
 * Every accessor only reads or assigns its field, so each of the four stays null until it is set.
 */
package com.solrovik.funnyordieweather.network.model;

public class MoonPhase {

	String phaseofMoon;
	String ageOfMoon;
	SunAPI sunset;
	SunAPI sunrise;
	
	
	public String getPhaseofMoon() {
		return phaseofMoon;
	}
	public void setPhaseofMoon(String phaseofMoon) {
		this.phaseofMoon = phaseofMoon;
	}
	public String getAgeOfMoon() {
		return ageOfMoon;
	}
	public void setAgeOfMoon(String ageOfMoon) {
		this.ageOfMoon = ageOfMoon;
	}
	public SunAPI getSunset() {
		return sunset;
	}
	public void setSunset(SunAPI sunset) {
		this.sunset = sunset;
	}
	public SunAPI getSunrise() {
		return sunrise;
	}
	public void setSunrise(SunAPI sunrise) {
		this.sunrise = sunrise;
	}
	
	
}
