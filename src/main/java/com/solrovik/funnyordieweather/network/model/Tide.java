/*
 * Holds the list of TideSummary entries and returns or replaces that same list reference.
 */
package com.solrovik.funnyordieweather.network.model;

import java.util.List;

public class Tide {

	List<TideSummary> tideSummary;

	public List<TideSummary> getTideSummary() {
		return tideSummary;
	}

	public void setTideSummary(List<TideSummary> tideSummary) {
		this.tideSummary = tideSummary;
	}

	
}
