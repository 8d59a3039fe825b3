/*
 * Defines a platform-height hazard-metal tile with a 1.0 by 0.6 collision box. Its sprite is drawn
 * with a fixed offset, both in play and in scaled editor previews.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MetalHazardHalfTile extends DefaultTile implements Tile {
    public MetalHazardHalfTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Hazard Metal (Platform)";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.HAZMET_HALF.getRegionName());
    }

    @Override
    public Vector2 getCollisionSize() {
        // Together with the collision offset below, the box is 0.6 high and starts 0.2 up,
        // covering 0.2 to 0.8 on y when both use the same units.
        return new Vector2(1.0f, 0.6f);
    }

    @Override
    public Vector2 getCollisionOffset() {
        return new Vector2(0f, 0.2f);
    }

    @Override
    public Vector2 getRenderOffset() {
        // Created on the first call and cached in the inherited field, so every call returns the
        // same instance and any change a caller makes to it shifts later renders.
        if (renderOffset == null) renderOffset = new Vector2(0f, 15f);
        return renderOffset;
    }

    @Override
    public void render() {
        currentAnimation.render(getRenderOffset());
    }

    @Override
    public void renderPreview(float scaleX, float scaleY, float opacity) {
        // The offset is scaled per axis. For example, a scaleY of 0.5 turns the y offset of 15
        // into 7.5, so the offset shrinks along with the preview.
        currentAnimation.render(
                new Vector2(
                    getRenderOffset().x * scaleX,
                    getRenderOffset().y * scaleY
                ),
                scaleX,
                scaleY,
                opacity
        );
    }
}
