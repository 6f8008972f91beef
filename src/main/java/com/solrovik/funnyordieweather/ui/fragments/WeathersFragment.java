/*
 * Shows one page per saved city in a horizontal pager, loading the city list through a loader and
 * building a new pager adapter each time that list is reloaded. While the user swipes, the page
 * listener fades the two cloud images and blends the background gradient between two neighbouring
 * cities, using top and bottom colors that fillColor stores in the colors map by city id. When a
 * swipe settles on a different page, that city's stored condition restarts the weather animation.
 * Bus events, received only between onResume and onPause, clear the colors and reload or reorder
 * the cities, and onShare sends a prepared image to a chosen app.
 */
package com.solrovik.funnyordieweather.ui.fragments;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.FlurryEvents;
import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;
import com.solrovik.funnyordieweather.animation.WeatherAnimation;
import com.solrovik.funnyordieweather.appwidget.WidgetHelper;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.events.RemoveEvent;
import com.solrovik.funnyordieweather.events.ReorderCitiesEvent;
import com.solrovik.funnyordieweather.events.RestoreEvent;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.loaders.CityLoader;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;
import com.solrovik.funnyordieweather.ui.adapters.ShareIntentListAdapter;
import com.solrovik.funnyordieweather.utils.PhotoUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class WeathersFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<City>>, View.OnClickListener
{
    /**
     * Package name compared with the chosen share target's package; a match goes through the SDK
     * share dialog instead of a plain send intent.
     */
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String CURRENT_ITEM = "currentItem";

    private ViewPager pager;
    private View weatherAnimator;
    private ImageView weatherImageCloud1;
    private ImageView weatherImageCloud2;

    private View weathersBackground;
    /**
     * Backs the pager adapter; onLoadFinished refills this same list in place, while the reorder
     * handler replaces it with a fresh list from the database.
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Top and bottom gradient colors per city id, as color strings read by Color.parseColor;
     * emptied on every reload, so swipes fall back to fixed gradients until fillColor adds entries
     * again.
     */
    private Map<Long, String[]> colors = new HashMap<>();

    /**
     * Page to show after the adapter is rebuilt; restored from saved state and updated on save, on
     * UpdateEvent and on reorder.
     */
    private int currentItem = 0;
    /**
     * Last scroll state and the page that was current when dragging began; together they tell the
     * scroll callback whether a swipe has actually moved to another page.
     */
    private int changedState = ViewPager.SCROLL_STATE_IDLE;
    private int previousPosition = 0;
    private float alpha;
    private int customSnackId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent, so layout params from the container are not applied to the root
        // view.
        return inflater.inflate(R.layout.weathers_fragment, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Restores the page index saved by onSaveInstanceState so the rebuilt adapter can
            // reopen the same city.
            currentItem = savedInstanceState.getInt(CURRENT_ITEM);
        }

        // Read from the hosting activity's intent with -1 when absent; getItem passes it only to
        // the page at position 0.
        customSnackId= getActivity().getIntent().getIntExtra("snackId", -1);

        weathersBackground = getView().findViewById(R.id.weathers_layout);
        weatherImageCloud1 = (ImageView) getView().findViewById(R.id.weather_image_cloud1);
        weatherImageCloud2 = (ImageView) getView().findViewById(R.id.weather_image_cloud2);
        Button snow = (Button) getView().findViewById(R.id.snow);
        snow.setOnClickListener(this);
        Button snowLight = (Button) getView().findViewById(R.id.snowLight);
        snowLight.setOnClickListener(this);
        Button snowHeavy = (Button) getView().findViewById(R.id.snowHeavy);
        snowHeavy.setOnClickListener(this);
        Button rain = (Button) getView().findViewById(R.id.rain);
        rain.setOnClickListener(this);
        Button rainLight = (Button) getView().findViewById(R.id.rainLight);
        rainLight.setOnClickListener(this);
        Button rainHeavy = (Button) getView().findViewById(R.id.rainHeavy);
        rainHeavy.setOnClickListener(this);
        Button storm = (Button) getView().findViewById(R.id.storm);
        storm.setOnClickListener(this);
        weatherAnimator = getView().findViewById(R.id.animator);
        pager = (ViewPager) getView().findViewById(R.id.pager);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                // Nothing to fade or blend before the first load has filled the list.
                if ((cities.isEmpty()) || (colors == null))
                {
                    return;
                }

                int currentPos = pager.getCurrentItem();
                int nextPos = currentPos;
                alpha = positionOffset;
                // position is the page on the left of the visible area, so a sum above the current
                // page means the next page is coming in. Example: current 2, position 2, offset
                // 0.3 gives nextPos 3 and alpha 0.7; current 2, position 1, offset 0.8 gives
                // nextPos 1 and alpha 0.8, so clouds fade as the current page leaves.
                if (position + positionOffset > currentPos)
                {
                    nextPos++;
                    alpha = 1.0F - positionOffset;
                }
                else
                {
                    nextPos--;
                }

                // Once a settling swipe has already changed the current page the clouds are
                // hidden, and when resting on the starting page with no offset they are shown
                // fully.
                if ((changedState == ViewPager.SCROLL_STATE_SETTLING) && (currentPos != previousPosition))
                {
                    alpha = 0.0F;
                }
                else if ((currentPos == previousPosition) && (positionOffset == 0.0F))
                {
                    alpha = 1.0F;
                }
                // A zero-length animator sets the alpha at once on both cloud images.
                ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, alpha)
                        .setDuration(0L).start();
                ObjectAnimator.ofFloat(weatherImageCloud2, View.ALPHA, alpha)
                        .setDuration(0L).start();

                City cityFrom = cities.get(currentPos);
                if (cityFrom != null)
                {
                    String[] colorsFrom = colors.get(cityFrom.getId());
                    if (colorsFrom != null)
                    {
                        // nextPos is always one away from currentPos, so this test only fails at
                        // the first page when dragging back, where nextPos is -1; that case paints
                        // the current city's gradient unblended.
                        if ((currentPos != nextPos) && (nextPos != -1))
                        {
                            City cityTo = cities.get(nextPos);
                            String[] colorsTo = colors.get(cityTo.getId());

                            // A neighbour without reported colors blends toward the current
                            // colors, which leaves the background unchanged.
                            if (colorsTo == null) {
                                colorsTo = colorsFrom;
                            }

                            // Moving forward, the offset measures progress from the current city
                            // toward the next. Moving back, position is the incoming left page, so
                            // the blend runs from the next city's colors to the current one's; at
                            // offset 0.8 the result is still mostly the current city.
                            if (currentPos == position)
                            {
                                int startColor = blendColor(colorsFrom[0], colorsTo[0],
                                        positionOffset);
                                int endColor = blendColor(colorsFrom[1], colorsTo[1],
                                        positionOffset);
                                weathersBackground
                                        .setBackgroundDrawable(new GradientDrawable(
                                                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                                startColor, endColor }));
                            }
                            else if (nextPos == position)
                            {
                                int startColor = blendColor(colorsTo[0], colorsFrom[0],
                                        positionOffset);
                                int endColor = blendColor(colorsTo[1], colorsFrom[1], positionOffset);
                                weathersBackground
                                        .setBackgroundDrawable(new GradientDrawable(
                                                GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
                                                startColor, endColor }));
                            }
                        }
                        else
                        {
                            // Local array hides the colors field; only its first two slots are
                            // filled because the stored arrays hold top and bottom colors.
                            final int[] colors = new int[colorsFrom.length];
                            colors[0] = Color.parseColor(colorsFrom[0]);
                            colors[1] = Color.parseColor(colorsFrom[1]);

                            weathersBackground
                                    .setBackgroundDrawable(new GradientDrawable(
                                            GradientDrawable.Orientation.TOP_BOTTOM, colors));
                        }
                    }
                }
            }

            public void onPageSelected(int position) {}

            public void onPageScrollStateChanged(int state)
            {
                changedState = state;
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    previousPosition = pager.getCurrentItem();
                }
                else if ((state == ViewPager.SCROLL_STATE_IDLE) &&
                        (previousPosition != pager.getCurrentItem()))
                {
                    try
                    {
                        // Runs only when a swipe ends on a different page than the drag started
                        // from; clouds are reset to opaque before the animation restarts for the
                        // new city.
                        City city = cities.get(pager.getCurrentItem());
                        if ((city != null) && (city.getId() != null))
                        {
                            Condition condition = DBHelper.getCondition(city.getId());
                            ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 1.0F)
                                    .setDuration(0L).start();
                            ObjectAnimator.ofFloat(weatherImageCloud2, View.ALPHA, 1.0F)
                                    .setDuration(0L).start();

                            WeatherAnimation.into(getActivity(), weatherImageCloud1, weatherImageCloud2, weatherAnimator, city, condition);
                        }
                    }
                    catch (Exception t)
                    {
                        // Any failure in lookup or animation is logged, so a bad row does not
                        // crash the scroll callback.
                        Timber.e(t, WeathersFragment.class.getName());
                    }
                }
            }
        });

        // Loader id 0 is shared with the restartLoader calls in onResume and the event handlers,
        // so they all reload the same list.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Linear mix per RGB channel with ratio clamped to 0..1 and alpha forced to 255. Example: red
     * 200 blended to red 100 at ratio 0.25 gives 200*0.75 + 100*0.25 = 175.
     */
    private int blendColor(String color1, String color2, float ratio)
    {
        ratio = Math.min(1.0F, Math.max(0.0F, ratio));
        float iRatio = 1.0F - ratio;

        int i1 = Color.parseColor(color1);
        int i2 = Color.parseColor(color2);

        float r1 = Color.red(i1);
        float g1 = Color.green(i1);
        float b1 = Color.blue(i1);

        float r2 = Color.red(i2);
        float g2 = Color.green(i2);
        float b2 = Color.blue(i2);

        int r = (int) (r1 * iRatio + r2 * ratio);
        int g = (int) (g1 * iRatio + g2 * ratio);
        int b = (int) (b1 * iRatio + b2 * ratio);

        return Color.argb(255, r, g, b);
    }

    public Loader<List<City>> onCreateLoader(int id, Bundle args)
    {
        return new CityLoader(getActivity());
    }

    public void onLoadFinished(Loader<List<City>> loader, List<City> data)
    {
        // The list is refilled in place rather than replaced; a null result leaves it empty.
        cities.clear();
        if (data != null)
        {
            cities.addAll(data);
        }
        // Colors are dropped because cities may have changed, and each page is rebuilt by the new
        // adapter.
        colors.clear();

        // A new adapter is needed on each load because CitiesAdapter fixes its count when
        // constructed.
        pager.setAdapter(new CitiesAdapter(getFragmentManager(), cities));
        pager.setCurrentItem(currentItem);

        // Guards against a saved index past the end of a shorter list, for example after cities
        // were removed; the animation then waits for the next settled swipe.
        if (cities.size() > currentItem)
        {
            City city = cities.get(currentItem);
            if ((city != null) && (city.getId() != null))
            {
                Condition condition = DBHelper.getCondition(city.getId());
                // Resetting the swipe bookkeeping to the shown page makes the next drag start from
                // a consistent state.
                previousPosition = currentItem;
                changedState = ViewPager.SCROLL_STATE_IDLE;
                WeatherAnimation.into(getActivity(), weatherImageCloud1, weatherImageCloud2,
                        weatherAnimator, city, condition);
            }
        }
    }

    public void onLoaderReset(Loader<List<City>> loader) {}

    /**
     * Pager adapter that creates a page fragment per city from the list it was given, with the
     * page count taken once when constructed.
     */
    class CitiesAdapter extends FragmentStatePagerAdapter
    {
        private List<City> cities;
        private int count;
        /**
         * Last fragment the pager marked as primary; getItemPosition keeps only this one when the
         * data set changes.
         */
        private Fragment primaryItem;

        public CitiesAdapter(FragmentManager fm, List<City> cities)
        {
            super(fm);
            this.cities = cities;
            count = cities.size();
            primaryItem = null;
        }

        public Fragment getPrimaryItem()
        {
            return primaryItem;
        }

        @Override
        public Fragment getItem(int position)
        {
            // A null list entry produces a page with city id -1.
            long cityId = -1L;
            if ((cities != null) && (cities.get(position) != null))
            {
                cityId = cities.get(position).getId();
            }
            return WeaterFragment.getInstance(cityId, position == 0 ? customSnackId: -1);
        }

        @Override
        public int getCount()
        {
            return count;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // Every page except the current one reports POSITION_NONE, so on a data set change the
            // pager discards and recreates them from getItem.
            if (object == primaryItem) {
                return POSITION_UNCHANGED;
            }

            return POSITION_NONE;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object)
        {
            super.setPrimaryItem(container, position, object);
            primaryItem = (Fragment) object;
        }

        @Override
        public Parcelable saveState()
        {
            // Returning null keeps page fragment state out of the pager's saved state, so pages
            // are recreated fresh.
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Captures the live pager position, so a later restore or reload opens the page last
        // viewed.
        currentItem = pager.getCurrentItem();
        outState.putInt(CURRENT_ITEM, currentItem);
    }

    public void scrollToCity(City item)
    {
        // Matches by city id, not by object identity, and selects the first match; an unknown id
        // leaves the pager where it is.
        if ((item == null) || (item.getId() == null) || (cities == null))
        {
            return;
        }
        for (int i = 0; i < cities.size(); i++)
        {
            if (item.getId().equals(cities.get(i).getId()))
            {
                pager.setCurrentItem(i);
                return;
            }
        }
    }

    /**
     * Stores the top and bottom colors for one city and repaints the background with the current
     * page's colors when they are known. The first call after the map is cleared paints its own
     * colors straight away, even for a city that is not the current page, so the background gets a
     * gradient without waiting.
     */
    public void fillColor(long cityId, String colorTop, String colorBottom)
    {
        try
        {
            City city = cities.get(pager.getCurrentItem());

            if (colors.isEmpty()) {
                int[] colors = new int[] { Color.parseColor(colorTop),
                        Color.parseColor(colorBottom) };
                weathersBackground.setBackgroundDrawable(new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, colors));
            }

            colors.put(cityId, new String[] { colorTop, colorBottom });
            if ((city != null) && (city.getId() != null))
            {
                String[] gradientTo = colors.get(city.getId());
                if (gradientTo != null)
                {
                    int[] colors = new int[] { Color.parseColor(gradientTo[0]),
                            Color.parseColor(gradientTo[1]) };
                    weathersBackground.setBackgroundDrawable(new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, colors));
                }
            }
        }
        catch (Exception t)
        {
            // Parse errors for bad color strings and lookup errors are logged rather than thrown.
            Timber.e(t, "fillColor");
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Unregistered while paused so the event handlers below never run against a stopped
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        EventBus.getDefault().register(this);

        // The city list is reloaded on every resume, picking up changes made while the fragment
        // was not visible.
        getLoaderManager().restartLoader(0, null, this);
    }


    /**
     * Handler methods follow the bus's main-thread naming convention, so they run on the UI
     * thread. Removal keeps the stored currentItem; onLoadFinished skips the animation when that
     * index no longer fits the shorter list.
     */
    public void onEventMainThread(RemoveEvent event)
    {
        colors.clear();
        getLoaderManager().restartLoader(0, null, this);
    }

    public void onEventMainThread(UpdateEvent event)
    {
        colors.clear();
        // Unlike removal, an update remembers the page being viewed so the reload reopens it.
        currentItem = pager.getCurrentItem();
        getLoaderManager().restartLoader(0, null, this);
    }

    /**
     * Reorder reads the cities synchronously from the database instead of through the loader,
     * refreshes home-screen widgets and returns to the first page.
     */
    public void onEventMainThread(ReorderCitiesEvent event)
    {
        WidgetHelper.updateAllWidgets(getActivity());
        colors.clear();
        currentItem = 0;
        cities = DBHelper.getAllCities();
        pager.setAdapter(new CitiesAdapter(getFragmentManager(), cities));
        pager.setCurrentItem(currentItem);
    }

    public void onShare(final WeaterPresentation presentation, final Snack snack) {
        // The same send type, image/jpeg, is used both to find candidate apps and on the intent
        // sent to the chosen one.
        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("image/jpeg");
        PackageManager objPackageManager = getActivity().getPackageManager();
        final List<ResolveInfo> activityList = objPackageManager.queryIntentActivities(sharingIntent, 0);
        final ShareIntentListAdapter objShareIntentListAdapter = new ShareIntentListAdapter(getActivity(), activityList);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.DialogStyle);
        builder.setTitle(getResources().getText(R.string.weather_share));
        builder.setAdapter(objShareIntentListAdapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                ResolveInfo info = objShareIntentListAdapter.getItem(item);
                // The matched package goes through the SDK share dialog; any other target gets an
                // explicit send intent aimed at the chosen activity, carrying the image from
                // PhotoUtils.preparePhoto sized to this fragment's view width, plus a text extra.
                if(info.activityInfo.packageName.equalsIgnoreCase(FACEBOOK_PACKAGE)) {
                    shareFbImage(presentation, snack);
                } else {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, PhotoUtils.preparePhoto(getView(), getView().getWidth(), snack, presentation));
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out the Breezy Jokes Weather App. Real Weather, Real Funny. http://weatherapp.example");
                    startActivity(shareIntent);
                    dialog.dismiss();
                }
                //send analytics
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("share_activity_type", info.activityInfo.applicationInfo.loadLabel(getActivity().getPackageManager()).toString());
                eventParams.put("share_condition", presentation.getCityWeather());
                eventParams.put("share_joke_text", snack.getBody());
                eventParams.put("share_location", presentation.getL());
                eventParams.put("share_temp_f", presentation.getTempF());
                FlurryAgent.logEvent(FlurryEvents.Share, eventParams);
                SnowplowAnalytics.trackShare(snack.getSnackId());

                // RestoreEvent is posted after a choice and also on cancel, so listeners get it
                // however the dialog ends.
                EventBus.getDefault().post(new RestoreEvent());
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                EventBus.getDefault().post(new RestoreEvent());
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void shareFbImage(WeaterPresentation presentation, final Snack snack) {
        // Passes the same prepared image as the generic path, but as the photo's image URL;
        // AUTOMATIC mode lets the SDK pick how to present the dialog.
        final ShareDialog shareDialog = new ShareDialog(getActivity());

        SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(PhotoUtils.preparePhoto(getView(), getView().getWidth(), snack, presentation))
                .setUserGenerated(true)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    /**
     * Handles the seven weather buttons, always acting on the first city rather than the page on
     * screen.
     */
    @Override
    public void onClick(View v) {
        if (cities.isEmpty())
        {
            return;
        }
        City city = cities.get(0);
        // Edits only the Condition object fetched here and passes it to the animation; does
        // nothing if no cities are loaded or no condition is stored.
        Condition condition = DBHelper.getCondition(city.getId());
        if (condition == null)
        {
            return;
        }
        switch (v.getId())
        {
            case R.id.snow:
                condition.setWeatherIcon("snow");
                condition.setWeather("Snow");
                break;
            case R.id.snowLight:
                condition.setWeatherIcon("snow");
                condition.setWeather("Light snow");
                break;
            case R.id.snowHeavy:
                condition.setWeatherIcon("snow");
                condition.setWeather("Heavy snow");
                break;
            case R.id.rain:
                condition.setWeatherIcon("rain");
                condition.setWeather("Rain");
                break;
            case R.id.rainLight:
                condition.setWeatherIcon("rain");
                condition.setWeather("Light Rain");
                break;
            case R.id.rainHeavy:
                condition.setWeatherIcon("rain");
                condition.setWeather("Heavy Rain");
                break;
            case R.id.storm:
                // Storm uses the same string for icon and weather text, while the other buttons
                // pair an icon with a readable label.
                condition.setWeatherIcon("tstorms");
                condition.setWeather("tstorms");
                break;
        }
        WeatherAnimation.into(getActivity(), weatherImageCloud1, weatherImageCloud2, weatherAnimator, city, condition);
    }
}
