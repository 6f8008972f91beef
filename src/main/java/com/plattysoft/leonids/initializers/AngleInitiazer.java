/*
 * Gives each particle the same angle, the value passed to the constructor; the supplied Random is
 * not used.
 */
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public class AngleInitiazer implements ParticleInitializer {

private int mMaxAngle;
	
	public AngleInitiazer(int maxAngle) {
		mMaxAngle = maxAngle;
	}
	
	@Override
	public void initParticle(Particle p, Random r) {
		p.mAngle = mMaxAngle;
	}
	 
}
