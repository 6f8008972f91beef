/*
 * Plays an IAnimation's frame resources one by one on an ImageView. getInstance lazily creates a
 * single shared container, and createAnim builds a FramesSequenceAnimation that uses
 * animation.getFTS() as the delay between frames. The animation posts one Runnable to a
 * main-looper Handler. Each run shows the next frame and reposts itself until the array is used
 * up, then it notifies the listener.
 */
package com.solrovik.funnyordieweather.animation;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class AnimationsContainer {

    private static AnimationsContainer instance;

    public static AnimationsContainer getInstance() {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        return instance;
    }

    public FramesSequenceAnimation createAnim(ImageView imageView, IAnimation animation, OnAnimationStoppedListener listener) {
        return new FramesSequenceAnimation(imageView, animation.getImages(), animation.getFTS(), listener);
    }

    /**
     * Shows the frames on the ImageView one after another, then tells the listener the sequence ended
     */
    public class FramesSequenceAnimation {

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView imageView;
        private final int delayMillis;
        private final OnAnimationStoppedListener listener;
        private int[] frames;
        private int index;

        /**
         * Example with three frames, a 100 ms delay and start(0): frames 0, 1 and 2 appear at 0,
         * 100 and 200 ms. The listener fires at 300 ms, and nothing is reposted after that.
         */
        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                if (index < frames.length) {
                    imageView.setImageResource(frames[index++]);
                    handler.postDelayed(this, delayMillis);
                } else {
                    listener.AnimationStopped(FramesSequenceAnimation.this);
                }
            }
        };

        private FramesSequenceAnimation(ImageView imageView, int[] frames, int delayMillis, OnAnimationStoppedListener listener) {
            this.imageView = imageView;
            this.frames = frames;
            this.delayMillis = delayMillis;
            this.listener = listener;
        }

        public void start(long delay) {
            index = 0;
            // start does not remove a pending callback, so calling it while running leaves two
            // chains advancing the same index.
            handler.postDelayed(nextFrame, delay);
        }

        public void stop() {
            handler.removeCallbacks(nextFrame);
        }

        /**
         * The array is swapped without resetting index, so a running sequence continues from its
         * current position in the new frames.
         */
        public void nextImagesPackage(int[] images) {
            frames = images;
        }

        public int getFirstFrame() {
            return frames[0];
        }
    }
}
