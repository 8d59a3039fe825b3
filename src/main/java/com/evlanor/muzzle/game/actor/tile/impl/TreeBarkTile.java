/*
 * Fixed tree-bark tile with a constant name and tooltip, a single TREE_BARK animation on the
 * game's batch, and a constant three-component particle colour.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class TreeBarkTile extends DefaultTile implements Tile
{
    public TreeBarkTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Tree (Bark)";
    }

    public String getTooltip()
    {
        return "Woof!";
    }

    /**
     * Returns a new array on every call, so a caller can modify it without affecting later calls.
     * Each of the three components is between 0 and 1.
     */
    public float[] getParticleColor()
    {
        return new float[] {0.5f, 0.3f, 0.2f};
    }

    @Override
    protected Animator initAnimations()
    {
        return new Animator(game.batch, atlas, TileAnimation.TREE_BARK.getRegionName());
    }
}
