/*
 * Defines the dirt tile with a fixed DIRT region and its own particle colour; everything else is
 * inherited from DefaultTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * Rough dirt/soil.<br><br>
 *
 * The simple cousin of {@link EarthTile}, for when the Grass just doesn't grow.
 */
public class DirtTile extends DefaultTile implements Tile {

    public DirtTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Dirt";
    }

    @Override
    public float[] getParticleColor() {
        // Components 0.5, 0.3 and 0.2, in a fresh array on each call.
        return new float[] { 0.5f, 0.3f, 0.2f };
    }

    @Override
    protected Animator initAnimations() {
        // EarthTile draws this same DIRT region when it has a neighbour above, so the two tiles
        // look alike there.
        return new Animator(game.batch, atlas, TileAnimation.DIRT.getRegionName());
    }
}
