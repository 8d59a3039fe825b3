/*
 * Describes a death by its category, its causing chain and its impact velocity.
 */
package com.evlanor.muzzle.game.combat;

import com.badlogic.gdx.math.Vector2;

public interface MeansOfDeath {
    DeathType getDeathType();

    DeathOrigin getOrigin();

    Vector2 getImpactVelocity();
}
