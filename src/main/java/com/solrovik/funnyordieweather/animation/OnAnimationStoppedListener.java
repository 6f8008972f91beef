/*
 * Callback that receives the frame sequence animation once it stops.
 */
package com.solrovik.funnyordieweather.animation;

public interface OnAnimationStoppedListener {
	public void AnimationStopped(AnimationsContainer.FramesSequenceAnimation animation);
}
