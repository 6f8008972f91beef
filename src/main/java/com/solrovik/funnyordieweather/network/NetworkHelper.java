/*
 * Wraps the weather, autocomplete and snacks HTTP services as synchronous Retrofit calls behind
 * one lazily created instance. The constructor builds three RestAdapters. Each endpoint can be
 * replaced with a system property, which is read only when the instance is created. The weather
 * and autocomplete clients share one property, so setting it points both at the same host. Calls
 * run on the caller's thread and throw RetrofitError on network or HTTP failure.
 */
package com.solrovik.funnyordieweather.network;

import com.solrovik.funnyordieweather.BuildConfig;
import com.solrovik.funnyordieweather.network.model.AutocompleteResult;
import com.solrovik.funnyordieweather.network.model.CityAPI;
import com.solrovik.funnyordieweather.network.model.FullDataAPI;
import com.solrovik.funnyordieweather.network.model.LocationAPI;
import com.solrovik.funnyordieweather.network.model.SnacksAPI;

import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public class NetworkHelper {

    /**
     * These are system property names. Setting one before the first getInstance call replaces that
     * client's default endpoint.
     */
    private static final String WUNDERGROUND_URL = "funnyordieweather.wunderground.url";
    private static final String SNACKS_URL = "funnyordieweather.snacks.url";

    private static NetworkHelper instance;

    private final WeatherApi weatherApi;
    private final WeatherApi autocompleteApi;
    private final SnacksApi snacksApi;

    interface WeatherApi {

        /**
         * Two overloads use the same path. One sends arbitrary query parameters; the other sends a
         * single query parameter.
         */
        @GET("/aq")
        AutocompleteResult getAutocomplete(@QueryMap Map<String, String> params);

        @GET("/aq")
        AutocompleteResult getAutocomplete(@Query("query") String query);

        @GET("/api/{key}/geolookup/q/{latitude},{longitude}.json")
        LocationAPI getGeolookup(@Path("key") String key, @Path("latitude") double latitude,
                                 @Path("longitude") double longitude);

        /**
         * l is substituted without URL encoding, so characters such as slashes in it stay part of
         * the path.
         */
        @GET("/api/{key}/conditions/forecast10day/hourly/astronomy/tide{l}.json")
        FullDataAPI getFullData(@Path("key") String key, @Path(value = "l", encode = false) String l);
    }

    interface SnacksApi {

        @GET("/snacks")
        List<SnacksAPI> getSnacks();
    }

    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    private NetworkHelper() {
        weatherApi = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(WUNDERGROUND_URL, "http://api.wunderground.com"))
                .build().create(WeatherApi.class);
        autocompleteApi = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(WUNDERGROUND_URL, "http://autocomplete.wunderground.com"))
                .build().create(WeatherApi.class);
        snacksApi = new RestAdapter.Builder()
                .setEndpoint(System.getProperty(SNACKS_URL, "http://snacks.weather-app.example"))
                .build().create(SnacksApi.class);
    }

    /**
     * Takes the first autocomplete match. An empty result list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public CityAPI getCityByLocation(Map<String, String> params) {
        return autocompleteApi.getAutocomplete(params).getResults().get(0);
    }

    public CityAPI getCityByLocation(double latitude, double longitude) {
        // The API key from BuildConfig and both coordinates all go into the request path.
        return weatherApi.getGeolookup(BuildConfig.WundergroundAPI, latitude, longitude).getLocation();
    }

    public FullDataAPI getFullData(String l) {
        return weatherApi.getFullData(BuildConfig.WundergroundAPI, l);
    }

    public List<SnacksAPI> getSnacks() {
        return snacksApi.getSnacks();
    }

    public List<CityAPI> getAutocomplete(String query) {
        return autocompleteApi.getAutocomplete(query).getResults();
    }
}
