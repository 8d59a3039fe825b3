/*
 * The shared base for every pizza piece: it fixes the tooltip and particle colour, and subclasses
 * override only the name, the region and, for corners, the body shape. Used directly, it reports
 * the same name and region as PizzaBottomTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class PizzaTile extends DefaultTile implements Tile {

    public PizzaTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Pizza (Bottom)"; }
    @Override
    public String getTooltip() { return "Tasty delicious pizza."; }

    /**
     * A new three-component array is returned on each call, so changing one result does not affect
     * later calls.
     */
    @Override
    public float[] getParticleColor() { return new float[] { 1.0f, 0.6f, 0.1f }; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_BOTTOM.getRegionName() );
    }

}
