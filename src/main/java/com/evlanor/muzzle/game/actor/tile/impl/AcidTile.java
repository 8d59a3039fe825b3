/*
 * Defines the acid tile: a non-solid tile that reports itself as a hazard, returns 5 from
 * getDamping and animates its region at four frames per second.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A hazardous acid tile.<br><br>
 *
 * Displays an animated vat of bubbling acid!
 */
public class AcidTile extends DefaultTile implements Tile {

    public AcidTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Acid";
    }

    @Override
    public String getTooltip() {
        return "Warning: do not drink.";
    }

    @Override
    public float getAnimationFPS() {
        return 4;
    }

    @Override
    protected Animator initAnimations() {
        // Passes getAnimationFPS() so the frame rate is set by a single override. Most other tiles
        // here use the Animator constructor that takes no rate.
        return new Animator(game.batch, atlas, TileAnimation.ACID.getRegionName(), getAnimationFPS());
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    /**
     * The tile is not solid, so it is not a wall to collide with; callers of getDamping decide how
     * the value 5 is applied.
     */
    @Override
    public float getDamping() {
        return 5f;
    }

    @Override
    public boolean isHazard() { return true; }
}
