/*
 * Defines a sheet-metal tile that keeps every DefaultTile behaviour except its display name and
 * its sprite, taken from the METALSHEET region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MetalSheetTile extends DefaultTile implements Tile {
    public MetalSheetTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Sheet Metal";
    }

    @Override
    protected Animator initAnimations() {
        // Like the other metal tiles, it passes no frame rate to Animator.
        return new Animator(game.batch, atlas, TileAnimation.METALSHEET.getRegionName());
    }

}
