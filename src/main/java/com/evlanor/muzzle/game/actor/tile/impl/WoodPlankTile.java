/*
 * Plain wood-plank tile that only supplies its name and a single WOOD_PLANK animation, and leaves
 * every other behaviour to DefaultTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class WoodPlankTile extends DefaultTile implements Tile
{
    public WoodPlankTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Wood (Plank)";
    }

    @Override
    protected Animator initAnimations()
    {
        return new Animator(game.batch, atlas, TileAnimation.WOOD_PLANK.getRegionName());
    }
}
