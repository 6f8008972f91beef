/*
 * Rebinds every placed widget of the four sizes from the database, for callers outside the widget
 * broadcasts. The provider objects are made only to reach bindAppWidget and getClass; the system
 * does not run them.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

public class WidgetHelper {

    public static void updateAllWidgets(Context context) {
        updateWidget(context, new WeatherWidgetProviderLarge());
        updateWidget(context, new WeatherWidgetProviderMedium());
        updateWidget(context, new WeatherWidgetProviderSmall());
        updateWidget(context, new WeatherWidgetProviderTiny());
    }

    public static void updateWidget(Context context, final WeatherWidgetProvider weatherWidgetProvider) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, weatherWidgetProvider.getClass()));
        for (int appWidgetId : appWidgetIds) {
            // A partial update merges into the views already shown. isFirstUpdate is false, so the
            // joke text is left as it is.
            appWidgetManager.partiallyUpdateAppWidget(appWidgetId, weatherWidgetProvider.bindAppWidget(context, appWidgetManager, appWidgetId, false));
        }
    }

}
