package com.solrovik.funnyordieweather;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.solrovik.funnyordieweather.analytics.SnowplowAnalytics;
import com.solrovik.funnyordieweather.animation.WeatherAnimation;
import com.solrovik.funnyordieweather.stubs.WeatherServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part around the app under Robolectric: the stub server the app talks to, the services the app starts
 * (Robolectric only records them), and a new process for each test: what a real process sets only once (the Snowplow
 * tracker, the EventBus, Timber's trees, the weather animation's last condition) is cleared by reset().
 */
public class Host {

    private static WeatherServer server;

    public static void startServer() {
        if (server == null) {
            server = WeatherServer.start(0);
            System.setProperty("funnyordieweather.wunderground.url", server.getUrl());
            System.setProperty("funnyordieweather.snacks.url", server.getUrl());
        }
    }

    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<?> service = Class.forName(intent.getComponent().getClassName());
                if (IntentService.class.isAssignableFrom(service)) {
                    Robolectric.buildIntentService((Class<IntentService>) service, intent).create().handleIntent().destroy();
                } else {
                    Robolectric.buildService((Class<Service>) service, intent).create().startCommand(0, 1);
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets background loaders finish: idles the main looper and runs started services for about a second. */
    public static void settle() {
        for (int i = 0; i < 40; i++) {
            runStartedServices();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        runStartedServices();
    }

    public static void reset() {
        try {
            Field tracker = SnowplowAnalytics.class.getDeclaredField("sTracker");
            tracker.setAccessible(true);
            tracker.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field animated = WeatherAnimation.class.getDeclaredField("currentCondition");
            animated.setAccessible(true);
            animated.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Timber.uprootAll();
    }
}
