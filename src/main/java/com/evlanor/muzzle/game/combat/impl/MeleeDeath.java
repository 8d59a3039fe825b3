/*
 * Melee death that records the attacker as a single-node origin. It copies the attacker's melee
 * type, phase and counter at construction, so later reads describe this hit rather than the
 * attacker's current state.
 */
package com.evlanor.muzzle.game.combat.impl;

import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.DeathType;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.Mortal;

public class MeleeDeath implements MeansOfDeath {
    private final DeathOrigin origin;
    private final Vector2 impactVelocity;
    private final PlayerActionBuffer.MeleeType meleeType;
    private final PlayerActionBuffer.ActionPhase meleePhase;
    private final int meleeCounter;

    /**
     * The attacker's class decides the origin kind and where the melee fields come from. In all
     * three branches, the impact velocity is stored as given.
     */
    public MeleeDeath(Mortal originMortal, Vector2 impactVelocity) {
        if (originMortal instanceof Player) {
            this.origin = new DeathOrigin(DeathOrigin.OriginType.PLAYER, originMortal);
            this.impactVelocity = impactVelocity;
            // Read from the player's action buffer at construction time, so the stored values are
            // those of this hit.
            this.meleeType = ((Player) originMortal).getActionBuffer().getMeleeType();
            this.meleePhase = ((Player) originMortal).getActionBuffer().getMeleePhase();
            this.meleeCounter = ((Player) originMortal).getActionBuffer().getMeleeCounter();
        } else if (originMortal instanceof Minion) {
            this.origin = new DeathOrigin(DeathOrigin.OriginType.MINION, originMortal);
            this.impactVelocity = impactVelocity;
            // Minions supply only a melee type. The phase and counter take the fixed values
            // DEACCEL and 20.
            this.meleeType = ((Minion) originMortal).getMeleeType();
            this.meleePhase = PlayerActionBuffer.ActionPhase.DEACCEL;
            this.meleeCounter = 20;
        } else {
            // Any other attacker is still recorded as the origin object. It gets a horizontal
            // melee and the same fixed phase and counter as minions.
            this.origin = new DeathOrigin(DeathOrigin.OriginType.UNFORSEEN, originMortal);
            this.impactVelocity = impactVelocity;
            this.meleeType = PlayerActionBuffer.MeleeType.HORZ;
            this.meleePhase = PlayerActionBuffer.ActionPhase.DEACCEL;
            this.meleeCounter = 20;
        }
    }

    @Override
    public DeathType getDeathType() {
        return DeathType.MELEE;
    }

    public PlayerActionBuffer.MeleeType getMeleeType() {
        return meleeType;
    }

    public PlayerActionBuffer.ActionPhase getMeleePhase() {
        return meleePhase;
    }

    public int getMeleeCounter() {
        return meleeCounter;
    }

    @Override
    public DeathOrigin getOrigin() {
        return origin;
    }

    @Override
    public Vector2 getImpactVelocity() {
        return impactVelocity;
    }
}
