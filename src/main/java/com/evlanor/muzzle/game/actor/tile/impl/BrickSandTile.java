/*
 * Like the grey variant, extends BrickTile but draws one fixed sandstone region instead of the
 * neighbour-dependent set, and adds its own particle colour.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * The sandy gold version of {@link BrickTile}.<br><br>
 */
public class BrickSandTile extends BrickTile implements Tile {

    public BrickSandTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Sandstone Brick";
    }

    /**
     * Builds a fresh array on each call with components 0.9, 0.65 and 0.3; the grey variant keeps
     * the colour it inherits.
     */
    @Override
    public float[] getParticleColor() {
        return new float[] { 0.9f, 0.65f, 0.3f };
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.BRICK_SAND.getRegionName());
    }
}
