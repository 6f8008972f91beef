/*
 * Smallest widget: only the condition icon and the current temperature. It keeps the base
 * setJokeText, which does nothing, and adds no refresh button, so it shows no joke and snackId
 * stays -1.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;

public class WeatherWidgetProviderTiny extends WeatherWidgetProvider {
    @Override
    protected void bindWeatherData(Context context, RemoteViews rv, WeaterPresentation weatherPresentation) {
        rv.setImageViewResource(R.id.weather_icon, weatherPresentation.getConditionIcon());
        rv.setTextViewText(R.id.temperature, weatherPresentation.getCityTemp());
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_tiny;
    }
}
