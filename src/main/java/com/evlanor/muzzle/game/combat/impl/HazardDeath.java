/*
 * Death by hazard. The type is HAZARD, but the origin is unforeseen and has no origin object, so
 * getOriginOfType on it always returns null. The impact velocity is zero.
 */
package com.evlanor.muzzle.game.combat.impl;

import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.DeathType;
import com.evlanor.muzzle.game.combat.MeansOfDeath;

public class HazardDeath implements MeansOfDeath {

    public HazardDeath() {

    }

    @Override
    public DeathType getDeathType() {
        return DeathType.HAZARD;
    }

    @Override
    public DeathOrigin getOrigin() {
        return new DeathOrigin(DeathOrigin.OriginType.UNFORSEEN, null);
    }

    @Override
    public Vector2 getImpactVelocity() {
        return new Vector2();
    }
}
