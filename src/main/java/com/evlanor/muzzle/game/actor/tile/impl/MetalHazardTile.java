/*
 * Defines the full-size hazard-metal tile, which keeps all of DefaultTile's behaviour and changes
 * only its display name and its sprite, the HAZMET region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MetalHazardTile extends DefaultTile implements Tile {
    public MetalHazardTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Hazard Metal";
    }

    @Override
    protected Animator initAnimations() {
        // Unlike the half-height variant, this tile overrides no collision or render offset.
        return new Animator(game.batch, atlas, TileAnimation.HAZMET.getRegionName());
    }
}
