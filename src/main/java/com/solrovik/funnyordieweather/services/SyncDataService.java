/*
 * Downloads weather for a set of cities and stores it through DBHelper, refreshing the snack list
 * first when needed. startService passes explicit city ids, while startServiceAllSync passes only
 * a snack flag, so every saved city except the current one is synced. For each city the full data
 * is fetched once, and its conditions, forecasts and hourly entries are collected into lists that
 * are written in three batch calls after the loop. Then an UpdateEvent is posted and the widgets
 * are refreshed. A city whose observation has neither weather text nor an icon is deleted.
 */
package com.solrovik.funnyordieweather.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrovik.funnyordieweather.appwidget.WidgetHelper;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.db.model.Hourly;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.events.NoDataEvent;
import com.solrovik.funnyordieweather.events.RemoveEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.network.model.CurrentObservation;
import com.solrovik.funnyordieweather.network.model.Forecast;
import com.solrovik.funnyordieweather.network.model.ForecastdayAPI;
import com.solrovik.funnyordieweather.network.model.FullDataAPI;
import com.solrovik.funnyordieweather.network.model.HourlyForecast;
import com.solrovik.funnyordieweather.network.model.MoonPhase;
import com.solrovik.funnyordieweather.network.model.SnacksAPI;
import com.solrovik.funnyordieweather.network.model.Tide;
import com.solrovik.funnyordieweather.network.model.TideSummary;
import com.solrovik.funnyordieweather.utils.NetworkUtils;
import com.solrovik.funnyordieweather.utils.SettingManager;
import com.google.common.primitives.Longs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;

import timber.log.Timber;

public class SyncDataService extends IntentService {

    /**
     * CITY_IDS carries a long[] of city ids, and SYNC_SNACKS a boolean that forces a snack
     * refresh.
     */
    private static final String CITY_IDS = SyncDataService.class.getName() + ":city_ids";
    private static final String SYNC_SNACKS = SyncDataService.class.getName() + ":snacks";

    public SyncDataService() {
        super(SyncDataService.class.getName());
    }

    public static void startService(Context context, List<Long> fullRequestCityIds) {

        // Intents carry a long[] rather than a List; Longs.toArray throws a NullPointerException
        // if any element is null.
        long[] ids = Longs.toArray(fullRequestCityIds);
        context.startService(new Intent(context, SyncDataService.class)
                .putExtra(CITY_IDS, ids));

    }

