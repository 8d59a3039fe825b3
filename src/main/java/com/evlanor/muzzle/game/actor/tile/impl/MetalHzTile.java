/*
 * Defines a horizontal metal-slat tile that keeps all of DefaultTile's behaviour and overrides
 * only the display name and the sprite, taken from the METAL_HZ region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MetalHzTile extends DefaultTile implements Tile {
    public MetalHzTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Metal Slats (Horz)";
    }

    @Override
    protected Animator initAnimations() {
        // Built without a frame-rate argument, unlike the animated lava tiles.
        return new Animator(game.batch, atlas, TileAnimation.METAL_HZ.getRegionName());
    }
}
