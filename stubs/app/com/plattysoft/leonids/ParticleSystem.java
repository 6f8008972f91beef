// Stands in for the Leonids particle library (com.plattysoft.leonids), not served by any reachable registry:
// emits particles from a rectangle and moves, turns, fades and draws them in a view laid over the activity.
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.initializers.AngleInitiazer;
import com.plattysoft.leonids.initializers.ParticleInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private final List<ParticleInitializer> initializers = new ArrayList<>();
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    private final Paint paint = new Paint();
    private final Matrix matrix = new Matrix();

    private float accelerationX;
    private float accelerationY;
    private float minSpeedX;
    private float maxSpeedX;
    private float minSpeedY;
    private float maxSpeedY;
    private float rotationSpeed;
    private long fadeOutMillis;
    private Interpolator fadeOutInterpolator;

    private int emitterX;
    private int emitterY;
    private int emitterWidth;
    private int emitterHeight;
    private int particlesPerSecond;
    private long emitted;
    private long startMillis;
    private long now;
    private View drawingView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            update(SystemClock.uptimeMillis() - startMillis);
            handler.postDelayed(this, 16);
        }
    };

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableRedId);
    }

    /** Acceleration in pixels per ms², angle in degrees (0 = right, 90 = down) */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        accelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        accelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Speeds in pixels per ms */
    public ParticleSystem setSpeedByComponentsRange(float minX, float maxX, float minY, float maxY) {
        minSpeedX = minX;
        maxSpeedX = maxX;
        minSpeedY = minY;
        maxSpeedY = maxY;
        return this;
    }

    /** Degrees per second */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        this.rotationSpeed = rotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long millis, Interpolator interpolator) {
        fadeOutMillis = millis;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setAngleForElement(int angle) {
        initializers.add(new AngleInitiazer(angle));
        return this;
    }

    /** Emits particlesPerSecond particles from random points of the rectangle (x, y, width, height) until cancelled */
    public void emit(int x, int y, int width, int height, int particlesPerSecond) {
        emitterX = x;
        emitterY = y;
        emitterWidth = width;
        emitterHeight = height;
        this.particlesPerSecond = particlesPerSecond;
        drawingView = new DrawingView(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(drawingView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startMillis = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        ((ViewGroup) drawingView.getParent()).removeView(drawingView);
    }

    private void update(long time) {
        now = time;
        for (int i = particles.size() - 1; i >= 0; i--) {
            if (time - particles.get(i).mStartMillis > timeToLive) {
                particles.remove(i);
            }
        }
        while (emitted < time * particlesPerSecond / 1000) {
            emitted++;
            if (particles.size() < maxParticles) {
                Particle p = new Particle();
                p.mStartX = emitterX + random.nextFloat() * emitterWidth;
                p.mStartY = emitterY + random.nextFloat() * emitterHeight;
                p.mSpeedX = minSpeedX + random.nextFloat() * (maxSpeedX - minSpeedX);
                p.mSpeedY = minSpeedY + random.nextFloat() * (maxSpeedY - minSpeedY);
                p.mStartMillis = time;
                for (ParticleInitializer initializer : initializers) {
                    initializer.initParticle(p, random);
                }
                particles.add(p);
            }
        }
        drawingView.invalidate();
    }

    private class DrawingView extends View {

        DrawingView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                float t = now - p.mStartMillis;
                float alpha = 1;
                if (fadeOutInterpolator != null && t > timeToLive - fadeOutMillis) {
                    alpha = 1 - fadeOutInterpolator.getInterpolation((t - timeToLive + fadeOutMillis) / fadeOutMillis);
                }
                matrix.setRotate(p.mAngle + rotationSpeed * t / 1000, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
                matrix.postTranslate(p.mStartX + p.mSpeedX * t + accelerationX * t * t / 2,
                        p.mStartY + p.mSpeedY * t + accelerationY * t * t / 2);
                paint.setAlpha((int) (255 * alpha));
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }
    }
}
