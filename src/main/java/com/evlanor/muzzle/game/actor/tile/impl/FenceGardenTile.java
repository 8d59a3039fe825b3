package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A smaller picket fence, a miniature of a miniature.<br><br>
 *
 * This variant is different to {@link FenceTile} in that it doesn't look at its neighbours to pick its art.<br><br>
 */
public class FenceGardenTile extends DefaultTile implements Tile {

    public FenceGardenTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Fence (Garden)";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.FENCE_GARDEN.getRegionName());
    }

    @Override
    public boolean isSolid() { return false; }
}
