// Stands in for the Leonids particle library (com.plattysoft.leonids), not served by any reachable registry:
// one particle of a ParticleSystem.
package com.plattysoft.leonids;

public class Particle {

    /** Rotation in degrees at emission */
    public float mAngle;

    float mStartX;
    float mStartY;
    float mSpeedX;
    float mSpeedY;
    long mStartMillis;
}
