/*
 * Lets the user search for a city and add it to the stored list. Text typed into the action-bar
 * search view is passed in a Bundle to restart loader 0. The AutoCompleteLoader result is then
 * shown in the list through a fresh AddCityAdapter. Tapping a result stores the city unless one
 * with the same name exists, starts a data sync for its new id and closes the screen; a duplicate
 * only shows an alert. A shared Timer delays searches while typing and is cancelled when the
 * activity is destroyed.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.FlurryEvents;
import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.loaders.AutoCompleteLoader;
import com.solrovik.funnyordieweather.services.SyncDataService;
import com.solrovik.funnyordieweather.ui.adapters.AddCityAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AddCityActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<City>>, AdapterView.OnItemClickListener {

    /**
     * Bundle key that carries the query from the search listeners to onCreateLoader.
     */
    private final static String SEARCH_QUERY = "search_query";

    private ListView listView;
    private AddCityAdapter adapter;
    /**
     * Created on the first text change and reused for every later delay; cancelled in onDestroy.
     */
    private Timer timer;
    private long cityId;

    @Override
    protected int getLayoutResource() {
        return R.layout.add_city_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = (ListView) findViewById(R.id.add_list);
        listView.setOnItemClickListener(this);
        // The first load gets no Bundle, so the loader starts with an empty query.
        getSupportLoaderManager().initLoader(0, null, this);
        FlurryAgent.logEvent(FlurryEvents.CityAddPageView);
        SnowplowAnalytics.trackAddCityScreenView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        MenuItem item = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                final Bundle bundle = new Bundle();
                bundle.putString(SEARCH_QUERY, s);
                // Reusing id 0 makes restartLoader drop the previous search and start one for the
                // submitted text.
                getSupportLoaderManager().restartLoader(0, bundle, AddCityActivity.this);
                return true;
            }

            @Override
            public boolean onQueryTextChange(final String s) {

                if (timer == null) timer = new Timer();
                // Each change schedules its own task that fires 500 ms later; typing "abc" queues
                // three tasks, each restarting the loader with the text it captured.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Timer tasks run on the Timer's background thread, so the loader restart
                        // is handed back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final Bundle bundle = new Bundle();
                                bundle.putString(SEARCH_QUERY, s);
                                getSupportLoaderManager().restartLoader(0, bundle, AddCityActivity.this);
                            }
                        });
                    }
                }, 500);
                return true;
            }
        });
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Add a city or ZIP code");
        searchView.requestFocus();
        // Posted so the keyboard request runs after the search view has been set up and given
        // focus.
        searchView.post(new Runnable() {
            @Override
            public void run() {
                showSoftInputUnchecked();
            }
        });
        return true;
    }


    // Hack for the show of soft keyboard when SearchView expand
    // Use reflections for showSoftInputUnchecked() method
    private void showSoftInputUnchecked(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null){
            Method method = null;
            try {
                // Looks the method up at run time by name and (int, ResultReceiver) signature; if
                // it is absent, method stays null and no keyboard is requested.
                method = imm.getClass().getMethod("showSoftInputUnchecked", int.class, ResultReceiver.class);
            } catch (NoSuchMethodException e) {
            }
            if (method != null) {
                try {
                    // Called with flags 0 and no result receiver; a failure during the call is
                    // swallowed and the keyboard stays as it was.
                    method.invoke(imm, 0, null);
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // The home button acts as back; any other item falls through to the base class.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling discards pending search tasks, so none can restart the loader after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public Loader<List<City>> onCreateLoader(int i, Bundle bundle) {
        // Falls back to an empty query when no Bundle was given, as in the initial load.
        String search = "";
        if (bundle != null)
            search = bundle.getString(SEARCH_QUERY);
        return new AutoCompleteLoader(this, search);
    }

    @Override
    public void onLoadFinished(Loader<List<City>> objectLoader, List<City> cities) {
        // The old adapter is emptied, and every load result gets a new adapter instead of updating
        // the existing one.
        if (adapter != null) adapter.clear();
        adapter = null;
        adapter = new AddCityAdapter(this, cities);
        listView.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader<List<City>> objectLoader) {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        City city = adapter.getItem(i);
        // Duplicates are detected by city name only.
        if (!DBHelper.cityExists(city.getName())) {
            city.setCurrentLocation(0);
            // The position equals the current city count, so the new city goes after the last one;
            // with 3 stored cities it gets position 3.
            city.setPosition(DBHelper.getAllCities().size());
            cityId = DBHelper.addCity(city);
            // Sync is requested only for the newly inserted id.
            SyncDataService.startService(this, Arrays.asList(cityId));
            Map<String, String> params = new HashMap<String, String>();
            params.put("city_name", city.getName());
            FlurryAgent.logEvent(FlurryEvents.CitySearchSelection, params);
            SnowplowAnalytics.trackAddCity(city.getName());
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Non-cancelable dialog whose OK button only dismisses it, leaving the user on the
            // search screen.
            builder.setTitle(R.string.city_exist).setMessage(R.string.city_exist_message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
