/*
 * Wraps a list of CityAPI entries; the upper-case RESULTS field is reached through getResults and
 * setResults.
 */
package com.solrovik.funnyordieweather.network.model;

import java.util.List;

public class AutocompleteResult {

	List<CityAPI> RESULTS;

	public List<CityAPI> getResults() {
		return RESULTS;
	}

	public void setResults(List<CityAPI> rESULTS) {
		RESULTS = rESULTS;
	}

}
