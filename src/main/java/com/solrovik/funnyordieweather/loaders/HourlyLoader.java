/*
 * Reads the stored hourly forecast for one city on a background thread, asking for up to HOURS
 * entries, and loads again on every start.
 */
package com.solrovik.funnyordieweather.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Hourly;

import java.util.List;

public class HourlyLoader extends AsyncTaskLoader<List<Hourly>> {

    /**
     * One day's worth of hourly entries.
     */
    private static final int HOURS = 24;

    /**
     * Must be non-null; its id selects the rows.
     */
    private final City city;

    public HourlyLoader(Context context, City city) {
        super(context);
        this.city = city;
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<Hourly> loadInBackground() {
        return DBHelper.getHourly(city.getId(), HOURS);
    }
}
