/*
 * Top-level body of the combined conditions, ten-day forecast, hourly, astronomy and tide request.
 * A section stays null when the response has no matching key.
 */
package com.solrovik.funnyordieweather.network.model;

import java.util.List;

public class FullDataAPI {

	CurrentObservation current_observation;
	Forecast forecast;
	List<HourlyForecast> hourly_forecast;
	MoonPhase moon_phase;
	Tide tide;

	public CurrentObservation getCurrent_observation() {
		return current_observation;
	}

	public Forecast getForecast() {
		return forecast;
	}

	public List<HourlyForecast> getHourly_forecast() {
		return hourly_forecast;
	}

	public MoonPhase getMoon_phase() {
		return moon_phase;
	}

	public Tide getTide() {
		return tide;
	}

}
