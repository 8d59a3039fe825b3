/*
 * The full contract every tile meets: collision properties, damage state, neighbour directions,
 * rendering and editor previews, and the physics body shape. DefaultTile gives the baseline
 * answers, and the specialised tile interfaces extend this one.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.habitat.impl.controller.EffectsHabitatController;

public interface Tile {
    float[] getParticleColor();
    float getFrictionModifier();
    boolean isSolid();
    boolean isSwimmable();
    boolean isClimbable();
    boolean isBreakable();
    float[] getDestructionColor();
    boolean isBroken();
    boolean isDamaged();
    void damage(final EffectsHabitatController fxController);
    void resetDamage();
    boolean isBackground();
    float getDamping();
    /** Whether this is a hazard tile such as spikes. */
    boolean isHazard();
    float getJumpModifier();
    Vector2 getCollisionSize();
    Vector2 getCollisionOffset();
    float getCollisionWidth();
    float getCollisionHeight();
    Sound getCollisionSound();
    /**
     * DefaultTile builds this once in its constructor from friction, jump modifier, damping,
     * solidity, climbability, breakability, collision sound and particle colour.
     */
    TileCollisionInfo getCollisionInfo();

    /**
     * In DefaultTile, adding a direction that is already present, or removing one that is absent,
     * does nothing; any other call rebuilds the animation.
     */
    void addNeighbour(final PlayerActionBuffer.Direction dir);
    void removeNeighbour(final PlayerActionBuffer.Direction dir);
    Array<PlayerActionBuffer.Direction> getNeighbours();

    void render();
    void renderPreview();
    void renderPreview(final float scaleX, final float scaleY);
    void renderPreview(final float scaleX, final float scaleY, final float opacity);
    String getName();
    String getTooltip();
    /**
     * DefaultTile returns a closed rectangle of the collision size, converted from pixels to
     * meters and centred on the origin.
     */
    ChainShape getBodyShape();

    Vector2 getPosition();
    void setPosition(final float x, final float y);
    float getWidth();
    float getHeight();
    float getAnimationFPS();
    Vector2 getRenderOffset();

    Sprite getSprite(boolean forBackground);
}
