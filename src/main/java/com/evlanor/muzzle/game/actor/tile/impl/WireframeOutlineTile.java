/*
 * Fixed decorative tile with a constant name and tooltip that draws the single WIREFRAME_OUTLINE
 * region through an Animator on the game's batch.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class WireframeOutlineTile extends DefaultTile implements Tile
{
    public WireframeOutlineTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Wireframe (Outline)";
    }

    public String getTooltip()
    {
        return "There's been a glitch in the matrix.";
    }

    @Override
    protected Animator initAnimations()
    {
        // No frame rate is passed here, unlike the animated tiles, so the Animator's own default
        // for that argument applies.
        return new Animator(game.batch, atlas, TileAnimation.WIREFRAME_OUTLINE.getRegionName());
    }
}
