/*
 * Runs GetCityService with the partial name "Ber" and country code "DE" against the server Host
 * starts, then checks the result. The checks cover the stored current-location city (Berlin, with
 * its l path), the LocationEvent posted with that city's id, and that a condition was synced for
 * it. EventBus delivers events to onEvent, and Host.reset clears everything after the test.
 */
package com.solrovik.funnyordieweather.services;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.events.LocationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class GetCityServiceTest {

    private final List<LocationEvent> events = new ArrayList<>();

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
     * EventBus calls this by name and parameter type for each LocationEvent posted.
     */
    public void onEvent(LocationEvent event) {
        events.add(event);
    }

    @Test
    public void cityByNameAndCountryBecomesTheCurrentLocation() {
        // A partial name plus a country code is enough for the service to settle on a single city.
        GetCityService.startService(RuntimeEnvironment.getApplication(), "Ber", "DE");
        Host.runStartedServices();

        City here = DBHelper.getCurrentCity();
        assertEquals("Berlin, Germany", here.getName());
        assertEquals("/q/zmw:00000.1.10384", here.getL());
        assertEquals((long) here.getId(), events.get(0).getCityId());
        assertNotNull(DBHelper.getCondition(here.getId()));
    }
}
