// Stands in for the Leonids particle library (com.plattysoft.leonids), not served by any reachable registry:
// sets up a particle when it is emitted.
package com.plattysoft.leonids.initializers;

import com.plattysoft.leonids.Particle;

import java.util.Random;

public interface ParticleInitializer {
    void initParticle(Particle p, Random r);
}
