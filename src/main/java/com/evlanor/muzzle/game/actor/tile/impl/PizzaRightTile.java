/*
 * A plain edge pizza piece that only supplies its name and the right pizza region, and takes its
 * tooltip and particle colour from PizzaTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class PizzaRightTile extends PizzaTile implements Tile {

    public PizzaRightTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Pizza (Right)"; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_RIGHT.getRegionName() );
    }

}
