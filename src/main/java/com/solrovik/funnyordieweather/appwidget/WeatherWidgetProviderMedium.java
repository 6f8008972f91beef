/*
 * Medium widget: condition icon, current temperature and a joke body without a title. A refresh
 * button is added after the base bind.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;

public class WeatherWidgetProviderMedium extends WeatherWidgetProvider {
    @Override
    protected RemoteViews bindAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean isFirstUpdate) {
        final RemoteViews rv = super.bindAppWidget(context, appWidgetManager, appWidgetId, isFirstUpdate);

        // Added after super, so the button is there even when the base class shows the no-city or
        // loading error.
        setOnRefreshClick(context, rv);

        return rv;
    }

    @Override
    protected void bindWeatherData(Context context, RemoteViews rv, WeaterPresentation weatherPresentation) {
        rv.setImageViewResource(R.id.weather_icon, weatherPresentation.getConditionIcon());
        rv.setTextViewText(R.id.temperature, weatherPresentation.getCityTemp());
    }

    @Override
    protected void setJokeText(RemoteViews rv) {
        // If no snack is stored, nothing changes and snackId keeps its previous value, which is -1
        // on a new instance.
        final Snack snack = DBHelper.getRandomSnack();
        if (snack != null) {
            snackId = snack.getSnackId();
            rv.setTextViewText(R.id.funny_text, snack.getBody());
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_medium;
    }
}
