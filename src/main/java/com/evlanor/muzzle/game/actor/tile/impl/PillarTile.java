/*
 * Defines a pillar tile that shows PILLAR_TOP when it has no UP neighbour and PILLAR otherwise.
 * When a background sprite is requested, it always returns the PILLAR region.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class PillarTile extends DefaultTile implements Tile {
    public PillarTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Pillar";
    }

    @Override
    protected Animator initAnimations() {
        // Same neighbour test as the ice tile: only an UP entry in getNeighbours() sets up. A
        // pillar whose only neighbour is DOWN is therefore drawn with PILLAR_TOP.
        boolean up = false;
        for (PlayerActionBuffer.Direction dir : getNeighbours()) {
            if (dir == PlayerActionBuffer.Direction.DOWN) continue;
            if (dir == PlayerActionBuffer.Direction.UP) up = true;
        }
        TileAnimation anim;
        if (! up) {
            anim = TileAnimation.PILLAR_TOP;
        } else {
            anim = TileAnimation.PILLAR;
        }
        return new Animator(game.batch, atlas, anim.getRegionName());
    }

    @Override
    public Sprite getSprite(boolean forBackground) {
        Sprite sprite;
        if (forBackground) {
            // Builds a fresh sprite from the PILLAR region, whether or not this tile shows
            // PILLAR_TOP, and places it at the tile's position.
            sprite = new Sprite(atlas.findRegion(TileAnimation.PILLAR.getRegionName()));
            sprite.setPosition(getX(), getY());
        } else {
            // For non-background requests, the inherited no-argument getSprite supplies the
            // sprite.
            sprite = super.getSprite();
        }
        return sprite;
    }
}
