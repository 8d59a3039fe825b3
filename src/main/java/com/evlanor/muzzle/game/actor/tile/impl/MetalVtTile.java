/*
 * Defines a vertical metal-slat tile, the counterpart of MetalHzTile, overriding only its display
 * name and its sprite from the METAL_VT region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MetalVtTile extends DefaultTile implements Tile {
    public MetalVtTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Metal Slats (Vert)";
    }

    @Override
    protected Animator initAnimations() {
        // Same construction as MetalHzTile, with only the region name changed.
        return new Animator(game.batch, atlas, TileAnimation.METAL_VT.getRegionName());
    }
}
