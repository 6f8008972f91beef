/*
 * Reads all stored cities from the database on a background thread, starting a new load each time
 * the loader is started.
 */
package com.solrovik.funnyordieweather.loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;

import java.util.List;

public class CityLoader extends AsyncTaskLoader<List<City>> {

    public CityLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        forceLoad();
    }

    @Override
    public List<City> loadInBackground() {
        return DBHelper.getAllCities(true);
    }
}
