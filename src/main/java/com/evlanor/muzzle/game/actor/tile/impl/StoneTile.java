/*
 * Chooses a stone sprite for a tile from which sides getNeighbours() reports, so adjacent pieces
 * can show matching edges and corners. initAnimations turns the neighbour directions into four
 * flags, maps each of the sixteen flag combinations to one STONE_ region, and wraps that region in
 * an Animator drawing with the game's batch. getSprite(boolean) returns a centre-region sprite for
 * background use and otherwise defers to BrickTile's no-argument getSprite. StoneMossTile repeats
 * the same mapping with its own regions.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class StoneTile extends BrickTile implements Tile
{
    public StoneTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Stone";
    }

    /**
     * Each of the sixteen combinations reaches exactly one assignment to anim. Because every
     * branch ends in an else, anim is definitely assigned before the Animator is built.
     */
    @Override
    protected Animator initAnimations()
    {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();
        TileAnimation anim;

        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;

        // Duplicate directions only set a flag again, and directions other than the four sides are
        // ignored. An empty list leaves every flag false.
        for (PlayerActionBuffer.Direction dir : neighbours)
        {
            if (dir == PlayerActionBuffer.Direction.LEFT)
            {
                left = true;
            }
            else if (dir == PlayerActionBuffer.Direction.RIGHT)
            {
                right = true;
            }
            else if (dir == PlayerActionBuffer.Direction.UP)
            {
                up = true;
            }
            else if (dir == PlayerActionBuffer.Direction.DOWN)
            {
                down = true;
            }
        }

        // Example: all four sides give STONE_CENTER, UP and DOWN alone give STONE_MIDDLE_VERT, and
        // UP, DOWN and LEFT give STONE_RIGHT_EDGE.
        if (up)
        {
            if (down && left && right)
            {
                anim = TileAnimation.STONE_CENTER;
            }
            else if (down && left)
            {
                anim = TileAnimation.STONE_RIGHT_EDGE;
            }
            else if (down && right)
            {
                anim = TileAnimation.STONE_LEFT_EDGE;
            }
            else if (down)
            {
                anim = TileAnimation.STONE_MIDDLE_VERT;
            }
            else if (left && right)
            {
                anim = TileAnimation.STONE_BOTTOM_EDGE;
            }
            else if (left)
            {
                anim = TileAnimation.STONE_BOTTOM_RIGHT;
            }
            else if (right)
            {
                anim = TileAnimation.STONE_BOTTOM_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE_BOTTOM;
            }
        }
        else if (down)
        {
            // Reached only when UP is absent and DOWN is present. Example: DOWN and RIGHT give
            // STONE_TOP_LEFT.
            if (left && right)
            {
                anim = TileAnimation.STONE_TOP_EDGE;
            }
            else if (left)
            {
                anim = TileAnimation.STONE_TOP_RIGHT;
            }
            else if (right)
            {
                anim = TileAnimation.STONE_TOP_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE_TOP;
            }
        }
        else
        {
            // Neither vertical neighbour is present. LEFT and RIGHT together give
            // STONE_MIDDLE_HORZ, and no neighbour at all gives the standalone STONE region.
            if (left)
            {
                if (right)
                {
                    anim = TileAnimation.STONE_MIDDLE_HORZ;
                }
                else
                {
                    anim = TileAnimation.STONE_RIGHT;
                }
            }
            else if (right)
            {
                anim = TileAnimation.STONE_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE;
            }
        }

        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public Sprite getSprite(boolean forBackground)
    {
        Sprite sprite;
        // Background drawing ignores neighbours and always uses the centre region. It builds a new
        // Sprite on each call and positions it at the tile's current coordinates.
        if (forBackground)
        {
            sprite = new Sprite(atlas.findRegion(TileAnimation.STONE_CENTER.getRegionName()));
            sprite.setPosition(getX(), getY());
        }
        else
        {
            sprite = super.getSprite();
        }
        return sprite;
    }
}
