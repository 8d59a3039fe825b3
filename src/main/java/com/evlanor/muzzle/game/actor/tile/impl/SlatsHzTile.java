/*
 * A plain tile that supplies only its name and the horizontal slats region. Tooltip, particle
 * colour and solidity are left to DefaultTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class SlatsHzTile extends DefaultTile implements Tile {

    public SlatsHzTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Slats (Horz)";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.SLATS_HZ.getRegionName() );
    }

}
