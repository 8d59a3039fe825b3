/*
 * A sand tile whose look depends on what lies above it. When the animator is built, the tile
 * checks the directions reported by getNeighbours and chooses the surface region when nothing is
 * reported above, and the fill region otherwise. The name, tooltip and particle colour are fixed.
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

public class SandTile extends DefaultTile implements Tile {

    public SandTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() { return "Sand"; }

    @Override
    public String getTooltip() { return "Like dirt, but drier."; }

    @Override
    public float[] getParticleColor() { return new float[] { .9f, .65f, .3f }; }

    /**
     * The region is chosen once, when this runs, so it reflects the neighbours at that moment. For
     * example, neighbours {LEFT, DOWN} leave up false and pick SAND_TOP, while {UP, RIGHT} pick
     * SAND.
     */
    @Override
    protected Animator initAnimations() {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();
        boolean up = false;
        for (PlayerActionBuffer.Direction dir : neighbours ) {
            // DOWN entries are skipped; only an UP entry sets the flag.
            if ( dir == PlayerActionBuffer.Direction.DOWN ) continue;
            if ( dir == PlayerActionBuffer.Direction.UP ) up = true;
        }
        TileAnimation anim;
        if ( !up ) {
            anim = TileAnimation.SAND_TOP;
        } else {
            anim = TileAnimation.SAND;
        }
        return new Animator( game.batch, atlas, anim.getRegionName() );
    }
}
