/*
 * A non-solid, swimmable spawn point that looks like water. It keeps two animators: waterAnimation
 * is held in a field, and the spawn marker is the one initAnimations returns as the current
 * animation. Both run at 4 frames per second and are moved together on every reposition. Rendering
 * always draws the water and adds the marker only in EDIT mode; forceRender and the previews draw
 * both, water first.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.SpawnPoint;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class SpawnPointWaterTile extends DefaultTile implements SpawnPoint {

    /**
     * Created in initAnimations and never replaced. It is drawn before the marker so the marker
     * sits on top.
     */
    private Animator waterAnimation;

    public SpawnPointWaterTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super( game, texAtlas );
    }

    @Override
    public String getName() {
        return "Spawn Point (Water)";
    }

    @Override
    public String getTooltip() {
        return "Appears/behaves as water in versus. These tell the game where to spawn the critturs.";
    }

    @Override
    public float[] getParticleColor() {
        return new float[]{0.8f, 0.8f, 1.0f};
    }

    @Override
    public float getAnimationFPS() {
        return 4f;
    }

    /**
     * Sets up both animators with the same rate from getAnimationFPS. The water one gets it
     * through setFPS, the marker through the constructor argument.
     */
    @Override
    protected Animator initAnimations() {
        waterAnimation = new Animator( game.batch, atlas, TileAnimation.WATER.getRegionName() );
        waterAnimation.setFPS( getAnimationFPS() );
        return new Animator( game.batch, atlas, TileAnimation.SPAWN_POINT.getRegionName(), getAnimationFPS() );
    }

    /**
     * Moves the actor, then both animators, so water and marker stay aligned. The animators are
     * touched only once currentAnimation is set; waterAnimation is assigned in the same
     * initAnimations call that builds the marker.
     */
    @Override
    public void setPosition(float newX, float newY) {
        super.setPosition(newX, newY);
        if ( currentAnimation != null ) {
            waterAnimation.setPosition( newX, newY );
            currentAnimation.setPosition( newX, newY );
        }
    }

    /**
     * Resyncs both animators to the actor's current coordinates instead of calling DefaultTile's
     * version.
     */
    @Override
    protected void updateAnimation() {
        waterAnimation.setPosition( getX(), getY() );
        currentAnimation.setPosition( getX(), getY() );
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    /**
     * Returns a fixed 7.5 for this tile.
     */
    public float getDamping() { return 7.5f; }

    @Override
    public boolean isSwimmable() {
        return true;
    }

    /**
     * The water is drawn on every frame, so the tile looks like water in play. The marker is added
     * on top only when a GameScreen is in EDIT mode.
     */
    @Override
    public void render() {
        waterAnimation.render();

        Screen currentScreen = game.getScreen();
        if (currentScreen instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) currentScreen;
            if (gameScreen.getGameMode() == GameMode.EDIT) {
                super.render();
            }
        }
    }

    /**
     * Draws water and marker whatever the game mode.
     */
    public void forceRender() {
        waterAnimation.render();
        super.render();
    }

    /**
     * Uses a fixed opacity of 0.5 for both layers.
     */
    @Override
    public void renderPreview(float scaleX, float scaleY) {
        renderPreview( scaleX, scaleY, 0.5f );
    }

    /**
     * The water is drawn first and the marker over it, both at the same opacity.
     */
    public void renderPreview(float scaleX, float scaleY, float opacity) {
        waterAnimation.render( scaleX, scaleY, opacity );
        currentAnimation.render( scaleX, scaleY, opacity );
    }

}
