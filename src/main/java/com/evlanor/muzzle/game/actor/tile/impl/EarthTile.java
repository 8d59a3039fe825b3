/*
 * Chooses earth art from neighbours and supplies a separate background sprite. initAnimations
 * turns the result of getNeighbours into flags and picks a region. Any neighbour above makes the
 * tile show DIRT, and only tiles with nothing above get one of the EARTH regions. getSprite(true)
 * always uses the plain EARTH region instead of the chosen one.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * Earth, and some of it has Grass on it.<br><br>
 * A tile with Earth above it shows plain dirt instead.
 */
public class EarthTile extends DefaultTile implements Tile {

    public EarthTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Earth";
    }

    @Override
    public float[] getParticleColor() {
        return new float[] { 0.1f, 0.3f, 0.05f };
    }

    @Override
    protected Animator initAnimations() {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();

        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;

        for (PlayerActionBuffer.Direction dir : neighbours) {
            if (dir == PlayerActionBuffer.Direction.LEFT) {
                left = true;
            }
            else if (dir == PlayerActionBuffer.Direction.RIGHT) {
                right = true;
            }
            else if (dir == PlayerActionBuffer.Direction.UP) {
                up = true;
            }
            else if (dir == PlayerActionBuffer.Direction.DOWN) {
                down = true;
            }
        }

        TileAnimation anim;

        // A neighbour above overrides everything else: such a tile shows DIRT whatever it has at
        // its sides.
        if (up) {
            anim = TileAnimation.DIRT;
        }
        else if (left && right) {
            anim = TileAnimation.EARTH;
        }
        else if (left) {
            anim = TileAnimation.EARTH_ROUND_RIGHT;
        }
        else if (right) {
            anim = TileAnimation.EARTH_ROUND_LEFT;
        }
        else {
            // No neighbour above or to either side, including an empty list, gives
            // EARTH_ROUND_TOP.
            anim = TileAnimation.EARTH_ROUND_TOP;
        }

        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public Sprite getSprite(boolean forBackground) {
        Sprite sprite;

        // A background sprite is a new Sprite on the EARTH region on each call, positioned at the
        // tile's coordinates because a new Sprite starts at the origin.
        if (forBackground) {
            sprite = new Sprite(atlas.findRegion(TileAnimation.EARTH.getRegionName()));
            sprite.setPosition(getX(), getY());
        }
        else {
            // Otherwise the sprite from the inherited no-argument getSprite is returned.
            sprite = super.getSprite();
        }

        return sprite;
    }
}
