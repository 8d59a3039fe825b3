/*
 * Fallback means of death with no known cause: both the type and the origin are unforeseen, there
 * is no origin object, and the impact velocity is zero. Each getter call builds a fresh object.
 */
package com.evlanor.muzzle.game.combat.impl;

import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.DeathType;
import com.evlanor.muzzle.game.combat.MeansOfDeath;

public class GenericDeath implements MeansOfDeath {
    @Override
    public DeathType getDeathType() {
        return DeathType.UNFORSEEN;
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
