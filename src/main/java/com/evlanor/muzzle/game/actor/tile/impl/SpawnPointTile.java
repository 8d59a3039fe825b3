/*
 * A non-solid marker tile implementing SpawnPoint. It is drawn only when the current screen is a
 * GameScreen in EDIT mode, so in any other mode or screen it renders nothing. forceRender draws it
 * whatever the mode.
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

public class SpawnPointTile extends DefaultTile implements SpawnPoint {

    public SpawnPointTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super( game, texAtlas );
    }

    @Override
    public String getName() { return "Spawn Point"; }
    @Override
    public String getTooltip() { return "Invisible in versus. These tell the game where to spawn the critturs."; }

    @Override
    protected Animator initAnimations() {
        return new Animator( game.batch, atlas, TileAnimation.SPAWN_POINT.getRegionName() );
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    /**
     * The screen is checked on every frame. For example, a GameScreen in any mode other than EDIT,
     * or a screen of another type, skips drawing entirely.
     */
    @Override
    public void render() {
        Screen currentScreen = game.getScreen();
        if (currentScreen instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) currentScreen;
            if (gameScreen.getGameMode() == GameMode.EDIT) {
                super.render();
            }
        }
    }

    /**
     * Bypasses the mode check and draws the marker through DefaultTile's rendering.
     */
    public void forceRender() { super.render(); }

}
