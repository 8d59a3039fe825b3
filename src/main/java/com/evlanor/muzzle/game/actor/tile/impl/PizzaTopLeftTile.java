/*
 * A corner pizza piece whose collision body is a right triangle in metres, with the top-left
 * corner removed. Name and region are its own, and tooltip and particle colour come from
 * PizzaTile.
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

public class PizzaTopLeftTile extends PizzaTile implements Tile {

    public PizzaTopLeftTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Pizza (Top Left)"; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_TOP_LEFT.getRegionName() );
    }

    /**
     * Builds a fresh loop through bottom-left, bottom-right and top-right of a box centred on the
     * origin. The missing top-left corner puts the diagonal between top-right and bottom-left.
     */
    public ChainShape getBodyShape() {
        ChainShape bodyShape = new ChainShape();
        // Triangle centred on the tile, open at the top left
        float width = getCollisionWidth() / HabitatConstants.PIXELS_TO_METERS;
        // For example, a 48 by 48 pixel collision size with a divisor of 16 gives 3 by 3 metres,
        // so vertices sit at plus or minus 1.5.
        float height = getCollisionHeight() / HabitatConstants.PIXELS_TO_METERS;

        Vector2[] vertices = { new Vector2(-width/2, -height/2 ),
                               new Vector2( width/2, -height/2 ),
                               new Vector2( width/2,  height/2 )
        };
        // Closing the loop from top-right back to bottom-left creates the sloped edge.
        bodyShape.createLoop(vertices);

        return bodyShape;
    }
}
