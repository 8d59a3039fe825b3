/*
 * Chooses cloud art from the tile's neighbours with the same sixteen-way decision tree as
 * BrickTile, using the CLOUD regions, and gives the tile a white particle colour.
 * getSprite(boolean) adds a second path. A background request builds a fresh sprite from the plain
 * CLOUD region at the tile's position. Any other request returns the sprite from the inherited
 * no-argument getSprite.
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
 * A soothing, safe, soft cloud.<br><br>
 *
 * Its art depends on which neighbours it has; as a background it always uses the plain cloud.
 */
public class CloudTile extends DefaultTile implements Tile {

    public CloudTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Cloud";
    }

    @Override
    public String getTooltip() {
        return "We get it, you vape.";
    }

    @Override
    public float[] getParticleColor() {
        // All three components are 1, the top of the 0 to 1 range, in a fresh array on each call.
        return new float[] { 1f, 1f, 1f };
    }

    @Override
    protected Animator initAnimations() {
        Array<PlayerActionBuffer.Direction> neighbours = getNeighbours();

        boolean left = false;
        boolean right = false;
        boolean up = false;
        boolean down = false;

        // Left, right, up and down each set their own flag; other directions and duplicates change
        // nothing. An empty list leaves all four flags false, so the plain CLOUD region is chosen.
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

        // Uses the same order as the brick tile: up first, then down, then left and right. For
        // example, up and right only gives CLOUD_BOTTOM_LEFT, naming the sides that have no
        // neighbour, and all four neighbours give CLOUD_CENTER.
        if (up) {
            if (down) {
                if (left && right) {
                    anim = TileAnimation.CLOUD_CENTER;
                }
                else if (left) {
                    anim = TileAnimation.CLOUD_RIGHT_EDGE;
                }
                else if (right) {
                    anim = TileAnimation.CLOUD_LEFT_EDGE;
                }
                else {
                    anim = TileAnimation.CLOUD_MIDDLE_VERT;
                }
            }
            else if (left) {
                if (right) {
                    anim = TileAnimation.CLOUD_BOTTOM_EDGE;
                }
                else {
                    anim = TileAnimation.CLOUD_BOTTOM_RIGHT;
                }
            }
            else if (right) {
                anim = TileAnimation.CLOUD_BOTTOM_LEFT;
            }
            else {
                anim = TileAnimation.CLOUD_BOTTOM;
            }
        }
        else if (down) {
            if (left) {
                if (right) {
                    anim = TileAnimation.CLOUD_TOP_EDGE;
                }
                else {
                    anim = TileAnimation.CLOUD_TOP_RIGHT;
                }
            }
            else if (right) {
                anim = TileAnimation.CLOUD_TOP_LEFT;
            }
            else {
                anim = TileAnimation.CLOUD_TOP;
            }
        }
        else if (left) {
            if (right) {
                anim = TileAnimation.CLOUD_MIDDLE_HORZ;
            }
            else {
                anim = TileAnimation.CLOUD_RIGHT;
            }
        }
        else if (right) {
            anim = TileAnimation.CLOUD_LEFT;
        }
        else {
            anim = TileAnimation.CLOUD;
        }

        // No frame rate is passed, as with the other neighbour-based tiles.
        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public Sprite getSprite(boolean forBackground) {
        Sprite sprite;

        // For a background, the neighbour-based choice is bypassed and the plain region is looked
        // up in the atlas, so each call allocates a new Sprite. setPosition is needed because a
        // new Sprite starts at the origin.
        if (forBackground) {
            sprite = new Sprite(atlas.findRegion(TileAnimation.CLOUD.getRegionName()));
            sprite.setPosition(getX(), getY());
        }
        else {
            // Foreground requests delegate to the inherited no-argument getSprite, so changes
            // there affect cloud tiles too.
            sprite = super.getSprite();
        }

        return sprite;
    }
}