    public static void startServiceAllSync(Context context) {
        // Runs only when SettingManager allows it, and the last-sync time is recorded when the
        // service is started, not when the sync finishes.
        if (SettingManager.canSync(context)) {
            context.startService(new Intent(context, SyncDataService.class)
                    .putExtra(SYNC_SNACKS, true));
            SettingManager.updateLastSync(context);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Snacks are fetched only when online, and then if none are stored yet or the refresh
            // flag is set.
            if (NetworkUtils.isOnline(this) && (DBHelper.getRandomSnack() == null ||
                    intent.getBooleanExtra(SYNC_SNACKS, false))) {
                syncSnacks();
            }
            long[] cityIds;
            // Explicit ids take priority; without them every saved city is synced.
            if (intent.hasExtra(CITY_IDS)) {
                cityIds = intent.getLongArrayExtra(CITY_IDS);
            } else {
                List<City> cityList = DBHelper.getAllCities();
                if (cityList == null || cityList.isEmpty()) {
                    // With no saved cities it returns without posting any event.
                    return;
                } else {
                    cityIds = new long[cityList.size()];
                    City currentCity = DBHelper.getCurrentCity();
                    // The current location city is skipped; its slot stays 0
                    for (int i = 0; i < cityList.size(); i++) {
                        if (cityList.get(i) != null
                                && (currentCity == null
                                || !cityList.get(i).getId().equals(currentCity.getId()))) {
                            cityIds[i] = cityList.get(i).getId();
                        }
                    }
                }
            }
            // Stops with a "No internet connection" event only when offline and the id array is
            // empty.
            if (!NetworkUtils.isOnline(this) && cityIds.length <= 0) {
                EventBus.getDefault().post(new UpdateEvent(200, "No internet connection"));
                return;
            }
            // The lists collect results across all cities, so an exception partway through the
            // loop discards everything gathered for earlier cities.
            List<Condition> conditions = new ArrayList<>();
            List<Forecastday> forecasts = new ArrayList<>();
            List<Hourly> hourlyList = new ArrayList<>();
            for (int i = 0; i < cityIds.length; i++) {
                City city = DBHelper.getCityById(cityIds[i]);
                if (city != null) {
                    // One request per city, keyed by the value from getL.
                    FullDataAPI api = NetworkHelper.getInstance().getFullData(city.getL());
                    CurrentObservation currentObservation = api.getCurrent_observation();
                    Forecast weatherForecast = api.getForecast();
                    List<HourlyForecast> hourlyForecastList = api.getHourly_forecast();
                    if (currentObservation != null) {
                        // An observation with both weather and icon empty counts as no data: the
                        // city is deleted, NoDataEvent(false) and RemoveEvent are posted, and its
                        // forecasts and hourly entries are skipped.
                        if (TextUtils.isEmpty(currentObservation.getWeather()) &&
                                TextUtils.isEmpty(currentObservation.getIcon())) {
                            DBHelper.removeItem(city.getId());
                            EventBus.getDefault().post(new NoDataEvent(false));
                            EventBus.getDefault().post(new RemoveEvent());
                            continue;
                        }
                        // The city is marked as synced and saved again before its condition is
                        // built.
                        city.setSynced(1);
                        DBHelper.addCity(city);
                        MoonPhase moonPhase = api.getMoon_phase();
                        Tide tide = api.getTide();
                        TideSummary high = null;
                        TideSummary low = null;
                        // Keeps the first high-tide and first low-tide summaries and stops once
                        // both are found; for [Low, High, Low], low is entry 0, high is entry 1
                        // and the loop breaks at entry 2.
                        if (tide.getTideSummary() != null && !tide.getTideSummary().isEmpty()) {
                            for (TideSummary summary : tide.getTideSummary()) {
                                if (high != null && low != null) {
                                    break;
                                }
                                if ("High Tide".equalsIgnoreCase(summary.getData().getType())) {
                                    if (high == null) {
                                        high = summary;
                                    }
                                } else if ("Low Tide".equalsIgnoreCase(summary.getData().getType())) {
                                    if (low == null) {
                                        low = summary;
                                    }
                                }
                            }
                        }
                        // Moon phase and either tide may be null here.
                        conditions.add(Condition.parseFromApi(currentObservation, moonPhase, high,
                                low, city.getId()));
                    }
                    // Forecasts are built only when both the simple and the text forecast are
                    // present.
                    if (weatherForecast != null && weatherForecast.getSimpleforecast() != null &&
                            weatherForecast.getTxt_forecast() != null) {
                        List<ForecastdayAPI> forecastdayAPIList = weatherForecast
                                .getSimpleforecast().getForecastdayAPI();
                        List<ForecastdayAPI> txtForecastList = weatherForecast
                                .getTxt_forecast().getForecastdayAPI();
                        // Text forecasts come in day/night pairs for each simple forecast day
                        int txtForecastIndex = 0;
                        if (forecastdayAPIList != null) {
                            for (int j = 0; j < forecastdayAPIList.size(); j++) {
                                ForecastdayAPI forecastdayAPI = forecastdayAPIList.get(j);
                                // Simple day j takes text entries 2j and 2j+1, so day 2 uses text
                                // entries 4 and 5.
                                ForecastdayAPI dayForecast = txtForecastList.get(txtForecastIndex);
                                ForecastdayAPI nightForecast = txtForecastList.get(txtForecastIndex + 1);
                                forecasts.add(Forecastday.parseFromAPI(forecastdayAPI,
                                        dayForecast, nightForecast,
                                        city.getId()));
                                txtForecastIndex += 2;
                            }
                        }
                    }
                    if (hourlyForecastList != null) {
                        for (HourlyForecast hourlyForecast : hourlyForecastList) {
                            Hourly hourly = Hourly.parseFromAPI(hourlyForecast, city.getId());
                            hourly.setCityId(city.getId());
                            hourlyList.add(hourly);
                        }
                    }
                }
            }
            // Hourly entries, then conditions, then forecasts are written, and only after that are
            // listeners and widgets notified.
            DBHelper.addHourly(hourlyList);
            DBHelper.addCondition(conditions);
            DBHelper.addForecast(forecasts);
            EventBus.getDefault().post(new UpdateEvent());
            WidgetHelper.updateAllWidgets(this);
        } catch (RetrofitError e) {
            if (e.isNetworkError()) {
                EventBus.getDefault().post(new UpdateEvent(200, "No internet connection"));
            } else {
                EventBus.getDefault().post(
                        new UpdateEvent(400, e.getLocalizedMessage()));
            }
            Timber.e(e, SyncDataService.class.getName());
        } catch (Exception e) {
            Timber.e(e, SyncDataService.class.getName());
            EventBus.getDefault().post(
                    new UpdateEvent(400, e.getLocalizedMessage()));
        }
    }

    /**
     * Catches its own errors, so a failed snack download never stops the weather sync that follows
     * it.
     */
    private void syncSnacks() {
        try {
            List<SnacksAPI> snacksAPIs = NetworkHelper.getInstance().getSnacks();
            List<Snack> snacks = new ArrayList<>();
            for (SnacksAPI snacksAPI : snacksAPIs) {
                snacks.add(Snack.parseFromApi(snacksAPI));
            }
            DBHelper.addSnacks(snacks);
        } catch (Exception e) {
            Timber.e(e, SyncDataService.class.getName());
        }
    }
}
