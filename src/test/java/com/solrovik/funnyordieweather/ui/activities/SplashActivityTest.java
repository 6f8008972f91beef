/*
 * Checks where the splash screen goes. After the first sync ends, it opens the main screen exactly
 * once. When an offline update arrives with no city saved, it opens the no-connection screen. Time
 * is advanced with the main looper's idleFor, so the splash's delays pass without real waiting.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.app.Application;
import android.os.Looper;

import com.solrovik.funnyordieweather.Host;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.services.CurrentLocationService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @After
    public void tearDown() {
        Host.reset();
    }

    @Test
    public void opensMainActivityWhenTheFirstSyncEnds() {
        Host.startServer();
        Application app = RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Setup starts the location service, which Robolectric only records.
        assertEquals(CurrentLocationService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull("the splash plays until the first update", shadowOf(splash).getNextStartedActivity());

        // Running the recorded service performs the first sync, whose end lets the splash move on
        // within four seconds of looper time.
        Host.runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull("the splash moves on once", shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void opensNoConnectionActivityWhenOfflineWithNoCity() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup().pause();
        // The event is posted while the splash is paused; after resume it must still lead to the
        // no-connection screen.
        EventBus.getDefault().post(new UpdateEvent(200, "No internet connection")); // while another screen is in front
        SplashActivity splash = controller.resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(NoConnectionActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
