/*
 * Defines a plain crate tile with a name, a tooltip and one fixed crate region; it draws the same
 * region as the objective crate but has none of its pickup behaviour.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A cliched wooden crate shipping container.<br><br>
 *
 * A simple structure.
 */
public class CrateTile extends DefaultTile implements Tile {

    public CrateTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Crate";
    }

    @Override
    public String getTooltip() {
        return "It's a cliche or a trope, depending which way you see it.";
    }

    @Override
    protected Animator initAnimations() {
        // Shares TileAnimation.CRATE with CrateObjectiveTile, so changing that region changes both
        // tiles.
        return new Animator(game.batch, atlas, TileAnimation.CRATE.getRegionName());
    }
}
