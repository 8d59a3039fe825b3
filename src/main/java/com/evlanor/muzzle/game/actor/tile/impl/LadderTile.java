/*
 * Defines a ladder tile that is climbable, non-solid and counted as background, drawn from the
 * LADDER region and keeping DefaultTile's remaining behaviour.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class LadderTile extends DefaultTile implements Tile {
    public LadderTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.LADDER.getRegionName());
    }

    @Override
    public String getName() {
        return "Ladder";
    }

    @Override
    public String getTooltip() {
        return "Press UP to climb.";
    }

    @Override
    public boolean isSolid() {
        // Solidity and climbability are reported by separate methods, so the ladder can be
        // climbable without blocking.
        return false;
    }

    @Override
    public boolean isClimbable() {
        return true;
    }

    @Override
    public boolean isBackground() {
        return true;
    }
}
