/*
 * A spring tile, implemented as a SwitchTile, that swaps between released and pressed animators.
 * press makes the pressed animator current, and each render draws the current animator and then
 * calls release. So the pressed frame shows for one render per press call, and press must be
 * called again before the next render for the spring to stay down. Both animators are repositioned
 * together so a swap never jumps. getJumpModifier returns 1.5.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.SwitchTile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class SpringTile extends DefaultTile implements SwitchTile {

    private Animator pressed;
    private Animator released;

    public SpringTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Spring"; }

    @Override
    public String getTooltip() { return "Helps you jump higher. BOOOOOOIIIIIING!"; }

    /**
     * Builds both animators and returns the released one, so the spring starts up.
     */
    @Override
    protected Animator initAnimations() {
        released = new Animator( game.batch, atlas, TileAnimation.SPRING.getRegionName() );
        pressed  = new Animator( game.batch, atlas, TileAnimation.SPRING_DOWN.getRegionName() );
        return released;
    }

    /**
     * Keeps both animators at the actor's position, so whichever is current draws in place.
     */
    @Override
    protected void updateAnimation() {
        released.setPosition(getX(), getY() );
        pressed.setPosition( getX(), getY() );
        super.setPosition(getX(), getY());
    }

    /**
     * Moves both animators before the actor, so a later press or release shows at the new spot.
     */
    @Override
    public void setPosition(float x, float y) {
        released.setPosition(x,y);
        pressed.setPosition(x,y);
        super.setPosition(x,y);
    }

    @Override
    public void press() { currentAnimation = pressed; }

    @Override
    public void release() { currentAnimation = released; }

    @Override
    public float getJumpModifier() { return 1.5f; }

    /**
     * release comes after drawing, so a press made since the last frame is shown exactly once
     * before reverting.
     */
    @Override
    public void render() {
        super.render();
        release();
    }
}
