/*
 * Defines a barrel tile that overrides only its display name and the atlas region it draws,
 * keeping all other behaviour it inherits from DefaultTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * Wooden barrel tile.<br><br>
 *
 * Contents unknown (maybe beer!)
 */
public class BarrelTile extends DefaultTile implements Tile {

    public BarrelTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Barrel";
    }

    @Override
    protected Animator initAnimations() {
        // Uses the Animator constructor without a frame rate, unlike the acid and candle tiles,
        // which pass getAnimationFPS().
        return new Animator(game.batch, atlas, TileAnimation.BARREL.getRegionName());
    }
}
