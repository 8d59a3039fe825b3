/*
 * A tile that keeps all of BrickTile's behaviour and changes only its name and drawn region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class SlateTile extends BrickTile implements Tile {

    public SlateTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Slate"; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.SLATE.getRegionName() );
    }
}
