/*
 * One item of the snacks list response, with a numeric id, a title and a body; Snack.parseFromApi
 * copies it.
 */
package com.solrovik.funnyordieweather.network.model;

public class SnacksAPI {

	int id;
	String title;
	String body;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

}
