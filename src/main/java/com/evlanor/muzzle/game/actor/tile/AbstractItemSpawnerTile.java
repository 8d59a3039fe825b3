/*
 * Keeps a pickup tile that hands an item to a player, then counts down before offering it again.
 * takeItem runs the subclass's takeItemImpl, marks the item gone, resets the timer and plays the
 * pickup sound. removeItem does the same without a reward or sound. While the item is gone, render
 * draws the remaining seconds over the tile, advances the timer and calls resetItemSpawn once the
 * timer passes RESPAWN_TIME. Each state change switches the drawn animation between the item and
 * the edit marker.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.util.Animator;

public abstract class AbstractItemSpawnerTile extends DefaultTile implements ItemSpawnerTile {
    protected Animator itemAnimator;
    protected Animator editMarkerAnimator;

    private boolean itemAvailable = true;
    /**
     * Seconds since the item was taken; it only advances inside render, so the countdown runs only
     * while the tile is drawn.
     */
    private float itemTakenDelta = 0f;
    protected final float RESPAWN_TIME;
    private final Sound pickupSound;

    public AbstractItemSpawnerTile(final MuzzleToMuzzle game, final TextureAtlas texAtlas, final float respawnTime) {
        super(game, texAtlas);
        RESPAWN_TIME = respawnTime;
        pickupSound = getPickupSound();
    }

    @Override
    protected void updateAnimation() {
        currentAnimation = getRelevantAnimation();
        currentAnimation.setPosition(getX(), getY());
    }

    @Override
    protected Animator getRelevantAnimation() {
        return itemAvailable ? itemAnimator : editMarkerAnimator;
    }

    @Override
    public void takeItem(final Player player, final Habitat habitat) {
        if (itemAvailable) {
            takeItemImpl(player);
            itemAvailable = false;
            itemTakenDelta = 0F;
            // The sound is placed at the grid column of the tile's horizontal centre.
            final float gridX = GameScreen.toGridX(getPosition().x + (getWidth() / 2F));
            habitat.playSoundAt(pickupSound, gridX);
            updateAnimation();
        }
    }

    @Override
    public void removeItem() {
        itemAvailable = false;
        itemTakenDelta = 0F;
        updateAnimation();
    }

    public void resetItemSpawn() {
        itemAvailable = true;
        updateAnimation();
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
        super.render();
        if (!itemAvailable) {
            // Example: RESPAWN_TIME 10 with 3.4 seconds elapsed gives round(6.6), drawn as 7.
            final String timeRemaining = String.valueOf(Math.round(RESPAWN_TIME - itemTakenDelta));
            GlyphLayout timeLayout = new GlyphLayout(game.menuFont, timeRemaining);
            game.menuFont.draw(game.batch, timeRemaining,
                    getX() + (getWidth() / 2F) - (timeLayout.width / 1.8f),
                    getY() + (getHeight() / 2F) + (timeLayout.height / 2f));

            itemTakenDelta += Gdx.graphics.getDeltaTime();
            if (itemTakenDelta > RESPAWN_TIME) {
                resetItemSpawn();
            }
        }
    }

    public abstract Sound getPickupSound();

    public abstract void takeItemImpl(Player player);

}
