/*
 * Picks a mossy stone sprite for a tile from which of its four sides getNeighbours() reports, and
 * reuses StoneTile's constructor and foreground sprite path. initAnimations reduces the neighbour
 * directions to four flags, walks a fixed decision tree to one STONE_MOSS_ region, and wraps that
 * region in an Animator drawing with the game's batch. getSprite swaps in the fully surrounded
 * centre region when drawing as background and otherwise defers to the inherited no-argument
 * getSprite.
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

public class StoneMossTile extends StoneTile implements Tile
{
    public StoneMossTile(MuzzleToMuzzle game, TextureAtlas texAtlas)
    {
        super(game, texAtlas);
    }

    public String getName()
    {
        return "Stone (Moss)";
    }

    public String getTooltip()
    {
        return "Like stone, but mossier.";
    }

    /**
     * Replaces StoneTile's selection instead of extending it, so no plain STONE_ region is ever
     * chosen here. The branch structure matches StoneTile case for case, so any change to the
     * mapping has to be made in both classes to keep the two tile kinds matching.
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

        // Only presence matters: a repeated direction sets the same flag again, and a direction
        // other than the four sides changes no flag. An empty list leaves all four flags false.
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

        // Vertical neighbours are tested first, and the horizontal flags only refine the choice.
        // Example: UP and LEFT alone give up=true, down=false, left=true, right=false, which skips
        // the three down cases and the left-and-right case and lands on STONE_MOSS_BOTTOM_RIGHT.
        if (up)
        {
            if (down && left && right)
            {
                anim = TileAnimation.STONE_MOSS_CENTER;
            }
            else if (down && left)
            {
                anim = TileAnimation.STONE_MOSS_RIGHT_EDGE;
            }
            else if (down && right)
            {
                anim = TileAnimation.STONE_MOSS_LEFT_EDGE;
            }
            else if (down)
            {
                anim = TileAnimation.STONE_MOSS_MIDDLE_VERT;
            }
            else if (left && right)
            {
                anim = TileAnimation.STONE_MOSS_BOTTOM_EDGE;
            }
            else if (left)
            {
                anim = TileAnimation.STONE_MOSS_BOTTOM_RIGHT;
            }
            else if (right)
            {
                anim = TileAnimation.STONE_MOSS_BOTTOM_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE_MOSS_BOTTOM;
            }
        }
        else if (down)
        {
            if (left && right)
            {
                anim = TileAnimation.STONE_MOSS_TOP_EDGE;
            }
            else if (left)
            {
                anim = TileAnimation.STONE_MOSS_TOP_RIGHT;
            }
            else if (right)
            {
                anim = TileAnimation.STONE_MOSS_TOP_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE_MOSS_TOP;
            }
        }
        else
        {
            // No vertical neighbour here. With no side neighbour either, the standalone STONE_MOSS
            // region is used.
            if (left)
            {
                if (right)
                {
                    anim = TileAnimation.STONE_MOSS_MIDDLE_HORZ;
                }
                else
                {
                    anim = TileAnimation.STONE_MOSS_RIGHT;
                }
            }
            else if (right)
            {
                anim = TileAnimation.STONE_MOSS_LEFT;
            }
            else
            {
                anim = TileAnimation.STONE_MOSS;
            }
        }

        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public Sprite getSprite(boolean forBackground)
    {
        Sprite sprite;
        // Background drawing ignores neighbours and always uses the centre region. It builds a new
        // Sprite on every call and places it at the tile's current coordinates.
        if (forBackground)
        {
            sprite = new Sprite(atlas.findRegion(TileAnimation.STONE_MOSS_CENTER.getRegionName()));
            sprite.setPosition(getX(), getY());
        }
        else
        {
            sprite = super.getSprite();
        }
        return sprite;
    }
}
