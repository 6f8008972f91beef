/*
 * Runs the city search screen under Robolectric against the test server that Host starts. A query
 * in the search box fills the result list through a loader. Tapping a result closes the screen and
 * starts a service that saves the city with its condition. Tapping a city that is already saved
 * shows a dialog instead.
 */
package com.solrovik.funnyordieweather.ui;

import android.app.AlertDialog;
import android.support.v4.content.Loader;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.ui.activities.AddCityActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCityActivityTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    /**
     * Searches depth-first in child order and returns the first view of the type, the given view
     * included, or null. The search box is reached this way from the decor view, not by an id.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Submits the query in the opened screen's search box; waits out the search-as-you-type timer too. */
    private static ListView search(AddCityActivity activity, String query) {
        // Settling first lets the screen's opening loaders finish before the query is set.
        Host.settle();
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery(query, true);
        Host.settle();
        // Each settle takes about a second of real time, so two of them outlast the typing delay
        // and the loader it restarts before the list is read.
        Host.settle();
        return (ListView) activity.findViewById(R.id.add_list);
    }

    @Test
    public void searchListsCitiesTapAddsAndSyncsItAndASecondTapSaysItExists() throws Exception {
        Host.startServer();
        AddCityActivity activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        ListView list = search(activity, "");
        assertEquals("an empty query lists nothing", 0, list.getAdapter().getCount());

        Loader<?> shown = activity.getSupportLoaderManager().getLoader(0);
        // Typing without submitting, then sleeping without idling the main looper, leaves whatever
        // the typing posted there queued. Loader 0 must still be the same object, so a restart
        // done from another thread fails here.
        find(activity.getWindow().getDecorView(), SearchView.class).setQuery("Be", false);
        Thread.sleep(700);
        assertSame("typing restarts the search on the main thread", shown, activity.getSupportLoaderManager().getLoader(0));

        list = search(activity, "Ber");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bergen, Norway", ((City) list.getAdapter().getItem(0)).getName());
        // Position 1 is the second result for "Ber", after Bergen, and tapping it must finish the
        // screen.
        list.performItemClick(null, 1, 1);
        assertTrue(activity.isFinishing());
        // The saving service was only recorded when it was started; running it here writes the
        // city and its condition.
        Host.runStartedServices();
        City added = DBHelper.getAllCities(true).get(0);
        assertEquals("Berlin, Germany", added.getName());
        assertNotNull(DBHelper.getCondition(added.getId()));

        // A new screen on the same database lists the saved Berlin first for "Berl". Tapping it
        // gives the exists dialog, and the count stays at 1.
        activity = Robolectric.buildActivity(AddCityActivity.class).setup().get();
        search(activity, "Berl").performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("City exists", shadowOf(dialog).getTitle().toString());
        assertEquals(1, DBHelper.getAllCities().size());
    }
}
