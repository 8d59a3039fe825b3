/*
 * Picks one of sixteen brick regions from which sides of the tile have neighbours. initAnimations
 * first folds the directions returned by getNeighbours into four flags. It then walks a decision
 * tree that tests up, then down, then left and right, and builds an Animator on the chosen region
 * with no frame rate. The grey and sandstone subclasses override initAnimations and so skip this
 * selection.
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
 * Bricks!<br><br>
 *
 * A tile of bricks whose art depends on which neighbours it has.
 */
public class BrickTile extends DefaultTile implements Tile {

    public BrickTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Brickwork";
    }

    @Override
    protected Animator initAnimations() {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();

        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;

        // Only the four side directions set a flag; any other Direction value is ignored, and
        // repeated entries just set the same flag again. With an empty list every flag stays false
        // and the plain BRICK region is used.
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

        // Vertical neighbours are checked first. Example: with up, down and left present and right
        // absent, this reaches the else-if on left and gives BRICK_RIGHT_EDGE. A lone neighbour on
        // the left gives BRICK_RIGHT, so each region names the side or sides that have no
        // neighbour.
        if (up) {
            if (down) {
                if (left && right) {
                    anim = TileAnimation.BRICK_CENTER;
                }
                else if (left) {
                    anim = TileAnimation.BRICK_RIGHT_EDGE;
                }
                else if (right) {
                    anim = TileAnimation.BRICK_LEFT_EDGE;
                }
                else {
                    anim = TileAnimation.BRICK_MIDDLE_VERT;
                }
            }
            else if (left) {
                if (right) {
                    anim = TileAnimation.BRICK_BOTTOM_EDGE;
                }
                else {
                    anim = TileAnimation.BRICK_BOTTOM_RIGHT;
                }
            }
            else if (right) {
                anim = TileAnimation.BRICK_BOTTOM_LEFT;
            }
            else {
                anim = TileAnimation.BRICK_BOTTOM;
            }
        }
        else if (down) {
            if (left) {
                if (right) {
                    anim = TileAnimation.BRICK_TOP_EDGE;
                }
                else {
                    anim = TileAnimation.BRICK_TOP_RIGHT;
                }
            }
            else if (right) {
                anim = TileAnimation.BRICK_TOP_LEFT;
            }
            else {
                anim = TileAnimation.BRICK_TOP;
            }
        }
        else if (left) {
            if (right) {
                anim = TileAnimation.BRICK_MIDDLE_HORZ;
            }
            else {
                anim = TileAnimation.BRICK_RIGHT;
            }
        }
        else if (right) {
            anim = TileAnimation.BRICK_LEFT;
        }
        else {
            anim = TileAnimation.BRICK;
        }

        // Every branch above assigns anim, so the Animator always receives one of the sixteen
        // brick regions.
        return new Animator(game.batch, atlas, anim.getRegionName());
    }
}
