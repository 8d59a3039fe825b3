/*
 * Water tile that is not solid but is swimmable, with a WATER animation at 5 frames per second, a
 * constant particle colour and a fixed damping of 7.5.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class WaterTile extends DefaultTile implements Tile
{
    public WaterTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Water";
    }

    @Override
    public float getAnimationFPS()
    {
        return 5.0f;
    }

    public String getTooltip()
    {
        return "Essential for all life and swimming. In this game, mostly swimming.";
    }

    @Override
    public float[] getParticleColor()
    {
        return new float[] {0.8f, 0.8f, 1.0f};
    }

    @Override
    protected Animator initAnimations()
    {
        // The frame rate is passed through getAnimationFPS, so an override of that method changes
        // playback speed too.
        return new Animator(game.batch, atlas, TileAnimation.WATER.getRegionName(), getAnimationFPS());
    }

    /**
     * Returning false lets other actors overlap this tile instead of being blocked, which swimming
     * depends on.
     */
    public boolean isSolid()
    {
        return false;
    }

    /**
     * A constant value. How strongly it slows movement is decided by the code that reads it.
     */
    public float getDamping()
    {
        return 7.5f;
    }

    @Override
    public boolean isSwimmable()
    {
        return true;
    }
}
