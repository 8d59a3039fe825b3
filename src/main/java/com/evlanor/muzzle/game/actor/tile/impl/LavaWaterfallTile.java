/*
 * Defines the lava waterfall. Like LavaTile it is a non-solid hazard with damping 100, but it
 * plays the LAVAFALL region at 8 frames per second, twice lava's rate.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class LavaWaterfallTile extends DefaultTile implements Tile {
    public LavaWaterfallTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        // The rate comes from getAnimationFPS rather than a literal, so the animation follows any
        // change to that override.
        return new Animator(game.batch, atlas, TileAnimation.LAVAFALL.getRegionName(), getAnimationFPS());
    }

    @Override
    public float getAnimationFPS() {
        return 8f;
    }

    @Override
    public String getName() {
        return "Lava (waterfall)";
    }

    @Override
    public String getTooltip() {
        return "Warning: do not attempt to swim upstream.";
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public float getDamping() {
        return 100f;
    }

    @Override
    public boolean isHazard() {
        return true;
    }
}
