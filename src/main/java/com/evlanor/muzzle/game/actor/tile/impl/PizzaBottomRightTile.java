/*
 * A corner pizza piece whose collision body is a right triangle in metres, built from the
 * collision size with the bottom-right corner cut away. Name and region are its own, and tooltip
 * and particle colour come from PizzaTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.util.Animator;

public class PizzaBottomRightTile extends PizzaTile implements Tile {

    public PizzaBottomRightTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Pizza (Bottom Right)";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_BOTTOM_RIGHT.getRegionName() );
    }

    /**
     * Returns a new chain each call, centred on the tile's origin. Its vertices are bottom-left,
     * top-right and top-left, so the diagonal runs from bottom-left to top-right.
     */
    public ChainShape getBodyShape() {
        ChainShape bodyShape = new ChainShape();
        // Triangle centred on the tile, open at the bottom right
        float width = getCollisionWidth() / HabitatConstants.PIXELS_TO_METERS;
        // Both sizes are converted from pixels to metres. For example, 32 pixels over a divisor of
        // 16 gives 2, so each half-extent is 1.
        float height = getCollisionHeight() / HabitatConstants.PIXELS_TO_METERS;

        Vector2[] vertices = { new Vector2(-width/2, -height/2 ),
                               new Vector2( width/2,  height/2 ),
                               new Vector2(-width/2,  height/2 )
        };
        // The loop closes top-left back to bottom-left, which gives the straight left edge of the
        // triangle.
        bodyShape.createLoop(vertices);

        return bodyShape;
    }
}
