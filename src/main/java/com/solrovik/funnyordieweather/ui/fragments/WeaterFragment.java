/*
 * Shows the current weather, a joke and hourly and daily forecasts for one city read from
 * DBHelper, and lets the host activity share the page or open its menu. getInstance puts the city
 * id and joke id in the arguments. onViewCreated binds every view, and onActivityCreated, which
 * Android calls after it, runs fillData to build a WeaterPresentation and fill those views, then
 * starts two loaders whose callbacks fill the RecyclerViews. onResume registers with EventBus,
 * refills the page and restarts any stopped loader; onPause undoes both. The host activity must
 * implement WeatherCallbacks, which receives share, menu and colour calls.
 */
package com.solrovik.funnyordieweather.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Loader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.FlurryEvents;
import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;
import com.solrovik.funnyordieweather.appwidget.WidgetHelper;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Forecastday;
import com.solrovik.funnyordieweather.db.model.Hourly;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.events.ChangeTempEvent;
import com.solrovik.funnyordieweather.events.LocationEvent;
import com.solrovik.funnyordieweather.events.RestoreEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.loaders.ForecastLoader;
import com.solrovik.funnyordieweather.loaders.HourlyLoader;
import com.solrovik.funnyordieweather.presentation.TempPresentation;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;
import com.solrovik.funnyordieweather.ui.UIUtils;
import com.solrovik.funnyordieweather.ui.adapters.ForecastAdapterHolder;
import com.solrovik.funnyordieweather.ui.adapters.WeaterAdapterHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Acts as its own click listener for the share and menu buttons, telling them apart by view id in
 * onClick.
 */
