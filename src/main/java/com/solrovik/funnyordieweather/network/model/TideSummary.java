/*
 * Pairs a TideDate with a TideData value; each accessor only reads or assigns its field.
 */
package com.solrovik.funnyordieweather.network.model;

public class TideSummary {

	TideDate date;
	TideData data;

	public TideDate getDate() {
		return date;
	}

	public void setDate(TideDate date) {
		this.date = date;
	}

	public TideData getData() {
		return data;
	}

	public void setData(TideData data) {
		this.data = data;
	}

}
