/*
 * Runs MainActivity under Robolectric and checks that the pager puts the current-location city
 * first, then checks that the weather animation matches each shown city's stored icon. open()
 * builds the two-city state with the helpers and services that the app itself uses, and then
 * settles the activity. The preview-button tests check that nothing animates before a city exists.
 * After open(), rain adds particle views and storm plays lightning frames in the sky image. Each
 * test leaves its state to Host.reset in tearDown.
 */
package com.solrovik.funnyordieweather.animation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.services.GetCityService;
import com.solrovik.funnyordieweather.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherAnimationTest {

    /**
     * Set by open() or directly by a test; assertAnimates reads views through it, so an activity
     * must be built before that helper is called.
     */
    private Activity activity;

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no test sees cities, services or server state
        // left by another.
        Host.reset();
    }

    /** Paris added from the search, then Oslo found as the current location; the main screen syncs them. */
    private ViewPager open() {
        // Must come before the autocomplete call on the next line, which asks the server for its
        // results.
        Host.startServer();
        City paris = City.parseFromApi(NetworkHelper.getInstance().getAutocomplete("Paris").get(0));
        // The position is the number of cities already stored, so Paris goes after any existing
        // ones (0 on an empty store).
        paris.setPosition(DBHelper.getAllCities().size());
        DBHelper.addCity(paris);
        // GetCityServiceTest shows that this service, once run, stores the named city as the
        // current location with its condition; runStartedServices on the next line is what
        // actually runs it.
        GetCityService.startService(RuntimeEnvironment.getApplication(), "Oslo", "NO");
        Host.runStartedServices();
        // setup() drives the activity through create, start and resume, so the pager and its
        // adapter exist before settle runs pending work.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * The page whose left edge equals the pager's scroll offset is the one on screen; during a
     * scroll no page lines up and the result is null.
     */
    private static String shownCity(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return ((TextView) page.findViewById(R.id.weather_city_name)).getText().toString();
            }
        }
        return null;
    }

    /** Particles fall for rain, snow and storms; otherwise the sky image of the icon shows. */
    private void assertAnimates(City city) {
        String icon = DBHelper.getCondition(city.getId()).getWeatherIcon();
        // With nothing animating the content view holds only the activity's layout
        // (previewButtonsWaitForACity expects exactly 1), so any extra child counts as a falling
        // particle.
        int particles = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() - 1;
        // matches() must cover the whole icon name, so "rain" and "chancerain" expect particles
        // but a name such as "chancesnow" does not.
        assertEquals(icon, icon.matches("snow|tstorms|rain|chancerain"), particles > 0);
        if (particles == 0) {
            ImageView sky = (ImageView) activity.findViewById(R.id.weather_image_cloud1);
            // The drawable's creation resource id is turned back into its entry name, such as
            // "fog1", so it can be compared with a pattern.
            String image = activity.getResources().getResourceEntryName(shadowOf(sky.getDrawable()).getCreatedFromResId());
            assertEquals(View.VISIBLE, sky.getVisibility());
            // "partlycloudy" is tested before endsWith("cloudy") because it also ends that way;
            // e.g. "mostlycloudy" gives "clouds", "partlycloudy" gives "cloud3", and "clear"
            // accepts either "sun" or "stars".
            assertTrue(icon + " " + image, image.matches(icon.equals("fog") ? "fog1" : icon.equals("partlycloudy")
                    ? "cloud3" : icon.endsWith("cloudy") ? "clouds" : "sun|stars"));
        }
    }

    @Test
    public void pagerShowsCurrentLocationFirstAndAnimatesTheShownCitysWeather() {
        ViewPager pager = open();
        // As DBHelperTest shows, the current location comes first and synced cities follow by
        // position, so index 0 is Oslo and index 1 is Paris, matching the pager pages.
        List<City> cities = DBHelper.getAllCities(true);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Oslo, Norway", shownCity(pager));
        assertAnimates(cities.get(0));

        // setCurrentItem scrolls smoothly, so the next loop runs 60 frames of 16 ms (about 960 ms)
        // on the main looper; without it shownCity would still report Oslo or null.
        pager.setCurrentItem(1);
        for (int i = 0; i < 60; i++) { // plays the display, which draws the pager as it scrolls
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        assertEquals("Paris, France", shownCity(pager));
        assertAnimates(cities.get(1));
    }

    @Test
    public void previewButtonsWaitForACity() {
        // No open() call here, so no city is stored when the button is tapped.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.storm).performClick();
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void previewButtonsReplayRainThenStormLightningForTheFirstCity() {
        open();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        activity.findViewById(R.id.rain).performClick();
        // Rain adds four particle views on top of the activity's layout.
        assertEquals(1 + 4, content.getChildCount());

        activity.findViewById(R.id.storm).performClick();
        ImageView sky = (ImageView) activity.findViewById(R.id.weather_image_cloud1);
        // These are the first frames of three lightning sequences; seeing two different ones
        // proves that more than one flash started.
        List<Integer> firstFrames = Arrays.asList(R.drawable.lightening_1, R.drawable.lightening_2_1,
                R.drawable.lightening_3_1);
        Set<Integer> flashes = new HashSet<>();
        // The loop polls for up to 400 × 25 ms = 10 s of main-looper time and stops early once two
        // distinct first frames have been seen.
        for (int i = 0; i < 400 && flashes.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Drawable frame = sky.getDrawable();
            if (frame != null && firstFrames.contains(shadowOf(frame).getCreatedFromResId())) {
                flashes.add(shadowOf(frame).getCreatedFromResId());
            }
        }
        assertEquals(View.VISIBLE, sky.getVisibility());
        assertEquals(2, flashes.size());
        // Four particle views are still present after the storm preview.
        assertEquals(1 + 4, content.getChildCount());
    }
}
