/*
 * Reads up to FORECAST_DAYS stored forecast days for one city on a background thread, and loads
 * again on every start.
 */
package com.solrovik.funnyordieweather.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Forecastday;

import java.util.List;

public class ForecastLoader extends AsyncTaskLoader<List<Forecastday>> {

    // today and the ten days of the forecast
    private static final int FORECAST_DAYS = 11;

    /**
     * Must be non-null, since loadInBackground reads its id.
     */
    private final City city;

    public ForecastLoader(Context context, City city) {
        super(context);
        this.city = city;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Forecastday> loadInBackground() {
        return DBHelper.getForecast(city.getId(), FORECAST_DAYS);
    }
}
