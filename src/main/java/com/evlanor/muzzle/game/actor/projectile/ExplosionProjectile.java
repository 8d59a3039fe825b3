/*
 * Invisible, stationary area effect that lives for a set number of seconds. It has no atlas or
 * animation, reports its radius as both width and height, never moves and is not killed by impact.
 */
package com.evlanor.muzzle.game.actor.projectile;

import com.badlogic.gdx.Gdx;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.Animator;

public class ExplosionProjectile extends DefaultProjectile implements Projectile {

    private final float radius;
    private final float duration;
    private float aliveTime;

    public ExplosionProjectile(MuzzleToMuzzle game, float radius, float duration) {
        // A null atlas causes no failure here because the initAnimations override below builds
        // nothing.
        super(game, null);
        this.radius = radius;
        this.duration = duration;
        aliveTime = 0;
    }

    @Override
    public float getWidth() {
        return radius;
    }

    @Override
    public float getHeight() {
        return radius;
    }

    @Override
    public Animator initAnimations() {
        // Returning null leaves animations null, so the inherited setSpin only records the spin.
        return null;
    }

    @Override
    public float getSpeed() {
        return 0;
    }

    @Override
    public int getNoDropFrames() {
        return 999999;
    }

    @Override
    public boolean isExplosive() {
        return false;
    }

    @Override
    public boolean hasLeftMusket() {
        return true;
    }

    @Override
    public boolean impact(Object object) {
        return false;
    }

    @Override
    public void render() {
        // Skips super.render, so nothing is drawn; it only counts frames and dies once accumulated
        // frame time exceeds duration.
        framesAlive++;
        aliveTime += Gdx.graphics.getDeltaTime();
        if (aliveTime > duration) {
            dead = true;
        }
    }

    @Override
    public void dispose() {
    }
}
