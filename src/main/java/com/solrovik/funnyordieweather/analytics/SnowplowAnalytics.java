/*
 * Wraps one process-wide Snowplow tracker that sends structured events and screen views for adding
 * a city, touching a joke, sharing, and showing a city or the add-city screen. init builds an
 * HTTPS emitter and a tracker with session context and stores it in the static sTracker. It must
 * run once before any track method, because both private track overloads call sTracker directly.
 * Each public method builds one event and passes it to the matching track overload, which logs the
 * payload at debug level and then hands it to the tracker.
 */
package com.solrovik.funnyordieweather.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.snowplowanalytics.snowplow.tracker.Emitter;
import com.snowplowanalytics.snowplow.tracker.Subject;
import com.snowplowanalytics.snowplow.tracker.Tracker;
import com.snowplowanalytics.snowplow.tracker.emitter.RequestSecurity;
import com.snowplowanalytics.snowplow.tracker.events.ScreenView;
import com.snowplowanalytics.snowplow.tracker.events.Structured;
import com.snowplowanalytics.snowplow.tracker.payload.SelfDescribingJson;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SnowplowAnalytics {

    private static final String TAG = SnowplowAnalytics.class.getSimpleName();

    private static final String ENDPOINT = "collector.weather-app.example";
    private static final String NAMESPACE = "rt";
    private static final String APP_ID = "YOUR_SNOWPLOW_APP_ID";
    private static Tracker sTracker;

    /**
     * The private constructor keeps this class static-only; every member is reached through the
     * class itself.
     */
    private SnowplowAnalytics() {
    }

    /**
     * A second call throws IllegalStateException, so the emitter and tracker are built only once
     * per process. The Subject is built with no builder options set.
     */
    public static void init(@NonNull Context context) {
        if (sTracker != null) {
            throw new IllegalStateException("Already initialized");
        }

        Emitter emitter = new Emitter
                .EmitterBuilder(ENDPOINT, context)
                .security(RequestSecurity.HTTPS)
                .build();

        sTracker = new Tracker
                .TrackerBuilder(emitter, NAMESPACE, APP_ID, context)
                .sessionContext(true)
                .subject(new Subject.SubjectBuilder().build())
                .build();
    }

    /**
     * The city name is sent as the event category, and the action is the fixed string add-city; no
     * label or property is set.
     */
    public static void trackAddCity(String cityName) {
        track(Structured.builder()
                .category(cityName)
                .action("add-city")
                .build());
    }

    /**
     * A null city gives an empty name, so the category becomes just weather: with nothing after
     * it. A null conditions leaves the conditions key out of the context instead of storing null.
     * For jokeId 7 in a city named Paris, the event has category weather:Paris, action touch and
     * label w-7.
     */
    public static void trackJoke(int jokeId, City city, String temperature, Condition conditions) {
        final String cityName = (city != null) ? city.getName() : "";

        final Map<String, String> contextMap = new HashMap<>();
        contextMap.put("city_name", cityName);
        // temperature is stored exactly as passed; unlike city and conditions, it gets no null
        // check here.
        contextMap.put("temperature", temperature);
        if(conditions != null)
            contextMap.put("conditions", conditions.getWeather());

        // The map is attached to this one event only, wrapped as a single self-describing JSON
        // entry.
        final List<SelfDescribingJson> contextList = 
            Collections.singletonList(new SelfDescribingJson("weather-app.example", contextMap));

        // A fresh random UUID as the property gives each event a different property value, even
        // for repeated touches on the same joke.
        final Structured structuredEvent = Structured.builder()
                .category("weather:" + cityName)
                .action("touch")
                .label("w-" + Integer.toString(jokeId))
                .property(UUID.randomUUID().toString())
                .customContext(contextList)
                .build();

        track(structuredEvent);
    }

    /**
     * The label uses the same w- plus id form as trackJoke, so jokeId 12 gives w-12 in both kinds
     * of event; this event carries no custom context.
     */
    public static void trackShare(int jokeId) {
        final Structured structuredEvent = Structured.builder()
                .category("share")
                .action("share")
                .label("w-" + Integer.toString(jokeId))
                .property(UUID.randomUUID().toString())
                .build();

        track(structuredEvent);
    }

    /**
     * city must not be null here, unlike in trackJoke, because its name is read directly to form
     * the screen id.
     */
    public static void trackCityScreenView(City city) {
        final ScreenView screenViewEvent = ScreenView.builder()
                .id(city.getName())
                .build();

        track(screenViewEvent);
    }

    /**
     * The screen id is the fixed text Add City rather than a city name.
     */
    public static void trackAddCityScreenView() {
        final ScreenView screenViewEvent = ScreenView.builder()
                .id("Add City")
                .build();

        track(screenViewEvent);
    }

    /**
     * Both overloads log the payload before sending it. Both throw NullPointerException if init
     * has not run, because sTracker is still null at that point.
     */
    private static void track(Structured structured) {
        Log.d(TAG, structured.getPayload().toString());
        sTracker.track(structured);
    }

    private static void track(ScreenView screenView) {
        Log.d(TAG, screenView.getPayload().toString());
        sTracker.track(screenView);
    }
}
