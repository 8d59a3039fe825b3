/*
 * Defines an item spawner whose item switches on the player's shield. This class supplies the
 * animators, the pickup sound and that effect, while the spawner base class handles spawning.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.AbstractItemSpawnerTile;
import com.evlanor.muzzle.game.actor.tile.ItemSpawnerTile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class ItemSpawnerShieldTile extends AbstractItemSpawnerTile implements ItemSpawnerTile {
    public ItemSpawnerShieldTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas, 30f);
    }

    @Override
    public String getName() {
        return "Shield Spawner";
    }

    @Override
    public String getTooltip() {
        return "Spawns item that awards shield effect on pickup.";
    }

    @Override
    protected Animator initAnimations() {
        // As in the ammo spawner, the item animator becomes the current animation and BOX_EMPTY is
        // the edit marker; only the item region differs.
        itemAnimator = new Animator(game.batch, atlas, TileAnimation.BOX_HEALTH.getRegionName());
        editMarkerAnimator = new Animator(game.batch, atlas, TileAnimation.BOX_EMPTY.getRegionName());
        return itemAnimator;
    }

    @Override
    public Sound getPickupSound() {
        // Looked up from the asset manager on each call; get throws if the sound has not been
        // loaded.
        return game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
    }

    @Override
    public void takeItemImpl(Player player) {
        // Sets the flag to true rather than toggling it, so a second pickup while shielded leaves
        // the shield on.
        player.setShieldsUp(true);
    }

}
