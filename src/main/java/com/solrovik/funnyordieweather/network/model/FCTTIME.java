/*
 * Holds two strings, civil and epoch, which are stored and returned exactly as set, with no
 * parsing.
 */
package com.solrovik.funnyordieweather.network.model;

public class FCTTIME {

	 String civil;
	 String epoch;
	public String getCivil() {
		return civil;
	}
	public void setCivil(String civil) {
		this.civil = civil;
	}
	public String getEpoch() {
		return epoch;
	}
	public void setEpoch(String epoch) {
		this.epoch = epoch;
	}
}
