/*
 * Picks one of four fence regions from whether the tile has neighbours on its left and right,
 * ignoring any vertical ones, and marks the tile non-solid.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A picket fence, nuff said.<br><br>
 *
 * Each tile looks at its left and right neighbours to establish which of its four arts to use.
 */
public class FenceTile extends DefaultTile implements Tile {

    public FenceTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Fence";
    }

    @Override
    protected Animator initAnimations() {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();

        boolean left = false;
        boolean right = false;

        // Up and down entries fall through both checks and change nothing; an empty list leaves
        // both flags false and gives the plain FENCE region.
        for (PlayerActionBuffer.Direction dir : neighbours) {
            if (dir == PlayerActionBuffer.Direction.LEFT) {
                left = true;
            }
            else if (dir == PlayerActionBuffer.Direction.RIGHT) {
                right = true;
            }
        }

        TileAnimation anim;

        // Both sides give FENCE_MIDDLE; left only gives FENCE_RIGHT and right only gives
        // FENCE_LEFT, so each end piece is named for its open side.
        if (left && right) {
            anim = TileAnimation.FENCE_MIDDLE;
        }
        else if (left) {
            anim = TileAnimation.FENCE_RIGHT;
        }
        else if (right) {
            anim = TileAnimation.FENCE_LEFT;
        }
        else {
            anim = TileAnimation.FENCE;
        }

        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    /**
     * Overrides the inherited isSolid to false, as the acid and candle tiles also do.
     */
    @Override
    public boolean isSolid() { return false; }
}
