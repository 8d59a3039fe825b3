/*
 * Reuses BrickTile but replaces its neighbour-based art choice with the single grey brick region,
 * so grey bricks look the same whatever surrounds them.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * The grey version of {@link BrickTile}.<br><br>
 */
public class BrickGreyTile extends BrickTile implements Tile {

    public BrickGreyTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Grey Brick";
    }

    /**
     * This override does not call getNeighbours, so the parent's sixteen-way selection never runs
     * for this tile.
     */
    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.BRICK_GREY.getRegionName());
    }
}
