/*
 * Checks a city's weather page inside the main screen. setUp saves Madrid from the test server,
 * opens the screen and keeps its page, the swipe container. The tests pull to refresh for a new
 * joke, change the unit on a page still loading, share the rendered page through a chooser, and
 * check that the analytics SDKs started. Snowplow events are counted in the tracker's event store,
 * read by reflection. Host.reset clears that tracker and the default EventBus after each test.
 */
package com.solrovik.funnyordieweather.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.events.ChangeTempEvent;
import com.solrovik.funnyordieweather.network.NetworkHelper;
import com.solrovik.funnyordieweather.network.model.SnacksAPI;
import com.solrovik.funnyordieweather.ui.activities.MainActivity;
import com.solrovik.funnyordieweather.ui.fragments.WeaterFragment;
import com.solrovik.funnyordieweather.utils.SettingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Collections;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics make BitmapFactory decode the real shared file, so its width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeaterFragmentTest {

    private Activity activity;
    private View page;

    @Before
    public void setUp() {
        Host.startServer();
        City city = City.parseFromApi(NetworkHelper.getInstance().getAutocomplete("Madrid").get(0));
        DBHelper.addCity(city);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        // Madrid is the only saved city, so the first swipe container found is its page.
        page = activity.findViewById(R.id.swipeContainer);
    }

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void pullToRefreshShowsAnotherJokeAndTracksIt() throws Exception {
        long tracked = storedEvents();
        // The newly stored joke is the one a refresh must show; its body is what the page text is
        // compared with.
        SnacksAPI fresh = new com.google.gson.Gson().fromJson("{id: 77, title: 'Fresh', body: 'A new one'}", SnacksAPI.class);
        DBHelper.addSnacks(Collections.singletonList(Snack.parseFromApi(fresh)));
        pullToRefresh(page);
        assertEquals("A new one", text(page, R.id.weather_funny_text));
        assertTrue("the joke reaches Snowplow", waitForEvents(tracked + 1));

        View noCity = addPage(-1); // a page without a city takes a joke too
        pullToRefresh(noCity);
        assertEquals("A new one", text(noCity, R.id.weather_funny_text));
    }

    @Test
    public void unitChangeReachesAPageWhoseForecastIsStillLoading() {
        // The page is added directly and read before any looper idle, so its forecast has not
        // loaded when the unit changes.
        View loading = addPage(DBHelper.getAllCities().get(0).getId());
        String feelsLike = text(loading, R.id.feels_like_text);
        SettingManager.setIsFahrenheit(activity, false);
        // No settle follows the post, so the new text must already be there when post returns,
        // before any loader answers.
        EventBus.getDefault().post(new ChangeTempEvent());
        assertNotEquals(feelsLike, text(loading, R.id.feels_like_text));
    }

    /** A city's page as the pager makes it, before its loaders have answered. */
    private View addPage(long cityId) {
        activity.getFragmentManager().beginTransaction().add(R.id.left_drawer, WeaterFragment.getInstance(cityId, -1)).commit();
        // Runs the add now, so the page's views exist when this returns rather than on a later
        // looper turn.
        activity.getFragmentManager().executePendingTransactions();
        return activity.findViewById(R.id.left_drawer).findViewById(R.id.swipeContainer);
    }

    private static void pullToRefresh(View page) throws Exception {
        // The listener is a private field of SwipeRefreshLayout, so it is read by reflection and
        // called directly, with no swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page)).onRefresh();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheRenderedImageToTheChosenApp() throws Exception {
        // One app is registered for a JPEG send, so the app's chooser dialog lists exactly one
        // entry. Choosing it must start that app's activity.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, mail);

        page.findViewById(R.id.weather_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(0);

        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.mail.Compose", shared.getComponent().getClassName());
        assertEquals("image/jpeg", shared.getType());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("Weather"));
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared Uri's path is read as a file and decoded; 880 pixels is the width the test
        // expects of the rendered image.
        assertEquals(880, BitmapFactory.decodeStream(new FileInputStream(image.getPath())).getWidth());
    }

    @Test
    public void analyticsReachTheSdksInitialisedAtStart() throws Exception {
        assertTrue("Flurry's session started with the screen", FlurryAgent.isSessionActive());
        assertTrue("the city page view reaches Snowplow", waitForEvents(1));
    }

    private static Tracker tracker() throws Exception {
        Field tracker = SnowplowAnalytics.class.getDeclaredField("sTracker");
        tracker.setAccessible(true);
        return (Tracker) tracker.get(null);
    }

    private static long storedEvents() throws Exception {
        // The store must exist before its size is read; a null store fails here with a clear
        // assertion instead.
        assertNotNull(tracker().getEmitter().getEventStore());
        return tracker().getEmitter().getEventStore().getSize();
    }

    private static boolean waitForEvents(long count) throws Exception {
        // Polls up to 100 times at 50 ms, about five seconds, because the stored count can lag
        // behind the tracking call. It returns whether the count was reached.
        for (int i = 0; i < 100 && storedEvents() < count; i++) {
            Thread.sleep(50);
        }
        return storedEvents() >= count;
    }
}