public class WeaterFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument key for the joke to show first; a missing value reads as -1.
     */
    public static final String SNACK_ID = "snackId";
    /**
     * Loader ids only need to differ within this fragment's LoaderManager; onPause and onResume
     * use the same ids to destroy and restart both loaders.
     */
    private static final int LOADER_HOURLY_ID = 12;

    private static final int LOADER_FORECAST_ID = 11;
    /**
     * Prefixed with the class name so the key cannot collide with SNACK_ID or other argument keys.
     */
    private static final String WEATHER_ID = WeaterFragment.class.getName() + ":WEATHER_ID";

    /**
     * Null when the lookup for the id finds no city; loaders, analytics and most content are
     * skipped in that case.
     */
    private City city;
    private ImageButton menuBtn;
    private SwipeRefreshLayout swipeContainer;
    private View weatherLayout;
    private WeaterPresentation weatherPresentation;
    private TextView weatherTitle;
    private TextView weatherTemp;
    private TextView weatherCityName;
    private WeatherCallbacks mCallbacks;
    private TextView weatherTempMin;
    private TextView weatherTempMax;
    private Button weatherShare;
    private TextView weatherFunnyTitle;

    private TextView txt_forecast_title1;
    private TextView txt_forecast_title2;
    private TextView txt_forecast_subtitle1;
    private TextView txt_forecast_subtitle2;
    private TextView feels_like_text;
    private TextView wind_text;
    private TextView sunrice_text;
    private TextView sunset_text;
    private TextView uv_index_text;
    private TextView pressure_text;
    private TextView visibility_text;
    private TextView humidity_text;
    private TextView wind_direction_text;
    private TextView moon_text;
    private View txt_forecast;

    private View condition_part1;
    private View separator;
    private View separator1;
    private View separator2;
    private View separator3;

    private TextView high_tide_text;
    private TextView low_tide_text;
    private TableRow high_tide_row;
    private TableRow low_tide_row;
    private View wulogo;

    /**
     * The joke on screen, replaced by fillData and by pull to refresh, and passed to onShare.
     */
    private Snack snack;
    private Timer timer;
    /**
     * height, statusBarHeight and offset are filled by getMetrics and used only when the city
     * section is positioned in fillData.
     */
    private int height;
    private int statusBarHeight;
    private int offset;
    private LinearLayout cityLayout;
    private TextView weatherFunnyBody;
    /**
     * May be null even when a city exists; it is still passed to joke tracking, but it gates the
     * onFillColor callback.
     */
    private Condition condition;
    private RecyclerView hourlyView;
    private RecyclerView forecastView;
    /**
     * onCreateLoader reads the city field when the loader is created, so fillData must have set it
     * before initLoader or restartLoader runs.
     */
    private LoaderManager.LoaderCallbacks<List<Hourly>> hourlyLoader = new LoaderManager.LoaderCallbacks<List<Hourly>>() {
        @Override
        public Loader<List<Hourly>> onCreateLoader(int id, Bundle args) {
            return new HourlyLoader(getActivity(), city);
        }

        @Override
        public void onLoadFinished(Loader<List<Hourly>> loader, List<Hourly> data) {

            // The first delivery creates the adapter; later deliveries hand the new list to the
            // existing one instead of swapping adapters.
            if (hourlyView.getAdapter() == null) {
                WeaterAdapterHolder adapter = new WeaterAdapterHolder(getActivity(), data);
                hourlyView.setAdapter(adapter);
            } else {
                WeaterAdapterHolder adapterHolder = (WeaterAdapterHolder) hourlyView.getAdapter();
                adapterHolder.setData(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Hourly>> loader) {

        }
    };
    /**
     * The first forecast day feeds the min/max temperatures and the text forecast header; the
     * remaining days go to the vertical list.
     */
    private LoaderManager.LoaderCallbacks<List<Forecastday>> forecastLoader = new LoaderManager.LoaderCallbacks<List<Forecastday>>() {
        @Override
        public Loader<List<Forecastday>> onCreateLoader(int id, Bundle args) {
            return new ForecastLoader(getActivity(), city);
        }

        @Override
        public void onLoadFinished(Loader<List<Forecastday>> loader, List<Forecastday> data) {
            // Starts empty so the list adapter gets no rows when there are zero or one days. With
            // five days, day 0 fills the header and the list gets days 1 to 4.
            List<Forecastday> list = new ArrayList<>();
            if (data.size() > 0) {
                Forecastday forecastday = data.get(0);
                weatherPresentation.setForecastday(forecastday);
                weatherTempMin.setText(weatherPresentation.getCityTempMin());
                weatherTempMax.setText(weatherPresentation.getCityTempMax());

                txt_forecast_title1.setText(weatherPresentation.getForecastTitle1());
                txt_forecast_title2.setText(weatherPresentation.getForecastTitle2());
                txt_forecast_subtitle1.setText(weatherPresentation.getForecastSubtitle1());
                txt_forecast_subtitle2.setText(weatherPresentation.getForecastSubtitle2());

                if (data.size() > 1) {
                    // subList returns a view backed by data, not a copy.
                    list = data.subList(1, data.size());
                }
            }

            if (forecastView.getAdapter() == null) {
                ForecastAdapterHolder adapter = new ForecastAdapterHolder(getActivity(), list);
                forecastView.setAdapter(adapter);
            } else {
                ForecastAdapterHolder adapter = (ForecastAdapterHolder) forecastView.getAdapter();
                adapter.setData(list);
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Forecastday>> loader) {

        }
    };

    /**
     * Keeps the ids in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static WeaterFragment getInstance(long cityId, int snackId) {
        WeaterFragment fragment = new WeaterFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(WEATHER_ID, cityId);
        bundle.putInt(SNACK_ID, snackId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments fall back to -1, which is passed to fillData like any id; loaders and
        // analytics start only if the lookup returns a city.
        long cityId = getArguments() != null ? getArguments().getLong(WEATHER_ID, -1) : -1;
        fillData(cityId);

        if (city != null) {
            getLoaderManager().initLoader(LOADER_HOURLY_ID, null, hourlyLoader);
            getLoaderManager().initLoader(LOADER_FORECAST_ID, null, forecastLoader);
            trackAnalytics();
        }
    }

    /**
     * Logs one city page view to Flurry, with the city name as a parameter, and one screen view to
     * Snowplow.
     */
    private void trackAnalytics() {

        Map<String, String> map = new HashMap<>();
        map.put("city_name", city.getName());
        FlurryAgent.logEvent(FlurryEvents.CityPageView, map);

        SnowplowAnalytics.trackCityScreenView(city);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.weather_fragment, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The explicit setTypeface calls below come after this call, so they are the last to set
        // fonts on those views.
        UIUtils.overrideFonts(getActivity(), view);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // Pull to refresh shows another random joke
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The lookup is synchronous, so the spinner can be stopped right after the new
                // joke is shown and tracked.
                snack = DBHelper.getRandomSnack();
                updateJoke();
                swipeContainer.setRefreshing(false);
            }
        });

        weatherTitle = (TextView) view.findViewById(R.id.weather_title);
        weatherTemp = (TextView) view.findViewById(R.id.weather_temp);
        // This ultralight face is reused for the feels-like, wind and humidity values before tf is
        // reassigned.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ticaneuecyrultralight.ttf");
        weatherTemp.setTypeface(tf);
        // Drops the extra top and bottom padding the font adds around the large temperature
        // digits.
        weatherTemp.setIncludeFontPadding(false);

        weatherTempMax = (TextView) view.findViewById(R.id.weather_temp_max);
        weatherTempMin = (TextView) view.findViewById(R.id.weather_temp_min);

        weatherCityName = (TextView) view.findViewById(R.id.weather_city_name);
        weatherFunnyTitle = (TextView) view.findViewById(R.id.weather_funny_text_title);
        weatherFunnyBody = (TextView) view.findViewById(R.id.weather_funny_text);

        txt_forecast_title1 = (TextView) view.findViewById(R.id.txt_forecast_title1);
        txt_forecast_title2 = (TextView) view.findViewById(R.id.txt_forecast_title2);

        txt_forecast_subtitle1 = (TextView) view.findViewById(R.id.txt_forecast_subtitle1);
        txt_forecast_subtitle2 = (TextView) view.findViewById(R.id.txt_forecast_subtitle2);

        feels_like_text = (TextView) view.findViewById(R.id.feels_like_text);
        wind_text = (TextView) view.findViewById(R.id.wind_text);
        wind_direction_text = (TextView) view.findViewById(R.id.wind_direction_text);
        humidity_text = (TextView) view.findViewById(R.id.humidity_text);
        feels_like_text.setTypeface(tf);
        wind_text.setTypeface(tf);
        humidity_text.setTypeface(tf);

        pressure_text = (TextView) view.findViewById(R.id.pressure_text);
        visibility_text = (TextView) view.findViewById(R.id.visibility_text);
        uv_index_text = (TextView) view.findViewById(R.id.uv_index_text);

        sunrice_text = (TextView) view.findViewById(R.id.sunrice_text);
        sunset_text = (TextView) view.findViewById(R.id.sunset_text);
        moon_text = (TextView) view.findViewById(R.id.moon_text);

        high_tide_text = (TextView) view.findViewById(R.id.high_tide_text);
        high_tide_row = (TableRow) view.findViewById(R.id.high_tide_row);

        low_tide_text = (TextView) view.findViewById(R.id.low_tide_text);
        low_tide_row = (TableRow) view.findViewById(R.id.low_tide_row);

        // From here on tf is the Helvetica face, which the funny title and the share button get.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/helveticaneue.ttf");
        weatherFunnyTitle.setTypeface(tf);

        weatherLayout = view.findViewById(R.id.weather_layout);
        txt_forecast = view.findViewById(R.id.txt_forecast);
        condition_part1 = view.findViewById(R.id.condition_part1);

        separator = view.findViewById(R.id.separator);
        separator1 = view.findViewById(R.id.separator1);
        separator2 = view.findViewById(R.id.separator2);
        separator3 = view.findViewById(R.id.separator3);
        wulogo = view.findViewById(R.id.wu_logo);


        cityLayout = (LinearLayout) view.findViewById(R.id.city_section);


        LinearLayoutManager layoutManager
                = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hourlyView = (RecyclerView) view.findViewById(R.id.weather_hour);
        // A fixed size fits the horizontal strip; the vertical forecast list uses false because
        // its height follows its item count.
        hourlyView.setHasFixedSize(true);
        hourlyView.setLayoutManager(layoutManager);
        hourlyView.setItemAnimator(new DefaultItemAnimator());

        LinearLayoutManager layoutManager1
                = new LinearLayoutManager(getActivity());
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        forecastView = (RecyclerView) view.findViewById(R.id.weather_forecast);
        forecastView.setHasFixedSize(false);
        forecastView.setLayoutManager(layoutManager1);
        forecastView.setItemAnimator(new DefaultItemAnimator());

        weatherShare = (Button) view.findViewById(R.id.weather_share);
        weatherShare.setTypeface(tf);
        weatherShare.setOnClickListener(this);

        menuBtn = (ImageButton) view.findViewById(R.id.menu_btn);
        menuBtn.setOnClickListener(this);

        // Needs the attached activity; the values are read later by the runnable that fillData
        // posts.
        getMetrics();
    }

    /**
     * A null snack leaves the previous joke text in place and logs nothing. The temperature sent
     * to tracking is an empty string when there is no presentation.
     */
    private void updateJoke() {
        if (snack != null) {
            weatherFunnyTitle.setText(snack.getTitle());
            weatherFunnyBody.setText(snack.getBody());
            SnowplowAnalytics.trackJoke(snack.getSnackId(), city, weatherPresentation == null ? "" : weatherPresentation.getTempF(), condition);
        }
    }

    private void getMetrics() {
        height = UIUtils.getDisplayHeight(getActivity());
        statusBarHeight = UIUtils.getStatusBarHeight(getActivity());
        // span_height is taken off the computed top margin of the city section.
        offset = getResources().getDimensionPixelOffset(R.dimen.span_height);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with register in onResume. Destroying the loaders means getLoader returns null on
        // the next resume, so both are restarted and reload their data.
        EventBus.getDefault().unregister(this);

        getLoaderManager().destroyLoader(LOADER_HOURLY_ID);
        getLoaderManager().destroyLoader(LOADER_FORECAST_ID);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);

        // Rereads the city and condition by id, so data changed while paused is shown. On the
        // first resume fillData has already run in onActivityCreated and runs again here, picking
        // and tracking the joke again.
        if (city != null) {
            fillData(city.getId());

            Loader loader = getLoaderManager().getLoader(LOADER_HOURLY_ID);
            // The loaders started in onActivityCreated are still running on the first resume and
            // are left alone; after a pause they are gone and get restarted.
            if (loader == null || !loader.isStarted()) {
                getLoaderManager().restartLoader(LOADER_HOURLY_ID, null, hourlyLoader);
            }
            loader = getLoaderManager().getLoader(LOADER_FORECAST_ID);
            if (loader == null || !loader.isStarted()) {
                getLoaderManager().restartLoader(LOADER_FORECAST_ID, null, forecastLoader);
            }
        }


    }

    /**
     * Reads -1 when arguments are missing. The result may be null or have empty text, and fillData
     * then falls back to a random snack.
     */
    private Snack getCustomSnack() {
        int id = getArguments() == null ? -1 : getArguments().getInt(SNACK_ID, -1);
        return DBHelper.getSnackById(id);
    }

    // Container Activity must implement this interface
    public interface WeatherCallbacks {
        /**
         * onFillColor gets the city id and the two colour strings from
         * WeaterPresentation.getColors.
         */
        void onMenu();

        void onShare(WeaterPresentation weatherPresentation, Snack snack);

        void onFillColor(long cityId, String first, String second);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time, so an activity without the interface is reported at once
            // rather than at the first click.
            mCallbacks = (WeatherCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity once detached.
        mCallbacks = null;
    }

    public void onEventMainThread(LocationEvent event) {
    }

    public void onEventMainThread(RestoreEvent event) {

    }

    /**
     * Updates all app widgets, then rereads the temperature-related strings from the current
     * presentation. The adapters are notified so their rows bind again. Humidity, UV, sun, moon
     * and tide are not refreshed here.
     */
    public void onEventMainThread(ChangeTempEvent event) {
        WidgetHelper.updateAllWidgets(getActivity());
        if (weatherPresentation != null) {
            weatherTemp.setText(weatherPresentation.getCityTemp());
            weatherTempMax.setText(weatherPresentation.getCityTempMax());
            weatherTempMin.setText(weatherPresentation.getCityTempMin());
            if (forecastView.getAdapter() != null) {
                forecastView.getAdapter().notifyDataSetChanged();
            }
            if (hourlyView.getAdapter() != null) {
                hourlyView.getAdapter().notifyDataSetChanged();
            }

            feels_like_text.setText(weatherPresentation.getFeelsLike());
            wind_text.setText(weatherPresentation.getWind());
            wind_direction_text.setText(weatherPresentation.getWindCondition());
            pressure_text.setText(weatherPresentation.getPressure());
            visibility_text.setText(weatherPresentation.getVisibility());

            txt_forecast_title1.setText(weatherPresentation.getForecastTitle1());
            txt_forecast_title2.setText(weatherPresentation.getForecastTitle2());
            txt_forecast_subtitle1.setText(weatherPresentation.getForecastSubtitle1());
            txt_forecast_subtitle2.setText(weatherPresentation.getForecastSubtitle2());
        }
    }

    public void onEventMainThread(UpdateEvent event) {

    }

    /**
     * Calls showHideElements first, which also resets the temperatures to a zero placeholder; when
     * a city exists, the lines below overwrite them.
     */
    private void fillData(final long cityId) {
        city = DBHelper.getCityById(cityId);
        showHideElements(city != null);

        if (city != null) {
            condition = DBHelper.getCondition(city.getId());
            // A new presentation is built on every call, so its forecast day is unset until the
            // forecast loader calls setForecastday again.
            weatherPresentation = new WeaterPresentation(getActivity(), condition, city);
            weatherTitle.setText(weatherPresentation.getCityWeather());
            // The condition icon is drawn to the left of the title; the zeros mean no top, right
            // or bottom drawable.
            weatherTitle.setCompoundDrawablesWithIntrinsicBounds(weatherPresentation.getConditionIcon(), 0, 0, 0);
            weatherCityName.setText(weatherPresentation.getCityName());
            weatherTemp.setText(weatherPresentation.getCityTemp());
            weatherTempMax.setText(weatherPresentation.getCityTempMax());
            weatherTempMin.setText(weatherPresentation.getCityTempMin());

            feels_like_text.setText(weatherPresentation.getFeelsLike());
            wind_text.setText(weatherPresentation.getWind());
            wind_direction_text.setText(weatherPresentation.getWindCondition());
            humidity_text.setText(weatherPresentation.getHumidity());
            pressure_text.setText(weatherPresentation.getPressure());
            visibility_text.setText(weatherPresentation.getVisibility());
            uv_index_text.setText(weatherPresentation.getUVIndex());

            sunrice_text.setText(weatherPresentation.getSunrise());
            sunset_text.setText(weatherPresentation.getSunset());
            moon_text.setText(weatherPresentation.getMoon());

            setWeatherTide();

            snack = getCustomSnack();
            // Falls back to a random snack when the requested one is missing or has an empty title
            // or body.
            if (snack == null || TextUtils.isEmpty(snack.getTitle()) || TextUtils.isEmpty(snack.getBody())) {
                snack = DBHelper.getRandomSnack();
            }

            updateJoke();

            if (condition != null) {
                String[] colors = weatherPresentation.getColors();
                // Uses the first two entries of the colour array.
                mCallbacks.onFillColor(city.getId(), colors[0], colors[1]);
            }

        }

        // Place the city section at the bottom of the visible screen once it is measured
        cityLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cityLayout.getLayoutParams();
                int fHeight = cityLayout.getHeight();
                params.topMargin = (height - fHeight - statusBarHeight);

                params.topMargin = params.topMargin - offset;

                cityLayout.setLayoutParams(params);
                // The section is made visible only after its margin is set, so it is not seen at
                // its laid-out position first.
                cityLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    private void setWeatherTide() {
        // A "-" from the presentation hides the whole tide row instead of showing the dash.
        if (weatherPresentation.getHighTide().equals("-")) {
            high_tide_row.setVisibility(View.GONE);
        } else {
            high_tide_row.setVisibility(View.VISIBLE);
            high_tide_text.setText(weatherPresentation.getHighTide());
        }

        if (weatherPresentation.getLowTide().equals("-")) {
            low_tide_row.setVisibility(View.GONE);
        } else {
            low_tide_row.setVisibility(View.VISIBLE);
            low_tide_text.setText(weatherPresentation.getLowTide());
        }
    }

    private void showHideElements(boolean isElementsVisible) {
        // The title becomes INVISIBLE, keeping its space, while the other elements become GONE and
        // give up theirs.
        weatherTitle.setVisibility(isElementsVisible ? View.VISIBLE : View.INVISIBLE);
        weatherCityName.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        // The temperatures get a zero placeholder whichever way the flag is set.
        weatherTemp.setText(TempPresentation.getTemp("0", getActivity()));
        weatherTempMax.setText(TempPresentation.getTemp("0", getActivity()));
        weatherTempMin.setText(TempPresentation.getTemp("0", getActivity()));
        weatherShare.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);

        forecastView.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        hourlyView.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);

        txt_forecast.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);

        condition_part1.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);

        separator.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        separator1.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        separator2.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        separator3.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);
        wulogo.setVisibility(isElementsVisible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.weather_share) {
            // weatherPresentation and snack are passed as they are now; both are null if no city
            // was found.
            mCallbacks.onShare(weatherPresentation, snack);
        } else if (v.getId() == R.id.menu_btn) {
            mCallbacks.onMenu();
        }
    }
}
