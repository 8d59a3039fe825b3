/*
 * Defines the beer tile with a name, a tooltip, its own particle colour and one fixed atlas
 * region; solidity and other behaviour come from DefaultTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * The Scotsmen's drink of choice.<br><br>
 *
 * A beer tile.
 */
public class BeerTile extends DefaultTile implements Tile {

    public BeerTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Beer";
    }

    @Override
    public String getTooltip() {
        return "Evlanor' favourite Glesga swalley.";
    }

    @Override
    public float[] getParticleColor() {
        // Returns a new three-element array on each call, so a caller can change the one it gets
        // without affecting later calls; all three components lie in the 0 to 1 range.
        return new float[] { 0.8f, 0.6f, 0.1f };
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.BEER.getRegionName());
    }
}
