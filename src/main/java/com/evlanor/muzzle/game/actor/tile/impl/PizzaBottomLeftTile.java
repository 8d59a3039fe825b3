/*
 * A corner pizza piece with its own name and atlas region, and a right-triangle collision body
 * sized in metres from the tile's collision size. Tooltip and particle colour come from PizzaTile.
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

public class PizzaBottomLeftTile extends PizzaTile implements Tile {

    public PizzaBottomLeftTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Pizza (Bottom Left)"; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.PIZZA_BOTTOM_LEFT.getRegionName() );
    }

    /**
     * Each call builds a new closed chain from three of the four corners of a box centred on the
     * tile's origin. The bottom-left corner is left out, so the sloped edge runs from the top-left
     * corner to the bottom-right one.
     */
    public ChainShape getBodyShape() {
        ChainShape bodyShape = new ChainShape();
        // Triangle centred on the tile, open at the bottom left
        float width = getCollisionWidth() / HabitatConstants.PIXELS_TO_METERS;
        // Pixel sizes are divided by HabitatConstants.PIXELS_TO_METERS. For example, 64 pixels
        // with a divisor of 32 gives 2, so x runs from -1 to 1.
        float height = getCollisionHeight() / HabitatConstants.PIXELS_TO_METERS;

        Vector2[] vertices = { new Vector2( width/2, -height/2 ),
                               new Vector2( width/2,  height/2 ),
                               new Vector2(-width/2,  height/2 )
        };
        // createLoop joins the last vertex back to the first, so three vertices make three edges,
        // and the closing edge is the diagonal.
        bodyShape.createLoop(vertices);

        return bodyShape;
    }
}
