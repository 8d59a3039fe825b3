/*
 * Defines a non-solid candle tile animated from the CANDLE region at nine frames per second.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A little light relief.<br><br>
 */
public class CandleTile extends DefaultTile implements Tile {

    public CandleTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Candle";
    }

    @Override
    public float getAnimationFPS() {
        return 9f;
    }

    @Override
    protected Animator initAnimations() {
        // The rate comes from getAnimationFPS, so a subclass overriding that method changes the
        // speed here too; 9 is the fastest rate set among these tiles, against 4 for acid.
        return new Animator(game.batch, atlas, TileAnimation.CANDLE.getRegionName(), getAnimationFPS());
    }

    /**
     * Overrides the inherited solidity to false but, unlike AcidTile, leaves isHazard as
     * inherited.
     */
    @Override
    public boolean isSolid() { return false; }
}
