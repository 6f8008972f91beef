/*
 * Tests CurrentLocationService under Robolectric, which has no Play services. fix() puts a
 * do-nothing proxy into the service's private fusedLocationProviderApi field by reflection, calls
 * onLocationChanged, then runs the services this starts. The tests check that a fix becomes the
 * single synced current-location city and is kept on a second fix in the same city. They also
 * check that both a failed Play services connection and a missing one post an UpdateEvent with
 * code 0. Events arrive through EventBus into the events list.
 */
package com.solrovik.funnyordieweather.services;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.events.UpdateEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CurrentLocationServiceTest {

    /**
     * Filled by onEvent in posting order; registered with EventBus in setUp.
     */
    private final List<UpdateEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        Host.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * EventBus calls this public onEvent method by name and parameter type for each UpdateEvent
     * posted while the test runs.
     */
    public void onEvent(UpdateEvent event) {
        events.add(event);
    }

    /** Hands a fix to the service the way Play services' fused provider does (Robolectric has no Play services). */
    private static void fix(double latitude, double longitude) throws Exception {
        CurrentLocationService service = Robolectric.buildService(CurrentLocationService.class).create().get();
        Field fused = CurrentLocationService.class.getDeclaredField("fusedLocationProviderApi");
        fused.setAccessible(true);
        // The proxy answers every call with null, so calls the service makes on the provider do
        // nothing.
        fused.set(service, Proxy.newProxyInstance(FusedLocationProviderApi.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderApi.class}, (proxy, method, args) -> null));
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        service.onLocationChanged(location);
        // Runs the services the fix started, which look up and sync the city.
        Host.runStartedServices();
    }

    @Test
    public void fixBecomesTheSyncedCurrentLocationCity() throws Exception {
        // Paris is stored as the current location but not synced.
        SyncDataServiceTest.addCity("Paris, France", "/q/zmw:00000.1.07156", 1);
        fix(59.95, 10.7);

        City here = DBHelper.getCurrentCity();
        assertEquals("Oslo, Norway", here.getName());
        assertEquals("Europe/Oslo", here.getTz());
        // Only one city remains, so the fix replaced the old current-location Paris instead of
        // adding beside it.
        assertEquals(1, DBHelper.getAllCities().size());
        assertNotNull(DBHelper.getCondition(here.getId()));

        // Another fix in the same city keeps it
        fix(59.9, 10.8);
        // The same id shows the existing row was kept, not deleted and recreated.
        assertEquals(here.getId(), DBHelper.getCurrentCity().getId());
    }

    @Test
    public void failedPlayServicesConnectionFallsBackToTheCityLookup() throws Exception {
        CurrentLocationService service = Robolectric.buildService(CurrentLocationService.class).create().get();
        Field client = CurrentLocationService.class.getDeclaredField("apiClient");
        client.setAccessible(true);
        // A built but never connected client is put into the private apiClient field, so the
        // failure handler has a client to work with.
        client.set(service, new GoogleApiClient.Builder(service).addApi(LocationServices.API).build());
        service.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        assertEquals(0, events.get(0).getCode());
    }

    @Test
    public void withoutPlayServicesAndNoCityPostsUpdate() {
        // Flags 0 and start id 1 run onStartCommand as a plain start.
        Robolectric.buildService(CurrentLocationService.class).create().startCommand(0, 1);
        assertEquals(0, events.get(0).getCode());
        Host.runStartedServices();
        // Running the started services afterwards stores no city.
        assertTrue(DBHelper.getAllCities().isEmpty());
    }
}
