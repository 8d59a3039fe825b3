/*
 * Keeps a collectible objective that starts hidden: itemAvailable stays false until resetItemSpawn
 * is called, and render draws the tile only while the objective is available. When it is present,
 * takeItem runs takeItemImpl, hides it, plays the pickup sound at the grid column of the tile's
 * centre and records the objective in the player's action buffer. Unlike the timed spawner there
 * is no countdown, so a taken objective stays hidden until it is reset.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;

public abstract class AbstractObjectiveTile extends DefaultTile implements ObjectiveTile {
    private boolean itemAvailable = false;
    private final Sound pickupSound;

    public AbstractObjectiveTile(final MuzzleToMuzzle game, final TextureAtlas texAtlas) {
        super(game, texAtlas);
        pickupSound = getPickupSound();
    }

    @Override
    public void takeItem(final Player player, final Habitat habitat) {
        if (itemAvailable) {
            takeItemImpl(player);
            itemAvailable = false;
            final float gridX = GameScreen.toGridX(getPosition().x + (getWidth() / 2F));
            habitat.playSoundAt(pickupSound, gridX);
            player.getActionBuffer().takeObjective(this);
        }
    }

    @Override
    public void removeItem() {
        itemAvailable = false;
    }

    public void resetItemSpawn() {
        itemAvailable = true;
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public boolean isBackground() {
        return true;
    }

    @Override
    public void render() {
        if (itemAvailable) {
            super.render();
        }
    }

    public abstract Sound getPickupSound();

    public abstract void takeItemImpl(Player player);

}
