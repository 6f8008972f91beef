/*
 * Background loader that turns a search text into candidate cities from the autocomplete service.
 */
package com.solrovik.funnyordieweather.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.network.model.CityAPI;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import timber.log.Timber;

public class AutoCompleteLoader extends AsyncTaskLoader<List<City>> {

    private final String query;

    public AutoCompleteLoader(Context context, String query) {
        super(context);
        this.query = query;
    }

    @Override
    protected void onStartLoading() {
        // Starts a fresh load every time the loader is started.
        forceLoad();
    }

    @Override
    public List<City> loadInBackground() {
        List<City> cities = new ArrayList<>();
        // An empty or null query returns an empty list without any network call.
        if (TextUtils.isEmpty(query)) {
            return cities;
        }
        try {
            for (CityAPI cityAPI : NetworkHelper.getInstance().getAutocomplete(query)) {
                cities.add(City.parseFromApi(cityAPI));
            }
        } catch (RetrofitError e) {
            Timber.e(e, AutoCompleteLoader.class.getName());
        }
        return cities;
    }
}
