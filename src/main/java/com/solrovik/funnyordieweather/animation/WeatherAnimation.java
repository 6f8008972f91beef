/*
 * Chooses and runs the animated weather backdrop for a screen from a condition's icon string.
 * into() is the only entry point: it skips the work when the icon is unchanged (except for a clear
 * sky that crosses between day and night), tears down the running scene, then hands off to one
 * scene builder. Scenes draw on two image views, a still or frame-animated layer and a drifting
 * cloud, or launch up to six particle systems tied to another view. The long-running animations
 * live in static fields, so only one scene exists at a time and each new call must cancel the
 * previous one through those fields.
 */
package com.solrovik.funnyordieweather.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.solrovik.funnyordieweather.R;
import com.solrovik.funnyordieweather.db.model.City;
import com.solrovik.funnyordieweather.db.model.Condition;
import com.solrovik.funnyordieweather.presentation.TimePresentation;
import com.solrovik.funnyordieweather.ui.UIUtils;
import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

public class WeatherAnimation {


    /**
     * Icon last drawn, compared on the next call to decide whether anything must change. Null
     * means nothing has been drawn yet, which forces a redraw.
     */
    private static Condition currentCondition = null;
    /**
     * Particle systems of the current rain, snow or storm scene: rain and storm fill ps to ps3,
     * and snow fills all six. Each one is cancelled and nulled before a new scene starts.
     */
    private static ParticleSystem ps;
    private static ParticleSystem ps1;
    private static ParticleSystem ps2;
    private static ParticleSystem ps3;
    private static ParticleSystem ps4;
    private static ParticleSystem ps5;
    /**
     * Frame sequence of the storm scene. The storm restart listener checks it for null, so
     * clearing it ends the restart loop.
     */
    private static AnimationsContainer.FramesSequenceAnimation anim;
    /**
     * Animator that must be cancelled on the next scene change: either the drifting cloud or the
     * storm fade-out.
     */
    private static ObjectAnimator animator;
    /**
     * Whether the clear scene last drawn was the daytime one. Only the clear branch updates it,
     * and it is read only to see whether a clear sky needs redrawing.
     */
    private static boolean isCurrentDay = false;


