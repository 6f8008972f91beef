/*
 * Largest widget: current weather in the header, a grid of days filled by
 * WeatherWidgetRemoteViewsService, a joke with title and body, and a refresh button. The base
 * class builds the views, and this class adds the grid adapter, the grid click template and the
 * refresh click on top.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;

public class WeatherWidgetProviderLarge extends WeatherWidgetProvider {
    @Override
    protected RemoteViews bindAppWidget(Context context, final AppWidgetManager appWidgetManager, final int appWidgetId, boolean isFirstUpdate) {
        final RemoteViews rv = super.bindAppWidget(context, appWidgetManager, appWidgetId, isFirstUpdate);

        final Intent intent = new Intent(context, WeatherWidgetRemoteViewsService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // make intent unique
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        // The widget id in the data URI gives each instance its own adapter intent instead of a
        // shared one.
        rv.setRemoteAdapter(R.id.daysGridView, intent);

        // Asks the grid to reload its items on every bind, so new forecast data reaches the days.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.daysGridView);

        // Attached after super on every bind, the error states included.
        setOnRefreshClick(context, rv);

        return rv;
    }

    @Override
    protected void bindWeatherData(Context context, RemoteViews rv, WeaterPresentation weatherPresentation) {
        rv.setTextViewText(R.id.day, context.getResources().getString(R.string.txt_now));
        rv.setImageViewResource(R.id.weather_icon, weatherPresentation.getConditionIcon());
        rv.setTextViewText(R.id.temperature, weatherPresentation.getCityTemp());
    }

    @Override
    protected void setOnWidgetClick(Context context, RemoteViews views) {
        super.setOnWidgetClick(context, views);
        // Collection items take a template rather than their own click intent. This one opens the
        // app the same way as the widget body.
        views.setPendingIntentTemplate(R.id.daysGridView, getOpenAppPendingIntent(context));
    }

    @Override
    protected void setJokeText(RemoteViews rv) {
        // With no snack stored, both texts and snackId keep their previous values.
        final Snack snack = DBHelper.getRandomSnack();
        if (snack != null) {
            snackId = snack.getSnackId();
            rv.setTextViewText(R.id.funny_text_title, snack.getTitle());
            rv.setTextViewText(R.id.funny_text, snack.getBody());
        }
    }

    @Override
    protected int getWidgetLayout() {
        return R.layout.widget_large;
    }
}
