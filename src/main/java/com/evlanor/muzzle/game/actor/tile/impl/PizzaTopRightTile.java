/*
 * A corner pizza piece whose collision body is a right triangle in metres, with the top-right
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

public class PizzaTopRightTile extends PizzaTile implements Tile {

    public PizzaTopRightTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Pizza (Top Right)";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_TOP_RIGHT.getRegionName() );
    }

    /**
     * Builds a fresh loop through bottom-left, bottom-right and top-left, all centred on the
     * tile's origin. Omitting the top-right corner makes the diagonal run from bottom-right to
     * top-left.
     */
    public ChainShape getBodyShape() {
        ChainShape bodyShape = new ChainShape();
        // Triangle centred on the tile, open at the top right
        float width = getCollisionWidth() / HabitatConstants.PIXELS_TO_METERS;
        // Sizes go from pixels to metres. For example, 32 pixels over a divisor of 32 gives 1, so
        // corners sit at plus or minus 0.5.
        float height = getCollisionHeight() / HabitatConstants.PIXELS_TO_METERS;

        Vector2[] vertices = { new Vector2(-width/2, -height/2 ),
                               new Vector2( width/2, -height/2 ),
                               new Vector2(-width/2,  height/2 )
        };
        // The loop's closing edge, from top-left back to bottom-left, is the left side. The
        // diagonal is the edge between the second and third vertices.
        bodyShape.createLoop(vertices);

        return bodyShape;
    }
}