    /**
     * Drive the given background to represent the given weather condition
     */
    public static void into(final Activity activity, final ImageView weatherImageCloud1, final ImageView weatherImageCloud2, View weatherAnimator, City city, Condition condition) {
        // Same icon as before: only redraw a clear sky when it switched between day and night
        if ((currentCondition == null) || (condition == null)
                || (!TextUtils.equals(condition.getWeatherIcon(), currentCondition.getWeatherIcon()))) {
            // A new or missing condition, or a changed icon, always redraws. Two null icons count
            // as equal, so they reach the else branch and return there.
            currentCondition = condition;
        } else {
            // Same icon: only clear and sunny can still differ, by time of day. Example: clear is
            // drawn at night, then clear arrives again after sunrise. isDay is true against an
            // isCurrentDay of false, so the scene is rebuilt with the sun.
            if ((condition.getWeatherIcon() != null) && ((condition.getWeatherIcon().equalsIgnoreCase("clear"))
                    || (condition.getWeatherIcon().equalsIgnoreCase("sunny")))) {
                boolean isDay = TimePresentation.inDaylightTime(city.getTz(), condition);
                if (isDay != isCurrentDay) {
                    currentCondition = condition;
                } else {
                    return;
                }
            } else {
                // Any other repeated icon leaves the running scene untouched.
                return;
            }
        }

        // Teardown blanks both image layers before any scene runs. FIT_XY is restored because the
        // mostly-sunny scene switches the first layer to CENTER_INSIDE.
        weatherImageCloud1.setImageDrawable(null);
        weatherImageCloud1.setVisibility(View.INVISIBLE);
        weatherImageCloud1.setScaleType(ImageView.ScaleType.FIT_XY);
        weatherImageCloud2.setImageDrawable(null);
        weatherImageCloud2.setVisibility(View.INVISIBLE);
        if (weatherImageCloud2.getAnimation() != null) {
            weatherImageCloud2.getAnimation().reset();
        }

        // Cancel and null every running particle system, so the fields describe only the scene
        // about to start. Without this, particles from the old weather keep falling under the new
        // one.
        if (ps != null) {
            ps.cancel();
            ps = null;
        }
        if (ps1 != null) {
            ps1.cancel();
            ps1 = null;
        }
        if (ps2 != null) {
            ps2.cancel();
            ps2 = null;
        }
        if (ps3 != null) {
            ps3.cancel();
            ps3 = null;
        }
        if (ps4 != null) {
            ps4.cancel();
            ps4 = null;
        }
        if (ps5 != null) {
            ps5.cancel();
            ps5 = null;
        }
        // Stopping and nulling the frame sequence also disarms its stop listener, which restarts
        // only while anim is non-null.
        if (anim != null) {
            anim.stop();
            anim = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        // Without a city id, a condition or an icon, nothing is drawn and the screen stays blank
        // after teardown. The same holds for an icon that matches no branch below.
        if ((city != null) && (city.getId() != null) && (condition != null) && (condition.getWeatherIcon() != null)) {
            if ((condition.getWeatherIcon().equalsIgnoreCase("clear")) || (condition.getWeatherIcon().equalsIgnoreCase("sunny"))) {
                // isCurrentDay is stored here so the early check at the top can spot a later
                // day/night change.
                boolean isDay = TimePresentation.inDaylightTime(city.getTz(), condition);
                isCurrentDay = isDay;
                clearAnimation(weatherImageCloud1, isDay);
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("fog")) || (condition.getWeatherIcon().equalsIgnoreCase("hazy"))) {
                fogAnimation(weatherImageCloud1);
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("cloudy")) || (condition.getWeatherIcon().equalsIgnoreCase("mostlycloudy"))
                    || condition.getWeatherIcon().equalsIgnoreCase("partlysunny")) {
                cloudyAnimation(activity, weatherImageCloud1, weatherImageCloud2);
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("mostlysunny")) || (condition.getWeatherIcon().equalsIgnoreCase("partlycloudy"))) {
                mostlyAnimation(activity, weatherImageCloud1, weatherImageCloud2);
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("chancerain")) || (condition.getWeatherIcon().equalsIgnoreCase("rain"))) {
                // Rain and snow pass the condition's weather text, whose prefix (Light, Heavy or
                // anything else) picks the intensity.
                rainAnimation(activity, weatherAnimator, condition.getWeather());
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("chanceflurries")) || (condition.getWeatherIcon().equalsIgnoreCase("chancesleet"))
                    || (condition.getWeatherIcon().equalsIgnoreCase("chancesnow")) || (condition.getWeatherIcon().equalsIgnoreCase("flurries"))
                    || (condition.getWeatherIcon().equalsIgnoreCase("sleet")) || (condition.getWeatherIcon().equalsIgnoreCase("snow"))) {
                snowAnimation(activity, weatherAnimator, condition.getWeather());
            } else if ((condition.getWeatherIcon().equalsIgnoreCase("chancetstorms")) || (condition.getWeatherIcon().equalsIgnoreCase("tstorms"))) {
                stormAnimation(activity, weatherImageCloud1, weatherAnimator, condition.getWeather());
            }
        }
    }


    /**
     * Storm lays rain at the Heavy level under a frame sequence on the first image layer.
     */
    private static void stormAnimation(Activity activity, final ImageView weatherImageCloud1, View weatherAnimator, String weather) {
        rainAnimation(activity, weatherAnimator, "Heavy");
        weatherImageCloud1.setVisibility(View.VISIBLE);
        anim = AnimationsContainer.getInstance().createAnim(weatherImageCloud1, new StormAnimation(), new OnAnimationStoppedListener() {
            // Counts restarts since the last short one. It lives in the listener, so it carries
            // across every stop of this one sequence.
            int animationCount = 0;

            @Override
            public void AnimationStopped(AnimationsContainer.FramesSequenceAnimation animation) {
                // Runs each time the sequence stops. It fades the layer out over 500 ms, loads the
                // next frames chosen from the current first frame, and starts the sequence again.
                if (anim != null) {
                    animator = ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 1, 0).setDuration(500);
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Once faded, drop the image and restore full opacity so the next
                            // frames show at alpha 1. A cancelled fade leaves the alpha where it
                            // stopped, and the scene builders reset it.
                            weatherImageCloud1.setImageDrawable(null);
                            weatherImageCloud1.setAlpha(1f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                    anim.nextImagesPackage(StormAnimation.getNextImages(anim.getFirstFrame()));
                    // Cycle trace: counts 0 to 4 each take a random start of 5000 or 8000 and then
                    // increment. At 5 the count resets and start gets 1000, so every sixth restart
                    // uses the short value.
                    if (animationCount == 5) {
                        animationCount = 0;
                        anim.start(1000);
                    } else {
                        Random r = new Random();
                        // nextInt(2) yields only 0 or 1, so exactly one of the two starts runs.
                        int random = r.nextInt(2);
                        if (random == 0) {
                            anim.start(5000);
                        } else if (random == 1) {
                            anim.start(8000);
                        }
                        animationCount++;
                    }
                }
            }
        });

        // The first run begins with 0, and every later run is launched from the listener.
        anim.start(0);
    }

    /**
     * Partly clear: a fixed cloud centred on the first layer and a randomly chosen cloud drifting
     * across on the second.
     */
    private static void mostlyAnimation(final Activity activity, final ImageView weatherImageCloud1, final ImageView weatherImageCloud2) {
        weatherImageCloud1.setImageResource(R.drawable.cloud3);
        weatherImageCloud1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Zero-length alpha animations force both layers back to full opacity, in case a cancelled
        // storm fade left them partly transparent.
        ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 0, 1).setDuration(0).start();
        ObjectAnimator.ofFloat(weatherImageCloud2, View.ALPHA, 0, 1).setDuration(0).start();
        weatherImageCloud1.setVisibility(View.VISIBLE);
        weatherImageCloud2.setVisibility(View.VISIBLE);
        int[] myImageList = new int[]{R.drawable.cloud1, R.drawable.cloud2};
        Random r = new Random();
        weatherImageCloud2.setImageResource(myImageList[r.nextInt(myImageList.length)]);
        // The drift is built in a posted runnable so getWidth() is read after the view has been
        // laid out with its new image. Read straight away, it can be 0.
        weatherImageCloud2.post(new Runnable() {

            @Override
            public void run() {
                // Travel runs from one view width left of the origin, fully off screen, to the
                // display width (for example -400 to 1080) over 120 s, then restarts from the left
                // forever.
                ObjectAnimator moveCloud = ObjectAnimator.ofFloat(weatherImageCloud2, "translationX", -weatherImageCloud2.getWidth(), UIUtils.getDisplayWidth(activity)).setDuration(120000);
                moveCloud.setRepeatCount(Animation.INFINITE);
                moveCloud.setRepeatMode(Animation.RESTART);
                moveCloud.setInterpolator(new DecelerateInterpolator());
                moveCloud.start();
                // Stored so the next into() call can cancel the endless drift.
                animator = moveCloud;
            }

        });
    }

    /**
     * Snow runs six particle systems: two capped by rangeL and four by amountL. Worked caps: Light
     * gives 500/5 = 100 and 500/3 = 166, the default gives 130 and 216, and Heavy gives 200 and
     * 333, with rangeL 10 and refresh 10.
     */
    private static void snowAnimation(Activity activity, View weatherAnimator, String weather) {
        int amountL;
        float speedM = 0.1f;
        float speedL = 0.1f;
        int rangeL = 3;
        int refresh = 5;
        // speedM and speedL stay at 0.1 in every branch; only the counts and refresh vary.
        if (weather.startsWith("Light")) {
            amountL = 500;
            speedM = 0.1f;
        } else if (weather.startsWith("Heavy")) {
            amountL = 1000;
            refresh = 10;
            rangeL = 10;
        } else {
            amountL = 650;
            refresh = 10;
        }

        ps = new ParticleSystem(activity, rangeL, R.drawable.snowflake1, 3000);
        // Each system is emitted with the animator view's height, so that view must already be
        // laid out or the value passed is 0.
        ps.setAcceleration(0.00013f, 50).setSpeedByComponentsRange(speedM * 2.0f, speedM * 2.0f, speedL * 3.0f, speedL * 3.0f).setRotationSpeed(150).setFadeOut(200, new AccelerateInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
        ps1 = new ParticleSystem(activity, rangeL, R.drawable.snowflake2, 1000);
        ps1.setAcceleration(0.0002f, 50).setSpeedByComponentsRange(speedM * 3.0f, speedM * 3.0f, speedL * 4.0f, speedL * 4.0f).setFadeOut(200, new AccelerateInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
        ps2 = new ParticleSystem(activity, amountL / 5, R.drawable.snowflake3, 2000);
        ps2.setAcceleration(0.00013f, 0).setSpeedByComponentsRange(speedM * 2, speedM * 2, speedL / 2f, speedL / 2f).setRotationSpeed(150)
                .setFadeOut(200, new AccelerateDecelerateInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
        // ps3 to ps5 share the same flake and speeds and differ only in the second acceleration
        // argument: 0, 20 and -10.
        ps3 = new ParticleSystem(activity, amountL / 3, R.drawable.snowflake4, 2000);
        ps3.setAcceleration(0.0005f, 0).setSpeedByComponentsRange(speedM, speedM, 0.1f, 0.1f).setRotationSpeed(150)
                .setFadeOut(200, new LinearInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
        ps4 = new ParticleSystem(activity, amountL / 3, R.drawable.snowflake4, 2000);
        ps4.setAcceleration(0.0005f, 20).setSpeedByComponentsRange(speedM, speedM, 0.1f, 0.1f).setRotationSpeed(150)
                .setFadeOut(200, new LinearInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
        ps5 = new ParticleSystem(activity, amountL / 3, R.drawable.snowflake4, 2000);
        ps5.setAcceleration(0.0005f, -10).setSpeedByComponentsRange(speedM, speedM, 0.1f, 0.1f).setRotationSpeed(150)
                .setFadeOut(200, new LinearInterpolator()).emit(0, -500, 0, weatherAnimator.getHeight(), refresh);
    }

    /**
     * Rain runs four systems with identical settings but different drops. Light gives 90 per
     * system, speed 0.72, speedX 0.05, angle 5 and refresh 30. Heavy gives 400, 0.88, 0.1, angle
     * 10 and refresh 80. Any other text gives 200, 0.72, 0.05, angle 5 and refresh 50.
     */
    private static void rainAnimation(Activity activity, View weatherAnimator, String weather) {
        int amount = 200;
        float speed = 0.08f;
        float speedX = 0.01f;
        int refresh = 50;
        // Half the view's width to the left, for example -540 for a 1080 px view. It is paired
        // with the full width passed to emit.
        int offset = -weatherAnimator.getWidth() / 2;
        int angle;
        if (weather.startsWith("Light")) {
            amount = 90;
            speed *= 9f;
            angle = 5;
            refresh = 30;
            speedX *= angle;
        } else if (weather.startsWith("Heavy")) {
            amount = 400;
            speed *= 11f;
            angle = 10;
            refresh = 80;
            speedX *= angle;
        } else {
            speed *= 9f;
            angle = 5;
            speedX *= angle;
        }
        ps = new ParticleSystem(activity, amount, R.drawable.rain1, 2000);
        // The drawable is tilted by -angle while the acceleration argument is twice the angle,
        // both taken from the same intensity.
        ps.setAcceleration(0.0001f, angle * 2).setSpeedByComponentsRange(speedX, speedX, speed, speed).setAngleForElement(-angle).emit(offset, 0, weatherAnimator.getWidth(), 0, refresh);
        ps1 = new ParticleSystem(activity, amount, R.drawable.rain2, 2000);
        ps1.setAcceleration(0.0001f, angle * 2).setSpeedByComponentsRange(speedX, speedX, speed, speed).setAngleForElement(-angle).emit(offset, 0, weatherAnimator.getWidth(), 0, refresh);
        ps2 = new ParticleSystem(activity, amount, R.drawable.rain3, 2000);
        ps2.setAcceleration(0.0001f, angle * 2).setSpeedByComponentsRange(speedX, speedX, speed, speed).setAngleForElement(-angle).emit(offset, 0, weatherAnimator.getWidth(), 0, refresh);
        // Only this fourth system gives its particles 3000 ms of life instead of 2000.
        ps3 = new ParticleSystem(activity, amount, R.drawable.rain4, 3000);
        ps3.setAcceleration(0.0001f, angle * 2).setSpeedByComponentsRange(speedX, speedX, speed, speed).setAngleForElement(-angle).emit(offset, 0, weatherAnimator.getWidth(), 0, refresh);
    }

    /**
     * Overcast: a cloud layer on the first view and one of three clouds drifting on the second. It
     * works the same way as mostlyAnimation but over 150 s.
     */
    private static void cloudyAnimation(final Activity activity, final ImageView weatherImageCloud1, final ImageView weatherImageCloud2) {
        weatherImageCloud1.setImageResource(R.drawable.clouds);
        ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 0, 1).setDuration(0).start();
        ObjectAnimator.ofFloat(weatherImageCloud2, View.ALPHA, 0, 1).setDuration(0).start();
        weatherImageCloud1.setVisibility(View.VISIBLE);
        weatherImageCloud2.setVisibility(View.VISIBLE);
        int[] myImageList = new int[]{R.drawable.cloud1, R.drawable.cloud2, R.drawable.cloud3};

        Random r = new Random();
        weatherImageCloud2.setImageResource(myImageList[r.nextInt(myImageList.length)]);
        weatherImageCloud2.post(new Runnable() {

            @Override
            public void run() {
                ObjectAnimator moveCloud = ObjectAnimator.ofFloat(weatherImageCloud2, "translationX", -weatherImageCloud2.getWidth(), UIUtils.getDisplayWidth(activity)).setDuration(150000);
                moveCloud.setRepeatCount(Animation.INFINITE);
                moveCloud.setRepeatMode(Animation.RESTART);
                moveCloud.setInterpolator(new DecelerateInterpolator());
                moveCloud.start();
                animator = moveCloud;
            }

        });
    }

    /**
     * Fog shows a single still image, and the second layer stays hidden from teardown.
     */
    private static void fogAnimation(final ImageView weatherImageCloud1) {
        weatherImageCloud1.setImageResource(R.drawable.fog1);
        ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 0, 1).setDuration(0).start();
        weatherImageCloud1.setVisibility(View.VISIBLE);
    }

    /**
     * Sun by day and stars by night, on the first layer only; isDay comes from into().
     */
    private static void clearAnimation(final ImageView weatherImageCloud1, boolean isDay) {
        weatherImageCloud1.setImageResource(isDay ? R.drawable.sun : R.drawable.stars);
        ObjectAnimator.ofFloat(weatherImageCloud1, View.ALPHA, 0, 1).setDuration(0).start();
        weatherImageCloud1.setVisibility(View.VISIBLE);
    }
}
