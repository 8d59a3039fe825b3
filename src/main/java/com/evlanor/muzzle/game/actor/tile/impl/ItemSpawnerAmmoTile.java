/*
 * Defines an item spawner whose item grants the player one grenade. The spawner base class does
 * the spawning, while this class supplies the animators, the pickup sound and the grant itself.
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

public class ItemSpawnerAmmoTile extends AbstractItemSpawnerTile implements ItemSpawnerTile {
    public ItemSpawnerAmmoTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        // The 30f is passed unchanged to AbstractItemSpawnerTile; the shield spawner passes the
        // same value.
        super(game, texAtlas, 30f);
    }

    @Override
    public String getName() {
        return "Ammo Spawner";
    }

    @Override
    public String getTooltip() {
        return "Spawns item that awards +1 grenade on pickup.";
    }

    @Override
    protected Animator initAnimations() {
        // Fills both inherited animator fields and returns the item one, so the current animation
        // is BOX and BOX_EMPTY serves as the edit marker.
        itemAnimator = new Animator(game.batch, atlas, TileAnimation.BOX.getRegionName());
        editMarkerAnimator = new Animator(game.batch, atlas, TileAnimation.BOX_EMPTY.getRegionName());
        return itemAnimator;
    }

    @Override
    public Sound getPickupSound() {
        // AssetManager.get throws if this sound has not been loaded.
        return game.assetManager.get("sound/GunCock.ogg", Sound.class);
    }

    @Override
    public void takeItemImpl(Player player) {
        // The grenade is added before displayGrenades runs, so that call sees the raised count.
        player.getActionBuffer().addGrenade();
        player.getActionBuffer().displayGrenades();
    }
}
