/*
 * Defines the girder tile with a name and one fixed region, keeping the isSolid and other
 * behaviour it inherits rather than overriding them.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A steel girder.<br><br>
 *
 * A structure good for standing on.
 */
public class GirderTile extends DefaultTile implements Tile {

    public GirderTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Girder";
    }

    @Override
    protected Animator initAnimations() {
        // Uses a single region with no neighbour check, so adjoining girders do not change each
        // other's art.
        return new Animator(game.batch, atlas, TileAnimation.GIRDER.getRegionName());
    }
}
