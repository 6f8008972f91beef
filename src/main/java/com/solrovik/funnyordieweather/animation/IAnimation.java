/*
 * Frame animations provide arrays of drawable ids and an int from getFTS.
 */
package com.solrovik.funnyordieweather.animation;

public interface IAnimation {
	public int[] getImages();
	public int getFTS();
}
