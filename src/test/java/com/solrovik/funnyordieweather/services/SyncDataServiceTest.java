/*
 * Tests SyncDataService against the server Host starts. The checks cover what a sync stores per
 * city (condition, ten paired forecast days, 36 hours, tides) and the jokes. They also cover that
 * a city the server has no data for is removed with a NoDataEvent, that an unreachable server
 * posts UpdateEvent code 200, and that an all-city sync skips the current location and does not
 * restart right away. The addCity helper is shared with CurrentLocationServiceTest.
 */
package com.solrovik.funnyordieweather.services;

import android.app.Application;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.events.NoDataEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.network.model.ForecastdayAPI;
import com.solrovik.funnyordieweather.network.model.FullDataAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncDataServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds both UpdateEvent and NoDataEvent objects in the order they were posted.
     */
    private final List<Object> events = new ArrayList<>();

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
     * EventBus picks between the two onEvent overloads by parameter type.
     */
    public void onEvent(UpdateEvent event) {
        events.add(event);
    }

    public void onEvent(NoDataEvent event) {
        events.add(event);
    }

    /** Adds a city the way AddCityActivity does: not yet synced. */
    static long addCity(String name, String l, int currentLocation) {
        City city = new City();
        city.setName(name);
        city.setL(l);
        city.setCurrentLocation(currentLocation);
        return DBHelper.addCity(city);
    }

    @Test
    public void storesWhatTheServerGaveForEachCityAndTheJokes() {
        long london = addCity("London, United Kingdom", "/q/zmw:00000.1.03772", 0);
        long berlin = addCity("Berlin, Germany", "/q/zmw:00000.1.10384", 0);
        SyncDataService.startService(app, Arrays.asList(london, berlin));
        Host.runStartedServices();

        for (long id : new long[]{london, berlin}) {
            // The expected values are fetched again from the same server for the city's l path.
            FullDataAPI api = NetworkHelper.getInstance().getFullData(DBHelper.getCityById(id).getL());
            assertEquals(1, DBHelper.getCityById(id).getSynced());
            Condition condition = DBHelper.getCondition(id);
            assertEquals(api.getCurrent_observation().getWeather(), condition.getWeather());
            assertEquals(api.getMoon_phase().getPhaseofMoon(), condition.getPhaseofMoon());
            List<Forecastday> days = DBHelper.getForecast(id, 20);
            List<ForecastdayAPI> texts = api.getForecast().getTxt_forecast().getForecastdayAPI();
            assertEquals(10, days.size());
            // The text forecast holds two entries per stored day: entry 2j supplies title1 and
            // entry 2j+1 supplies fcttext_metric2, so 20 entries make 10 days.
            for (int j = 0; j < 10; j++) {
                assertEquals(texts.get(2 * j).getTitle(), days.get(j).getTitle1());
                assertEquals(texts.get(2 * j + 1).getFcttext_metric(), days.get(j).getFcttext_metric2());
            }
            // The limit of 100 is above 36, so no row is cut.
            assertEquals(36, DBHelper.getHourly(id, 100).size());
        }
        // London is on the coast, Berlin has no tides
        assertTrue(DBHelper.getCondition(london).getHigh_tide_height().endsWith(" ft"));
        // Berlin, with no tides, keeps its tide fields null.
        assertNull(DBHelper.getCondition(berlin).getLow_tide_pretty());
        // The server's first joke is stored with snack id 1.
        assertEquals(NetworkHelper.getInstance().getSnacks().get(0).getTitle(), DBHelper.getSnackById(1).getTitle());
        // Code 0 marks a successful sync.
        assertEquals(0, ((UpdateEvent) events.get(0)).getCode());
    }

    @Test
    public void cityWithoutWeatherDataIsRemoved() {
        // An l path the server has no weather for.
        long nowhere = addCity("Nowhere, Atlantis", "/q/zmw:00000.9.99999", 0);
        SyncDataService.startService(app, Arrays.asList(nowhere));
        Host.runStartedServices();

        assertNull(DBHelper.getCityById(nowhere));
        // The NoDataEvent carries isHasData false.
        assertFalse(((NoDataEvent) events.get(0)).isHasData());
    }

    @Test
    public void unreachableServerPostsNoConnection() throws Exception {
        // The URL property is saved and the NetworkHelper singleton cleared, so the next
        // getInstance builds a client for port 1 on the local host.
        String url = System.getProperty("funnyordieweather.wunderground.url");
        Field instance = NetworkHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        System.setProperty("funnyordieweather.wunderground.url", "http://127.0.0.1:1");
        instance.set(null, null);
        try {
            SyncDataService.startService(app, Arrays.asList(addCity("Oslo, Norway", "/q/zmw:00000.1.01492", 0)));
            Host.runStartedServices();
        } finally {
            System.setProperty("funnyordieweather.wunderground.url", url);
            instance.set(null, null);
        }
        // A failed connection is reported with code 200 instead of 0.
        assertEquals(200, ((UpdateEvent) events.get(0)).getCode());
    }

    @Test
    public void fullSyncRunsAtMostOnceAnHourAndSkipsTheCurrentLocation() {
        // Oslo is the current location, which the all-city sync leaves out.
        long here = addCity("Oslo, Norway", "/q/zmw:00000.1.01492", 1);
        long paris = addCity("Paris, France", "/q/zmw:00000.1.07156", 0);
        SyncDataService.startServiceAllSync(app);
        Host.runStartedServices();
        assertNotNull(DBHelper.getCondition(paris));
        // The current-location city got no condition, while Paris and the jokes were synced.
        assertNull(DBHelper.getCondition(here));
        assertNotNull(DBHelper.getRandomSnack());

        SyncDataService.startServiceAllSync(app);
        // A second call straight after the first starts no service at all.
        assertNull(shadowOf(app).getNextStartedService());
    }
}
