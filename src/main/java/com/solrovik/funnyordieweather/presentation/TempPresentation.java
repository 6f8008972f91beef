/*
 * Turns raw numeric strings into display text. getTemp puts a rounded whole number into the
 * weather_degree string resource, and getWind returns the bare rounded number. Both show a dash
 * for null input, for the values -9999 or -999, and for text that fails to parse; parse failures
 * are also logged through Timber.
 */
package com.solrovik.funnyordieweather.presentation;

import android.content.Context;

import com.solrovik.funnyordieweather.R;

import java.text.DecimalFormat;

import timber.log.Timber;

public class TempPresentation {

    public static String getTemp(String temperature,Context context){
        String temp;
        if (temperature == null) {
            temp = context.getResources().getString(R.string.weather_degree, "-");
        } else {
            try {
                double dbTemperature = Double.parseDouble(temperature);
                // -9999 and -999 are compared as exact doubles, so "-9999.0" matches, but
                // "-9998.9" does not and is formatted as "-9999".
                if (dbTemperature == -9999 || dbTemperature == -999) {
                    temp = context.getResources().getString(R.string.weather_degree, "-");
                } else {
                    // The "##" pattern has no fraction digits, so the value is rounded half-even
                    // to a whole number: "21.6" gives "22" and "2.5" gives "2".
                    DecimalFormat df = new DecimalFormat("##");
                    temp = context.getResources().getString(R.string.weather_degree, df.format(dbTemperature));
                }
            } catch (Exception e) {
                Timber.e(e, TempPresentation.class.getName());
                temp = context.getResources().getString(R.string.weather_degree, "-");
            }
        }
        return temp;
    }

    public static String getWind(String wind,Context context){
        String windS;
        if (wind == null) {
            windS = "-";
        } else {
            try {
                double dbWind = Double.parseDouble(wind);
                if (dbWind == -9999 || dbWind == -999) {
                    windS = "-";
                } else {
                    DecimalFormat df = new DecimalFormat("##");
                    windS = df.format(dbWind);
                }
            } catch (Exception e) {
                Timber.e(e, TempPresentation.class.getName());
                windS = "-";
            }
        }
        return windS;
    }
}
