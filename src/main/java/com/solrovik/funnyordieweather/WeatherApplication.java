/*
 * Runs once when the app process starts and sets up its process-wide libraries: the ActiveAndroid
 * database, Timber debug logging, Flurry with the key from BuildConfig, Snowplow analytics and the
 * Facebook SDK.
 */
package com.solrovik.funnyordieweather;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;

import timber.log.Timber;

public class WeatherApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveAndroid.initialize(this);
        Timber.plant(new Timber.DebugTree());
        new FlurryAgent.Builder().build(this, BuildConfig.FlurryKey);
        SnowplowAnalytics.init(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
    }
}
