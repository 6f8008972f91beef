/*
 * Robolectric tests of the home-screen widgets in all four sizes, placed through the shadow
 * AppWidgetManager. The ShadowLauncherAppWidgetManager shadow makes partial updates show up in the
 * views that getViewFor returns. syncOslo stores and syncs one city from the server started in
 * setUp. The tests then read the widget's inflated views and tap it to see which joke id
 * MainActivity receives. They cover the empty state, the switch to the Celsius unit, the refresh
 * spinner's timing and the large widget's forecast grid.
 */
package com.solrovik.funnyordieweather.appwidget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.presentation.IconPresentation;
import com.solrovik.funnyordieweather.presentation.TempPresentation;
import com.solrovik.funnyordieweather.services.SyncDataService;
import com.solrovik.funnyordieweather.ui.activities.MainActivity;
import com.solrovik.funnyordieweather.utils.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLauncherAppWidgetManager.class)
public class WeatherWidgetProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * createWidget instantiates the given provider class and inflates the layout; getViewFor
     * returns the view for that widget id.
     */
    private final ShadowAppWidgetManager launcher = shadowOf(AppWidgetManager.getInstance(app));

    @Before
    public void setUp() {
        // Runs before every test because syncOslo and widget updates read from the server;
        // tearDown's Host.reset undoes it.
        Host.startServer();
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    /** Adds Oslo as the first city and syncs it from the stub server. */
    private long syncOslo() {
        // A hand-built city with only name, l and tz set; it is not a current location, and it is
        // the only city, so it is the first one.
        City city = new City();
        city.setName("Oslo, Norway");
        city.setL("/q/zmw:00000.1.01492");
        city.setTz("Europe/Oslo");
        long id = DBHelper.addCity(city);
        // Only this id is synced; the service does not run until runStartedServices, after which
        // the condition, forecast and jokes are stored.
        SyncDataService.startService(app, Arrays.asList(id));
        Host.runStartedServices();
        return id;
    }

    private String temp(long cityId) {
        // getTemp(app) follows the current unit setting, and TempPresentation formats it the way
        // the widget is expected to show it.
        return TempPresentation.getTemp(String.valueOf(DBHelper.getCondition(cityId).getTemp(app)), app);
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** Taps the widget as the user would and returns the joke id MainActivity is opened with. */
    private int tapSnackId(View widget) {
        // The click fires the pending intent on widget_view; Robolectric records the activity it
        // starts instead of launching it.
        widget.findViewById(R.id.widget_view).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The default of -2 tells a missing extra apart from the -1 that the tiny widget sends.
        return opened.getIntExtra("snackId", -2);
    }

    @Test
    public void eachSizeShowsTheFirstCityAndOpensTheAppOnItsJoke() {
        long id = syncOslo();
        Condition condition = DBHelper.getCondition(id);
        int icon = IconPresentation.getIcon(condition.getWeather(), condition.getWeatherIcon());
        // Providers and layouts are paired by index: 0 tiny, 1 small, 2 medium, 3 large.
        Class<?>[] sizes = {WeatherWidgetProviderTiny.class, WeatherWidgetProviderSmall.class,
                WeatherWidgetProviderMedium.class, WeatherWidgetProviderLarge.class};
        int[] layouts = {R.layout.widget_tiny, R.layout.widget_small, R.layout.widget_medium, R.layout.widget_large};
        for (int i = 0; i < sizes.length; i++) {
            // The raw Class cast is needed because the array holds Class<?>.
            View widget = launcher.getViewFor(launcher.createWidget((Class) sizes[i], layouts[i]));
            assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_view).getVisibility());
            assertEquals(View.GONE, widget.findViewById(R.id.loading_view).getVisibility());
            int snackId = tapSnackId(widget);
            // Only the small layout (index 1) uses current_temperature and a weather title; the
            // other sizes show temperature with an icon image.
            if (i == 1) {
                assertEquals(temp(id), text(widget, R.id.current_temperature));
                assertEquals(condition.getWeather(), text(widget, R.id.title));
            } else {
                assertEquals(temp(id), text(widget, R.id.temperature));
                ImageView image = (ImageView) widget.findViewById(R.id.weather_icon);
                assertEquals(icon, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
            // The tiny widget sends -1 because it shows no joke; every larger size shows the joke
            // body, and the large one (index 3) shows its title too.
            if (i == 0) {
                assertEquals(-1, snackId);
            } else {
                assertEquals(DBHelper.getSnackById(snackId).getBody(), text(widget, R.id.funny_text));
            }
            if (i == 3) {
                assertEquals(DBHelper.getSnackById(snackId).getTitle(), text(widget, R.id.funny_text_title));
            }
        }
    }

    @Test
    public void placedWidgetShowsNoCityUntilASyncAndFollowsTheUnit() {
        // The widget is placed before any city exists, so its first render has no data.
        int widgetId = launcher.createWidget(WeatherWidgetProviderMedium.class, R.layout.widget_medium);
        View widget = launcher.getViewFor(widgetId);
        assertEquals(app.getString(R.string.txt_no_city_error), text(widget, R.id.loading_text));
        assertEquals(View.GONE, widget.findViewById(R.id.widget_view).getVisibility());

        long id = syncOslo();
        // The same widget id is read again after the sync; the merged partial update is what makes
        // widget_view visible.
        widget = launcher.getViewFor(widgetId);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.widget_view).getVisibility());
        assertEquals(temp(id), text(widget, R.id.temperature));

        // Switching to Celsius and calling onConfigurationChanged on a fresh WidgetConfigService
        // re-renders the already placed widget, so the expected value uses getTempC directly.
        SettingManager.setIsFahrenheit(app, false);
        Robolectric.buildService(WidgetConfigService.class).create().get().onConfigurationChanged(new Configuration());
        assertEquals(TempPresentation.getTemp(String.valueOf(DBHelper.getCondition(id).getTempC()), app),
                text(widget, R.id.temperature));
    }

    @Test
    public void refreshSpinsThenShowsANewJoke() {
        syncOslo();
        View widget = launcher.getViewFor(launcher.createWidget(WeatherWidgetProviderMedium.class, R.layout.widget_medium));
        int shown = tapSnackId(widget);
        // Deleting the shown joke from the store means the refresh must pick a different one, so
        // the later assertNotEquals does not depend on chance.
        new Delete().from(Snack.class).where("snack_id = ?", shown).execute();

        widget.findViewById(R.id.progress_refresh).performClick();
        // idle() runs the work the click posted, so the spinner has started before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressBar progress = (ProgressBar) widget.findViewById(R.id.progress_refresh);
        assertTrue(progress.isIndeterminate());
        // The spinner stops exactly 530 ms after the click: it is still indeterminate at 529 ms
        // and stops after one more millisecond.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(529));
        assertTrue(progress.isIndeterminate());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(progress.isIndeterminate());
        int snackId = tapSnackId(widget);
        assertNotEquals(shown, snackId);
        assertEquals(DBHelper.getSnackById(snackId).getBody(), text(widget, R.id.funny_text));
    }

    @Test
    public void largeGridListsTheForecastDaysInTheChosenUnit() {
        long id = syncOslo();
        SettingManager.setIsFahrenheit(app, false);
        // An empty intent is enough to get the factory.
        RemoteViewsFactory factory = Robolectric.buildService(WeatherWidgetRemoteViewsService.class).create().get()
                .onGetViewFactory(new Intent());
        // onDataSetChanged loads the rows; getCount is read only after it.
        factory.onDataSetChanged();
        assertEquals(10, factory.getCount());
        // FORECAST_MIN is the limit the provider uses, so day 1 of this list should match grid
        // item 1.
        Forecastday day = DBHelper.getForecast(id, WeatherWidgetProvider.FORECAST_MIN).get(1);
        // apply with a null parent inflates the RemoteViews into a plain view for reading.
        View item = factory.getViewAt(1).apply(app, null);
        assertEquals(day.getWeekdayShort(), text(item, R.id.day));
        // The unit was set to Celsius above, so the item shows the _c fields passed through
        // TempPresentation.
        assertEquals(TempPresentation.getTemp(day.getHigh_temp_c(), app), text(item, R.id.temperature_max));
        assertEquals(TempPresentation.getTemp(day.getLow_temp_c(), app), text(item, R.id.temperature_min));
        assertEquals(IconPresentation.getIcon(day.getConditions(), day.getIcon()),
                shadowOf(((ImageView) item.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());
    }
}
