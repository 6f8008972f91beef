/*
 * Feeds forecast rows to a home-screen widget's collection view. The service gives each request a
 * ForecastViewsFactory. The widget framework calls onDataSetChanged to reload the list from the
 * database, then calls getCount and getViewAt to build one RemoteViews row per day.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.presentation.IconPresentation;
import com.solrovik.funnyordieweather.presentation.TempPresentation;

import java.util.ArrayList;
import java.util.List;

public class WeatherWidgetRemoteViewsService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ForecastViewsFactory(getApplicationContext());
    }

    private static class ForecastViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private List<Forecastday> forecastDays = new ArrayList<>();

        public ForecastViewsFactory(Context context) {
            this.context = context;
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            final City city = DBHelper.getFirstCity();
            // Uses the first stored city and at most WeatherWidgetProvider.FORECAST_MIN days. With
            // no stored city the list is empty, so getCount returns 0 and the widget shows no
            // rows.
            forecastDays = city == null ? new ArrayList<Forecastday>() : DBHelper.getForecast(city.getId(), WeatherWidgetProvider.FORECAST_MIN);
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return forecastDays.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // position must be below getCount; the list is replaced only in onDataSetChanged.
            final Forecastday item = forecastDays.get(position);
            final RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_grid_item);
            rv.setTextViewText(R.id.day, item.getWeekdayShort());
            rv.setImageViewResource(R.id.weather_icon, IconPresentation.getIcon(item.getConditions(), item.getIcon()));
            // Both temperatures are taken and formatted with the context, which TempPresentation
            // and the day item use to pick the displayed value.
            rv.setTextViewText(R.id.temperature_max, TempPresentation.getTemp(item.getHighTemp(context), context));
            rv.setTextViewText(R.id.temperature_min, TempPresentation.getTemp(item.getLowTemp(context), context));
            // An empty fill-in intent makes a tap on any row fire the widget's template pending
            // intent with no extras added.
            rv.setOnClickFillInIntent(R.id.grid_item, new Intent());
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the framework show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
