/*
 * Small widget: condition text with its icon, current, maximum and minimum temperature, and a joke
 * body. It doesn't override bindAppWidget, so it attaches no refresh button and a new joke comes
 * with onUpdate.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.content.Context;
import android.widget.RemoteViews;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;

public class WeatherWidgetProviderSmall extends WeatherWidgetProvider {
    @Override
    protected void bindWeatherData(Context context, RemoteViews rv, WeaterPresentation weatherPresentation) {
        rv.setTextViewText(R.id.title, weatherPresentation.getCityWeather());
        // Draws the condition icon on the left of the title. Zero leaves the other three sides
        // empty.
        rv.setTextViewCompoundDrawables(R.id.title, weatherPresentation.getConditionIcon(), 0, 0, 0);
        rv.setTextViewText(R.id.current_temperature, weatherPresentation.getCityTemp());
        rv.setTextViewText(R.id.temperature_max, weatherPresentation.getCityTempMax());
        rv.setTextViewText(R.id.temperature_min, weatherPresentation.getCityTempMin());
    }

    @Override
    protected void setJokeText(RemoteViews rv) {
        // Same as the medium widget: body only, and nothing changes when no snack is stored.
        final Snack snack = DBHelper.getRandomSnack();
        if (snack != null) {
            snackId = snack.getSnackId();
            rv.setTextViewText(R.id.funny_text, snack.getBody());
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_small;
    }
}
