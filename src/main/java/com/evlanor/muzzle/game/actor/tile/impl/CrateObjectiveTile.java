/*
 * Defines a collectable crate that reuses the crate art, plays a beep on pickup and may give the
 * player a grenade or raise their shields. This class supplies only the pickup sound and the
 * reward, through the getPickupSound and takeItemImpl overrides of AbstractObjectiveTile.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.AbstractObjectiveTile;
import com.evlanor.muzzle.game.actor.tile.ObjectiveTile;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

/**
 * A cliched wooden crate shipping container.<br><br>
 *
 * Drops powerups on pickup.
 */
public class CrateObjectiveTile extends AbstractObjectiveTile implements ObjectiveTile {

    public CrateObjectiveTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Crate Objective";
    }

    @Override
    public String getTooltip() {
        return "It's a cliche or a trope, depending which way you see it.";
    }

    @Override
    protected Animator initAnimations() {
        return new Animator(game.batch, atlas, TileAnimation.CRATE.getRegionName());
    }

    @Override
    public Sound getPickupSound() {
        // Fetches the sound by path on each call; the libGDX AssetManager get throws if the asset
        // has not already been loaded.
        return game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
    }

    @Override
    public void takeItemImpl(Player player) {
        // Makes two separate Math.random draws. About 15% of pickups add a grenade and call
        // displayGrenades. Otherwise a second draw of at most 0.2 raises shields, about 0.85 × 0.2
        // = 17% overall, and the remaining 68% give nothing. A single pickup never gives both
        // rewards.
        if (Math.random() <= 0.15f) {
            player.getActionBuffer().addGrenade();
            player.getActionBuffer().displayGrenades();
        }
        else if (Math.random() <= 0.2f) {
            player.setShieldsUp(true);
        }
    }
}
