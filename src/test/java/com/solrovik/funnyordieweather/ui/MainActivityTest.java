/*
 * Checks the main screen, a pager with one page per saved city, against data from the test server.
 * open() saves cities as the search screen would and starts the screen, and page() finds a built
 * page by the name it shows. One test compares a page's texts with a WeaterPresentation built from
 * the same stored rows. The other works the side menu's list to select a city, toggle the unit,
 * drag-reorder and delete.
 */
package com.solrovik.funnyordieweather.ui;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;
import com.solrovik.funnyordieweather.ui.activities.MainActivity;
import com.solrovik.funnyordieweather.utils.SettingManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by open(), which each test calls first; read afterwards to find views and build the
     * presentation.
     */
    private Activity activity;

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Adds the cities as the search screen finds them, then opens the app's main screen, which syncs them. */
    private ViewPager open(String... names) {
        Host.startServer();
        for (String name : names) {
            // The first autocomplete answer is saved, as the search screen does on a tap.
            // Positions follow the call order, so open("Paris", "London") gives Paris 0 and London
            // 1.
            City city = City.parseFromApi(NetworkHelper.getInstance().getAutocomplete(name).get(0));
            city.setPosition(DBHelper.getAllCities().size());
            DBHelper.addCity(city);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The screen's sync runs in loaders and started services, which only a settle carries
        // through.
        Host.settle();
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** The pager's page of the named city. */
    private static View page(ViewPager pager, String name) {
        // Only pages the pager has already built are its children. A city too far from the current
        // item is therefore not found, and the assertion error is thrown.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (name.equals(text(page, R.id.weather_city_name))) {
                return page;
            }
        }
        throw new AssertionError("no page of " + name);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void cityPageShowsItsWeatherAndTidesOnlyWhereThereAreSome() {
        View page = page(open("Paris", "London"), "Paris, France");
        City city = DBHelper.getAllCities(true).get(0);
        Condition condition = DBHelper.getCondition(city.getId());
        // The expected strings come from the app's own formatting of the same stored condition and
        // first forecast day, so the checks hold whatever values the server returns.
        WeaterPresentation presentation = new WeaterPresentation(activity, condition, city);
        presentation.setForecastday(DBHelper.getForecast(city.getId(), 1).get(0));
        assertEquals(presentation.getCityWeather(), text(page, R.id.weather_title));
        assertEquals(presentation.getCityTemp(), text(page, R.id.weather_temp));
        assertEquals(presentation.getCityTempMax(), text(page, R.id.weather_temp_max));
        assertEquals(presentation.getHumidity(), text(page, R.id.humidity_text));
        assertEquals(presentation.getSunrise(), text(page, R.id.sunrice_text));
        assertFalse(text(page, R.id.weather_funny_text).isEmpty());
        // Nine daily and 24 hourly rows come from the server's Paris data. The tide rows stay
        // hidden for Paris and show for London.
        assertEquals(9, ((RecyclerView) page.findViewById(R.id.weather_forecast)).getAdapter().getItemCount());
        assertEquals(24, ((RecyclerView) page.findViewById(R.id.weather_hour)).getAdapter().getItemCount());
        assertEquals(View.GONE, page.findViewById(R.id.high_tide_row).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.low_tide_row).getVisibility());
        page = page((ViewPager) activity.findViewById(R.id.pager), "London, United Kingdom");
        assertEquals(View.VISIBLE, page.findViewById(R.id.high_tide_row).getVisibility());
    }

    @Test
    public void menuSelectsReordersDeletesAndTogglesTheUnit() {
        ViewPager pager = open("Paris", "London", "Oslo");
        page(pager, "Paris, France").findViewById(R.id.menu_btn).performClick();
        Host.settle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.city_list);
        // Three cities give four rows. Positions 0 to 2 are the cities in saved order, and
        // position 3 holds the unit button clicked below.
        assertEquals(4, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cityFrame).performClick();
        // Idling a second of looper time lets the delayed page change run before the pager is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        // Recorded before the toggle. Afterwards the setting reads Celsius, and the same page must
        // show another temperature without being reopened.
        String fahrenheit = text(page(pager, "London, United Kingdom"), R.id.weather_temp);
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.change_temp_btn).performClick();
        Host.settle();
        assertFalse(SettingManager.isFahrenheit(activity));
        assertNotEquals(fahrenheit, text(page(pager, "London, United Kingdom"), R.id.weather_temp));

        View row = list.findViewHolderForAdapterPosition(1).itemView;
        float x = row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // A press held for a second of looper time starts dragging London's row. The moves go 0.6
        // and 1.2 row heights up and the release 1.8, which puts it above Paris, so London is
        // saved first.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 1; i < 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), i < 3 ? MotionEvent.ACTION_MOVE
                    : MotionEvent.ACTION_UP, x, y - i * row.getHeight() * 0.6f, 0));
        }
        Host.settle();
        assertEquals("London, United Kingdom", DBHelper.getAllCities().get(0).getName());

        // Deleting a row of the three leaves two cities, and the pager must drop to two pages as
        // well.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete).performClick();
        Host.settle();
        assertEquals(2, DBHelper.getAllCities().size());
        assertEquals(2, pager.getAdapter().getCount());
    }
}
