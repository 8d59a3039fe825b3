/*
 * Defines the crown tile, which only names itself and draws one fixed region; solidity, tooltip
 * and particle colour are whatever DefaultTile provides.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * Aaar.<br><br>
 *
 * Use to create cliched pirate islands!
 */
public class CrownTile extends DefaultTile implements Tile {

    public CrownTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Crown";
    }

    @Override
    protected Animator initAnimations() {
        // Built without a frame rate, like the other single-region tiles.
        return new Animator(game.batch, atlas, TileAnimation.CROWN.getRegionName());
    }

}
