/*
 * Bullet fired by minions: it uses the same three bullet animations as DefaultProjectile but
 * launches at a slower speed.
 */
package com.evlanor.muzzle.game.actor.projectile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.Animator;

public class MinionProjectile extends DefaultProjectile implements Projectile {

    public MinionProjectile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        // Repeats the parent's bullet setup, so the spin-to-region mapping matches
        // DefaultProjectile exactly.
        animations = new ObjectMap<>();
        spin = Spin.NONE;
        animations.put(
                Spin.NONE, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_NONE.getRegionName()));
        animations.put(
                Spin.LEFT, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_LEFT.getRegionName()));
        animations.put(
                Spin.RIGHT, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_RIGHT.getRegionName()));
        // Return the default animation to use
        return animations.get(this.spin);
    }

    @Override
    public float getSpeed() {
        // 0.015 against the default 0.032; a diagonal launch gives about 0.0115 horizontally and
        // 0.0096 vertically.
        return 0.015f;
    }
}
