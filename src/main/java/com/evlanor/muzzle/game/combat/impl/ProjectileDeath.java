/*
 * Projectile death whose origin is a two-node chain: the projectile itself, with its shooter as
 * the parent node. The shooter node is marked as a player, or otherwise as unforeseen.
 */
package com.evlanor.muzzle.game.combat.impl;

import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.DeathType;
import com.evlanor.muzzle.game.combat.MeansOfDeath;

public class ProjectileDeath implements MeansOfDeath {
    private final DeathOrigin origin;
    private final Vector2 impactLocation;
    private final Vector2 impactVelocity;

    public ProjectileDeath(Projectile projectile, Vector2 impactVelocity) {
        DeathOrigin.OriginType originOriginType;
        if (projectile.getOrigin() instanceof Player) {
            originOriginType = DeathOrigin.OriginType.PLAYER;
        } else {
            originOriginType = DeathOrigin.OriginType.UNFORSEEN;
        }
        // A shooter that is not a Player, including null, gets the unforeseen kind.
        DeathOrigin projectileOrigin = new DeathOrigin(originOriginType, projectile.getOrigin());
        this.origin = new DeathOrigin(DeathOrigin.OriginType.PROJECTILE, projectile, projectileOrigin);
        // Copied so the stored location stays where the projectile was at construction.
        this.impactLocation = projectile.getPosition().cpy();
        // A null velocity becomes a zero vector, so getImpactVelocity never returns null.
        this.impactVelocity = impactVelocity == null ? new Vector2(0, 0) : impactVelocity;
    }

    @Override
    public DeathType getDeathType() {
        return DeathType.PROJECTILE;
    }

    @Override
    public DeathOrigin getOrigin() {
        return origin;
    }

    @Override
    public Vector2 getImpactVelocity() {
        return impactVelocity;
    }

    public Vector2 getImpactLocation() {
        return impactLocation;
    }
}
