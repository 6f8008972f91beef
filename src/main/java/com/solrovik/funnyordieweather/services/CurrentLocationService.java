/*
 * Finds the device's position through the fused location provider and hands it to GetCityService,
 * falling back to a city-name lookup when no fix can be had. onStartCommand builds and connects a
 * fresh GoogleApiClient, and onConnected either uses the last known fix or requests low-power
 * updates guarded by a timeout that retries the last fix. The first fix that arrives goes to
 * parseLocation, which starts GetCityService with coordinates and stops this service for the
 * stored startId. Connection suspension, connection failure and exceptions in onConnected route to
 * startCityService instead.
 */
package com.solrovik.funnyordieweather.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;

import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.events.LocationEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CurrentLocationService extends Service implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Update interval, fastest interval and give-up timeout, all in milliseconds: 30 s, 5 s and 20
     * s.
     */
    private static final long INTERVAL = 1000 * 30;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    private static final long LOCATION_TIMEOUT = 1000 * 20;

    /**
     * Id of the latest start request, so stopSelfResult stops the service only if no newer start
     * has arrived since.
     */
    private int startId;

    /**
     * Placeholder name and state passed to startCityService on every fallback path.
     */
    private final String FAKE_CITY = "";
    private final String FAKE_STATE = "";

    private GoogleApiClient apiClient;
    /**
     * Created only when onConnected has no cached fix, and cancelled by onLocationChanged once a
     * real fix arrives.
     */
    private ScheduledExecutorService timeoutExecutor;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        // Without Play services there is no fused location, so it goes straight to the city-name
        // fallback.
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (statusCode == ConnectionResult.SUCCESS) {
            // Disconnects the previous client so a repeated or redelivered start does not leave an
            // old connection still calling back into this service.
            if (apiClient != null) {
                apiClient.disconnect();
            }
            apiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            if (apiClient != null) {
                apiClient.connect();
            }

        } else {
            startCityService(FAKE_CITY, FAKE_STATE);
        }

        // If the process dies before stopSelfResult, the system restarts the service and
        // redelivers the intent, repeating the lookup.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // With fine-location permission missing and no saved cities, it only posts an
            // UpdateEvent and returns before any location call.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) && DBHelper.getAllCities().size() == 0) {
                EventBus.getDefault().post(new UpdateEvent());
                return;
            }
            // Can be null when the provider has no cached fix, which leads to the update request
            // below.
            Location lastLocation = fusedLocationProviderApi.getLastLocation(apiClient);
            if (lastLocation != null) {
                parseLocation(lastLocation);
            } else {
                LocationRequest request = LocationRequest.create();
                request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                request.setInterval(INTERVAL);
                request.setFastestInterval(FASTEST_INTERVAL);

                fusedLocationProviderApi.requestLocationUpdates(apiClient, request, this);

                // Stop waiting for updates after a while and fall back to the last known location
                timeoutExecutor = Executors.newScheduledThreadPool(1);
                // Runs on the executor thread after LOCATION_TIMEOUT: stops the updates, then
                // tries the cached fix once more before falling back to the city lookup.
                timeoutExecutor.schedule(new Runnable() {
                    @Override
                    public void run() {
                        fusedLocationProviderApi.removeLocationUpdates(apiClient,
                                CurrentLocationService.this);
                        Location lastLocation =
                                fusedLocationProviderApi.getLastLocation(apiClient);
                        if (lastLocation != null) {
                            parseLocation(lastLocation);
                        } else {
                            startCityService(FAKE_CITY, FAKE_STATE);
                        }
                    }
                }, LOCATION_TIMEOUT, TimeUnit.MILLISECONDS);
                // shutdown() still lets the already scheduled delayed task run, because that is
                // the default policy of the scheduled executor, and then releases its thread.
                timeoutExecutor.shutdown();
            }
        } catch (Exception e) {
            // Any failure while requesting location falls back to the city lookup and posts an
            // empty LocationEvent.
            Timber.e(e, CurrentLocationService.class.getName());
            startCityService(FAKE_CITY, FAKE_STATE);
            EventBus.getDefault().post(new LocationEvent());
        }
        Timber.d(CurrentLocationService.class.getName(), "onConnected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        fusedLocationProviderApi.removeLocationUpdates(apiClient, this);
        startCityService(FAKE_CITY, FAKE_STATE);
        EventBus.getDefault().post(new LocationEvent());
        Timber.d(CurrentLocationService.class.getName(), "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Removing updates needs a connected client, so it is skipped when the connection never
        // came up.
        if (apiClient.isConnected()) {
            fusedLocationProviderApi.removeLocationUpdates(apiClient, this);
        }
        startCityService(FAKE_CITY, FAKE_STATE);
        EventBus.getDefault().post(new LocationEvent());
        Timber.d(CurrentLocationService.class.getName(), "onConnectionFailed");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (timeoutExecutor != null) {
            // Cancels the pending timeout so it cannot start a second lookup after this fix.
            timeoutExecutor.shutdownNow();
        }
        parseLocation(location);
        // Only one fix is needed per start, so updates stop right after it is handed off.
        fusedLocationProviderApi.removeLocationUpdates(apiClient, this);
        Timber.d(CurrentLocationService.class.getName(), "onLocationChanged");
    }

    private void parseLocation(Location location) {
        GetCityService.startService(CurrentLocationService.this, location.getLatitude()
                , location.getLongitude());

        stopSelfResult(startId);
    }

    /**
     * Posts an UpdateEvent when there is neither a stored current city nor a name, and otherwise
     * looks the city up unless the stored current city's name starts with cityName. For example, a
     * stored "Oslo, Norway" with cityName "Oslo" skips the lookup. It stops the service in every
     * case.
     */
    private void startCityService(String cityName, String stateName) {
        City city = DBHelper.getCurrentCity();
        if (city == null && (cityName == null || cityName.length() == 0)) {
            EventBus.getDefault().post(new UpdateEvent());
        } else  if (city == null || !city.getName().startsWith(cityName)) {
            GetCityService.startService(CurrentLocationService.this, cityName, stateName);
        }
        stopSelfResult(startId);
        Timber.d(CurrentLocationService.class.getName(), "startCityService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only when onStartCommand took the branch without Play services.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        Timber.d(CurrentLocationService.class.getName(), "onDestroy");
    }
}
