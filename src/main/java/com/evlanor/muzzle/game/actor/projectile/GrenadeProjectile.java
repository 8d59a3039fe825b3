/*
 * Thrown grenade with its own animation set, a slower launch speed and a two-second fuse timed
 * from accumulated frame deltas. It dies on hitting a player, projectile or minion, or when the
 * fuse runs out. It stays explosive until defused, and defusing refunds a grenade to the given
 * player's action buffer.
 */
package com.evlanor.muzzle.game.actor.projectile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.util.Animator;

public class GrenadeProjectile extends DefaultProjectile implements Projectile {

    // Number of seconds from shooting until detonates
    private static final float FUSE_TIME = 2f;

    // Number of seconds since starting fuse
    private float aliveTime = 0f;

    /**
     * Only defuse sets this, and isExplosive reads it, so a grenade that dies by impact or fuse
     * still reports explosive.
     */
    private boolean defused = false;

    public GrenadeProjectile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        animations = new ObjectMap<>();
        spin = Spin.NONE;
        animations.put(
                Spin.NONE, new Animator(game.batch, atlas, ProjectileAnimation.GRENADE_NONE.getRegionName()));
        animations.put(
                Spin.LEFT, new Animator(game.batch, atlas, ProjectileAnimation.GRENADE_LEFT.getRegionName()));
        animations.put(
                Spin.RIGHT, new Animator(game.batch, atlas, ProjectileAnimation.GRENADE_RIGHT.getRegionName()));
        // Return the default animation to use
        return animations.get(this.spin);
    }

    @Override
    public float getSpeed() {
        return 0.018f;
    }

    @Override
    public int getNoDropFrames() {
        // With one frame, hasNoDrop is true only before the first render.
        return 1;
    }

    @Override
    public boolean isExplosive() {
        return !defused;
    }

    @Override
    public void defuse(Player player) {
        // A null player skips the refund but still defuses and kills the grenade.
        if (player != null) {
            player.getActionBuffer().addGrenade();
            player.getActionBuffer().displayGrenades();
        }
        defused = true;
        dead = true;
    }

    @Override
    public boolean impact(Object object) {
        if (object instanceof Player) {
            dead = true;
        } else if (object instanceof Projectile) {
            dead = true;
        } else if (object instanceof Minion) {
            dead = true;
        }
        // Other object types leave dead unchanged, so the result reflects any earlier death.
        return dead;
    }

    @Override
    public void render() {
        // super.render increments framesAlive, so each render adds one.
        super.render();
        aliveTime += Gdx.graphics.getDeltaTime();
        // At a steady 60 frames per second each delta is about 0.0167, so the fuse ends after
        // roughly 120 renders.
        if (aliveTime > FUSE_TIME) {
            dead = true;
        }
    }

    @Override
    public void dispose() {
    }
}
