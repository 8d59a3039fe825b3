/*
 * Breakable window tile. initAnimations fills both of BreakableTile's animator fields, intact
 * WINDOW and WINDOW_CRACKED, and starts with the intact one, so both looks exist as soon as the
 * animations are set up.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.BreakableTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class WindowTile extends BreakableTile implements Tile
{
    public WindowTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Window";
    }

    public String getTooltip()
    {
        return "Caution: fragile";
    }

    @Override
    protected Animator initAnimations()
    {
        // Both fields are assigned even though only normalAnimation is returned. damagedAnimation
        // stays in the inherited field for later use.
        normalAnimation = new Animator(game.batch, atlas, TileAnimation.WINDOW.getRegionName());
        damagedAnimation = new Animator(game.batch, atlas, TileAnimation.WINDOW_CRACKED.getRegionName());
        return normalAnimation;
    }

    /**
     * Returns a new three-component array on every call, with each value between 0 and 1.
     */
    public float[] getDestructionColor()
    {
        return new float[] {0.6f, 0.6f, 0.9f};
    }
}
