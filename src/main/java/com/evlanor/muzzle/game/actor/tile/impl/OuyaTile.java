/*
 * Defines a decorative tile that keeps all of DefaultTile's behaviour and supplies only its own
 * sprite region, display name and tooltip text.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class OuyaTile extends DefaultTile implements Tile {
    public OuyaTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Ouya";
    }

    @Override
    public String getTooltip() {
        return "Don't give up on life.";
    }

    @Override
    protected Animator initAnimations() {
        // Passes no frame rate to Animator, the same construction the metal tiles use.
        return new Animator(game.batch, atlas, TileAnimation.OUYA.getRegionName());
    }
}
