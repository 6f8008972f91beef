/*
 * Resolves a city through NetworkHelper, either from a name and country code or from coordinates,
 * saves it as the current location through DBHelper and starts SyncDataService for its id. The two
 * static startService methods put different extras, and onHandleIntent picks its branch by which
 * extras are present. Intents are handled one at a time on the IntentService worker thread.
 * Network errors become an UpdateEvent with code 200 and other failures code 400.
 */
package com.solrovik.funnyordieweather.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.events.LocationEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.network.model.CityAPI;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;

import timber.log.Timber;

public class GetCityService extends IntentService {

    /**
     * Extra keys are prefixed with the class name so they cannot clash with other extras.
     */
    private static final String CITY_NAME = GetCityService.class.getName() + ":city_name";
    private static final String COUNTRY_CODE = GetCityService.class.getName() + ":country_code";
    private static final String LATITUDE = GetCityService.class.getName() + ":latitude";
    private static final String LONGITUDE = GetCityService.class.getName() + ":longitude";

    public GetCityService() {
        super(GetCityService.class.getName());
    }

    public static void startService(Context context, String cityName, String countryCode) {

        context.startService(new Intent(context, GetCityService.class)
                .putExtra(CITY_NAME, cityName)
                .putExtra(COUNTRY_CODE, countryCode));

    }

    public static void startService(CurrentLocationService context, double latitude, double longitude) {

        context.startService(new Intent(context, GetCityService.class)
                .putExtra(LATITUDE, latitude)
                .putExtra(LONGITUDE, longitude));

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The name branch is checked first, so an intent carrying both kinds of extras is
            // treated as a name lookup.
            if (intent.hasExtra(CITY_NAME)) {
                String cityName = intent.getStringExtra(CITY_NAME);
                String country = intent.getStringExtra(COUNTRY_CODE);
                Map<String, String> params = new HashMap<>();
                params.put("query", cityName);
                params.put("c", country);
                CityAPI cityByLocation = NetworkHelper.getInstance().getCityByLocation(params);
                City city = City.parseFromApi(cityByLocation);
                // The city is flagged with setCurrentLocation(1) before saving, and the id
                // returned by DBHelper.setCurrentLocation drives both the sync and the event.
                city.setCurrentLocation(1);
                long cityId = DBHelper.setCurrentLocation(city);
                SyncDataService.startService(GetCityService.this, Arrays.asList(cityId));
                // Only the name branch posts a LocationEvent carrying the city id.
                EventBus.getDefault().post(new LocationEvent(cityId));
            } else if (intent.hasExtra(LATITUDE) && intent.hasExtra(LONGITUDE)) {
                // The -180 defaults never apply here, because both extras were just checked to be
                // present.
                double latitude = intent.getDoubleExtra(LATITUDE, -180);
                double longitude = intent.getDoubleExtra(LONGITUDE, -180);
                CityAPI locationAPI = NetworkHelper.getInstance().getCityByLocation(latitude,
                        longitude);
                // Builds the display name "city, country", e.g. "Oslo" and "Norway" give "Oslo,
                // Norway", which is then compared with the stored current city.
                locationAPI.setName(locationAPI.getCity() + ", " + locationAPI.getCountry_name());
                City cityDB = DBHelper.getCurrentCity();
                // The same name means the position still maps to the stored city, so that id is
                // only resynced and no new row is written.
                if (cityDB != null && TextUtils.equals(cityDB.getName(), locationAPI.getName())) {
                    SyncDataService.startService(GetCityService.this,
                            Arrays.asList(cityDB.getId()));
                } else {
                    City city = City.parseFromApi(locationAPI);
                    city.setCurrentLocation(1);
                    long cityId = DBHelper.setCurrentLocation(city);
                    SyncDataService.startService(GetCityService.this, Arrays.asList(cityId));
                }
            }
        } catch (RetrofitError e) {
            // isNetworkError separates connection failures from HTTP or conversion errors.
            if (e.isNetworkError()) {
                EventBus.getDefault().post(new UpdateEvent(200, "No internet connection"));
            } else {
                EventBus.getDefault().post(
                        new UpdateEvent(400, e.getLocalizedMessage()));
            }
            Timber.e(e, GetCityService.class.getName());
        } catch (Exception e) {
            Timber.e(e, GetCityService.class.getName());
            EventBus.getDefault().post(
                    new UpdateEvent(400, e.getLocalizedMessage()));
        }
    }
}
