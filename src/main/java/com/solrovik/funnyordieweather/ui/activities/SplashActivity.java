/*
 * Plays a looping intro animation until the first update event arrives, then routes to the main
 * screen or the no-connection screen. Two flags record whether the animation and the update have
 * finished. Whichever of them comes second calls startNextActivity, which reads the stored
 * UpdateEvent to choose the destination.
 */
package com.solrovik.funnyordieweather.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.analytics.FlurryEvents;
import com.solrovik.funnyordieweather.animation.AnimationsContainer;
import com.solrovik.funnyordieweather.animation.OnAnimationStoppedListener;
import com.solrovik.funnyordieweather.animation.SplashAnimation;
import com.solrovik.funnyordieweather.db.DBHelper;
import com.solrovik.funnyordieweather.events.UpdateEvent;
import com.solrovik.funnyordieweather.services.CurrentLocationService;

import de.greenrobot.event.EventBus;

public class SplashActivity extends ActionBarActivity {


    private boolean isSyncFinished = false;
    private boolean isAnimationFinished = false;
    /**
     * Last update received; set only in onEventMainThread and read in startNextActivity.
     */
    private UpdateEvent event;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FlurryAgent.logEvent(FlurryEvents.APP_START);

        ImageView imageView = (ImageView) findViewById(R.id.intro_animation);
        AnimationsContainer.FramesSequenceAnimation anim = AnimationsContainer.getInstance().createAnim(imageView, new SplashAnimation(), new OnAnimationStoppedListener() {
            @Override
            public void AnimationStopped(AnimationsContainer.FramesSequenceAnimation animation) {
                // If the update already came, leave now; otherwise mark the animation done and
                // replay it from frame 0 until the update arrives.
                if (isSyncFinished) {
                    startNextActivity();
                } else {
                    isAnimationFinished = true;
                    animation.start(0);
                }

            }
        });
        isAnimationFinished = false;
        anim.start(0);
        // Registration happens before the location service is started.
        EventBus.getDefault().register(this);
        startService(new Intent(this, CurrentLocationService.class));
    }

    private void startNextActivity() {
        // Prevents starting another screen once the activity is already finishing.
        if (isFinishing()) {
            return;
        }
        // Only one case reaches the no-connection screen: code 200, no stored cities and a
        // non-empty error. Any other code, an empty error, or code 200 with at least one city
        // leads to MainActivity.
        if ((event.getCode() == 200 && DBHelper.getAllCities().size() > 0) || TextUtils.isEmpty(event.getError()) || event.getCode() != 200) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            // The toast shows only in the code 200 case.
            if (event.getCode() == 200)
                Toast.makeText(SplashActivity.this, getString(R.string.no_connection_title) + "\n" + getString(R.string.no_connection_subtitle), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, NoConnectionActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Back is ignored, so the splash can't be left before routing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(UpdateEvent updateEvent) {
        event = updateEvent;
        isSyncFinished = true;
        // If the animation has already ended, routing happens here; otherwise the animation
        // listener does it when the current run stops.
        if (isAnimationFinished)
            startNextActivity();
    }

    private void checkForCrashes() {
    }


    private void checkForUpdates() {
    }
}
