/*
 * Gives a tile two hits of durability. The first damage call marks it damaged; the second marks it
 * broken and spawns an object explosion at its centre in getDestructionColor. Every damage or
 * resetDamage call reselects the animation. damagedAnimation shows whenever damaged is set, and
 * that includes the broken state.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.habitat.impl.controller.EffectsHabitatController;
import com.evlanor.muzzle.util.Animator;

public abstract class BreakableTile extends DefaultTile implements Tile {
    protected boolean damaged = false;
    protected boolean broken = false;
    protected Animator damagedAnimation;
    protected Animator normalAnimation;

    public BreakableTile(final MuzzleToMuzzle game, final TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public boolean isBreakable() {
        return true;
    }

    @Override
    public boolean isDamaged() {
        return damaged;
    }

    @Override
    public boolean isBroken() {
        return broken;
    }

    @Override
    public void damage(final EffectsHabitatController fxController) {
        // A call on a tile that is already broken takes this branch again and triggers another
        // explosion.
        if (damaged) {
            broken = true;
            fxController.createObjectExplosion(getPosition().cpy().add(getWidth() / 2F, getHeight() / 2F), false,
                    getDestructionColor());
        } else {
            damaged = true;
        }
        updateAnimation();
    }

    public void resetDamage() {
        damaged = false;
        broken = false;
        updateAnimation();
    }

    @Override
    protected void updateAnimation() {
        currentAnimation = getRelevantAnimation();
        currentAnimation.setPosition(getX(), getY());
    }

    @Override
    protected Animator getRelevantAnimation() {
        return damaged ? damagedAnimation : normalAnimation;
    }

    @Override
    public boolean isSolid() {
        // DefaultTile captures collision info once, in its constructor, so a later change in this
        // value does not update that info.
        return broken ? true : super.isSolid();
    }

    @Override
    public abstract float[] getDestructionColor();
}
