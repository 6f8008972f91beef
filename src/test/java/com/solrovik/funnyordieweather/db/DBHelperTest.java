/*
 * Robolectric tests of DBHelper covering city ordering, current-location handling and reordering,
 * and weather rows kept per city and removed with it. A further test checks that jokes are
 * replaced as a whole set. The static helpers build model objects with only the fields the queries
 * under test depend on. Host.reset clears the store after each test.
 */
package com.solrovik.funnyordieweather.db;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.db.model.Hourly;
import com.solrovik.funnyordieweather.db.model.MoonType;
import com.solrovik.funnyordieweather.db.model.Snack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Adds a city the way AddCityActivity does, then marks it synced unless told otherwise. */
    private static long addCity(String name, int synced) {
        // The position is the count of cities stored so far, so each new city goes last; the
        // synced flag decides whether getAllCities(true) lists it.
        City city = new City();
        city.setName(name);
        city.setCurrentLocation(0);
        city.setPosition(DBHelper.getAllCities().size());
        city.setSynced(synced);
        return DBHelper.addCity(city);
    }

    private static long setCurrentLocation(String name) {
        City city = new City();
        city.setName(name);
        city.setCurrentLocation(1);
        // The city is marked as the current location, and the id of the stored row is returned.
        return DBHelper.setCurrentLocation(city);
    }

    private static List<String> names(List<City> cities) {
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        return names;
    }

    private static Hourly hourly(long cityId, long epoch) {
        Hourly hourly = new Hourly();
        hourly.setCityId(cityId);
        // The epoch is stored as a string of seconds; the hourly query compares it with the
        // current time.
        hourly.setEpoch(String.valueOf(epoch));
        return hourly;
    }

    private static Forecastday forecast(long cityId) {
        Forecastday forecastday = new Forecastday();
        forecastday.setCityId(cityId);
        return forecastday;
    }

    private static Condition condition(long cityId, double tempC, int ageOfMoon) {
        Condition condition = new Condition();
        condition.setCityId(cityId);
        condition.setTempC(tempC);
        // The age in days is multiplied as an int before the float division: 0 gives NEW_MOON, and
        // 15 gives 120 / 29.53 ≈ 4.06, rounded to 4, which is FULL_MOON.
        condition.setAgeOfMoon(MoonType.getMoonType(ageOfMoon));
        return condition;
    }

    private static Snack snack(int id, String body) {
        Snack snack = new Snack();
        snack.setSnackId(id);
        snack.setBody(body);
        return snack;
    }

    @Test
    public void citiesListCurrentLocationFirstThenSyncedByPosition() {
        long oslo = addCity("Oslo, Norway", 1);
        assertEquals("Oslo, Norway", DBHelper.getCityById(oslo).getName());
        assertEquals("Oslo, Norway", DBHelper.getFirstCity().getName());
        addCity("Paris, France", 1);
        // Lima is left unsynced, so the synced-only list below leaves it out.
        addCity("Lima, Peru", 0);
        // A partial name finds the stored "Paris, France".
        assertTrue(DBHelper.cityExists("Paris"));

        setCurrentLocation("Bergen, Norway");
        // After two current-location calls only Tromso remains: the total below is 4 (Oslo, Paris,
        // Lima, Tromso), so Bergen was replaced, not added.
        long here = setCurrentLocation("Tromso, Norway");
        // Id -1 stands for the current location.
        assertEquals(here, (long) DBHelper.getCityById(-1).getId());
        assertEquals(Arrays.asList("Tromso, Norway", "Oslo, Norway", "Paris, France"),
                names(DBHelper.getAllCities(true)));
        assertEquals(4, DBHelper.getAllCities().size());
        // The current-location city does not count for cityExists, so the add-city search would
        // not see Tromso as already added.
        assertFalse(DBHelper.cityExists("Tromso"));

        // The menu drags Paris above Oslo
        List<City> menu = DBHelper.getAllCities(true);
        Collections.swap(menu, 1, 2);
        // reorderCities takes the whole list in its new order; the current location stays first in
        // both the list and getFirstCity.
        DBHelper.reorderCities(menu);
        assertEquals(Arrays.asList("Tromso, Norway", "Paris, France", "Oslo, Norway"),
                names(DBHelper.getAllCities(true)));
        assertEquals("Tromso, Norway", DBHelper.getFirstCity().getName());
    }

    @Test
    public void weatherRowsBelongToTheirCity() {
        long oslo = addCity("Oslo, Norway", 1);
        long paris = addCity("Paris, France", 1);
        // Seconds, to match the epoch strings of the hourly rows.
        long now = System.currentTimeMillis() / 1000;

        DBHelper.addCondition(Arrays.asList(condition(oslo, 1, 0), condition(paris, 10, 0)));
        // A second condition for Oslo replaces the first: temperature 2 and moon age 15
        // (FULL_MOON), while Paris keeps 10.
        DBHelper.addCondition(Collections.singletonList(condition(oslo, 2, 15)));
        assertEquals(2, DBHelper.getCondition(oslo).getTempC(), 0);
        assertEquals(MoonType.FULL_MOON, DBHelper.getCondition(oslo).getAgeOfMoon());
        assertEquals(10, DBHelper.getCondition(paris).getTempC(), 0);

        DBHelper.addHourly(Arrays.asList(hourly(oslo, now - 3600), hourly(oslo, now + 3600), hourly(oslo, now + 7200),
                hourly(oslo, now + 10800), hourly(paris, now + 3600)));
        // The past hour is dropped and the limit of 2 cuts the rest, so the earliest future hour,
        // now + 3600, comes first.
        List<Hourly> hours = DBHelper.getHourly(oslo, 2);
        assertEquals(2, hours.size());
        assertEquals(String.valueOf(now + 3600), hours.get(0).getEpoch());
        DBHelper.addForecast(Arrays.asList(forecast(oslo), forecast(oslo), forecast(paris)));
        // The limit of 10 is above the two Oslo rows, and the Paris row is not counted.
        assertEquals(2, DBHelper.getForecast(oslo, 10).size());

        // Removing the city also deletes its hourly and forecast rows, while the Paris rows stay.
        DBHelper.removeItem(DBHelper.getCityById(oslo));
        assertNull(DBHelper.getCityById(oslo));
        assertTrue(DBHelper.getHourly(oslo, 24).isEmpty());
        assertTrue(DBHelper.getForecast(oslo, 10).isEmpty());
        assertEquals(1, DBHelper.getHourly(paris, 24).size());
        assertEquals(1, DBHelper.getForecast(paris, 10).size());
    }

    @Test
    public void snacksAreReplacedAsAWhole() {
        // With no jokes stored the random pick is null.
        assertNull(DBHelper.getRandomSnack());
        DBHelper.addSnacks(Arrays.asList(snack(1, "one"), snack(2, "two")));
        assertEquals("two", DBHelper.getSnackById(2).getBody());
        assertNull(DBHelper.getSnackById(-1));
        assertTrue(Arrays.asList(1, 2).contains(DBHelper.getRandomSnack().getSnackId()));

        // addSnacks replaces the whole set, so snack 1 is gone and the random pick can only be 3.
        DBHelper.addSnacks(Collections.singletonList(snack(3, "three")));
        assertNull(DBHelper.getSnackById(1));
        assertEquals(3, DBHelper.getRandomSnack().getSnackId());
    }
}
