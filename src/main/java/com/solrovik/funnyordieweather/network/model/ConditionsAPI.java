/*
 * Holds one CurrentObservation, read and replaced through its getter and setter; the setter stores
 * the reference it is given without validating it.
 */
package com.solrovik.funnyordieweather.network.model;

public class ConditionsAPI {

	CurrentObservation current_observation;

	public CurrentObservation getCurrent_observation() {
		return current_observation;
	}

	public void setCurrent_observation(CurrentObservation current_observation) {
		this.current_observation = current_observation;
	}
}
