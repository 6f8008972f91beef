/*
 * Hosts the weather fragment and a city menu that slides up over it. Drawer and weather callbacks
 * are forwarded to the WeathersFragment. The menu fragment is created on first use and then shown
 * or hidden by animating its frame's vertical translation. On each resume the activity listens on
 * the EventBus and opens AddCityActivity when no city is stored. A NoDataEvent reporting no data
 * shows a toast.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.FlurryEvents;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Snack;
import com.solrovik.funnyordieweather.events.NoDataEvent;
import com.solrovik.funnyordieweather.presentation.WeaterPresentation;
import com.solrovik.funnyordieweather.services.SyncDataService;
import com.solrovik.funnyordieweather.ui.UIUtils;
import com.solrovik.funnyordieweather.ui.fragments.NavigationDrawerFragment;
import com.solrovik.funnyordieweather.ui.fragments.WeaterFragment;
import com.solrovik.funnyordieweather.ui.fragments.WeathersFragment;

import de.greenrobot.event.EventBus;

public class MainActivity extends BaseActivity
        implements NavigationDrawerFragment.NavigationDrawerCallbacks, WeaterFragment.WeatherCallbacks {


    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Display height in pixels, used as the off-screen translation of the hidden menu.
     */
    private int height;
    private FrameLayout drawerFrame;
    private NavigationDrawerFragment drawerMenuFragment;
    /**
     * Set when an animation starts rather than when it ends, so a back press during the slide
     * already sees the new state.
     */
    private boolean isMenuShowing;
    private int statusBarHeight;
    private WeathersFragment weathersFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full sync is requested on every creation, recreation included.
        SyncDataService.startServiceAllSync(this);
        if (savedInstanceState != null) {
            // On recreation the fragment is found by its class-name tag instead of being added
            // again, so the container keeps only one instance.
            weathersFragment = (WeathersFragment) getFragmentManager().findFragmentByTag(WeathersFragment.class.getName());
        } else {
            weathersFragment = new WeathersFragment();
            getFragmentManager().beginTransaction().add(R.id.container, weathersFragment, WeathersFragment.class.getName()).commit();
        }

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        height = UIUtils.getDisplayHeight(this);
        statusBarHeight = UIUtils.getStatusBarHeight(this);

    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public void onNavigationDrawerItemSelected(City city) {
        // Picking a city scrolls the weather view to it and closes the menu.
        weathersFragment.scrollToCity(city);
        showHideMenu(false);
    }

    @Override
    public void onMenu() {
        FlurryAgent.logEvent(FlurryEvents.CityListPageView);
        showHideMenu(true);
    }

    @Override
    public void onShare(WeaterPresentation currentPresentation, Snack snack) {
        weathersFragment.onShare(currentPresentation, snack);
    }

    @Override
    public void onFillColor(long cityId, String colorStart, String colorEnd) {
        weathersFragment.fillColor(cityId, colorStart, colorEnd);
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back closes it instead of leaving the activity.
        if (isMenuShowing) {
            showHideMenu(false);
        } else {
            super.onBackPressed();
        }
    }


    private void animateMenu(boolean menu) {
        ObjectAnimator animator;
        if (menu) {
            // The menu background is refreshed from the current weather view before each showing.
            drawerMenuFragment.changeBackground(weathersFragment.getView());
            // Showing slides the frame from one display height below, off screen, up to 0. Hiding
            // animates from wherever the frame is back down to that height.
            animator = ObjectAnimator.ofFloat(drawerFrame, "translationY", height, 0);
        } else
            animator = ObjectAnimator.ofFloat(drawerFrame, "translationY", height);
        isMenuShowing = menu;
        animator.setDuration(500);
        animator.start();
    }

    private void showHideMenu(boolean menu) {
        // The first call, in either direction, creates the menu fragment; later calls only
        // animate.
        if (drawerMenuFragment == null) {
            initMenu(menu);
        } else
            animateMenu(menu);
    }

    private void initMenu(final boolean menu) {
        drawerMenuFragment = new NavigationDrawerFragment();
        drawerFrame = (FrameLayout) findViewById(R.id.left_drawer);
        getFragmentManager().beginTransaction().replace(R.id.left_drawer, drawerMenuFragment).commit();
        // Posted so the animation starts on a later main-thread pass, after the replace
        // transaction has been queued and the frame can take its new fragment.
        drawerFrame.post(new Runnable() {
            @Override
            public void run() {
                animateMenu(menu);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so events arrive only while the activity is in
        // the foreground.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // With no stored cities the user is sent straight to the add screen; this runs on every
        // resume, including a return from that screen without adding a city.
        if (DBHelper.getAllCities().size() == 0) {
            startActivity(new Intent(this, AddCityActivity.class));
        }

    }

    /**
     * EventBus calls methods with this name on the main thread, so the toast can be shown
     * directly.
     */
    public void onEventMainThread(NoDataEvent event) {
        if (!event.isHasData())
            Toast.makeText(this, "The city you are trying to add has no weather data", Toast.LENGTH_LONG).show();
    }
}
