/*
 * Declares no fields or methods beyond the implicit no-argument constructor.
 */
package com.solrovik.funnyordieweather.network.model;

public class Txtforecast {
}
