/*
 * Defines the ice tile. It picks between the ICE_TOP and ICE sprites according to which neighbours
 * it has, and otherwise differs from DefaultTile only in its name, tooltip, particle colour and
 * friction modifier.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class IceTile extends DefaultTile implements Tile {
    public IceTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    protected Animator initAnimations() {
        // up becomes true only when getNeighbours() contains UP; DOWN entries are skipped and any
        // other direction leaves it unchanged.
        boolean up = false;
        for (PlayerActionBuffer.Direction dir : getNeighbours()) {
            if (dir == PlayerActionBuffer.Direction.DOWN) continue;
            if (dir == PlayerActionBuffer.Direction.UP) up = true;
        }
        TileAnimation anim;
        // With no UP neighbour the tile shows ICE_TOP. For example, neighbours {LEFT, DOWN} give
        // ICE_TOP, while {UP, DOWN} give ICE.
        if (! up) {
            anim = TileAnimation.ICE_TOP;
        } else {
            anim = TileAnimation.ICE;
        }
        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public String getName() {
        return "Ice";
    }

    @Override
    public String getTooltip() {
        return "Slippery surface.";
    }

    @Override
    public float[] getParticleColor() {
        // A new array is built on every call, so a caller that changes it does not affect later
        // calls.
        return new float[]{0.8f, 0.8f, 1.0f};
    }

    @Override
    public float getFrictionModifier() {
        // Replaces the inherited friction modifier with 0.99, a value just below one.
        return 0.99f;
    }
}
