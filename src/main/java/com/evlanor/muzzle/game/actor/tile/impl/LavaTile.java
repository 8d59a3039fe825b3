/*
 * Defines a lava tile: a non-solid hazard with a damping of 100, whose LAVA animation plays at
 * four frames per second.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class LavaTile extends DefaultTile implements Tile {
    public LavaTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        // The rate is read through getAnimationFPS, so a subclass that overrides that method also
        // changes the playback rate.
        return new Animator(game.batch, atlas, TileAnimation.LAVA.getRegionName(), getAnimationFPS());
    }

    @Override
    public float getAnimationFPS() {
        return 4f;
    }

    @Override
    public String getName() {
        return "Lava";
    }

    @Override
    public String getTooltip() {
        return "Warning: do not drink.";
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public float getDamping() {
        // Returns 100 in place of the inherited damping; the lava waterfall uses the same value.
        return 100f;
    }

    @Override
    public boolean isHazard() {
        return true;
    }
}
