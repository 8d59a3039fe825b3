/*
 * Pickup contract: give the item to a player, remove it silently, or restore it.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;

public interface ItemSpawnerTile extends Tile {
    void takeItem(final Player player, final Habitat habitat);
    void removeItem();
    void resetItemSpawn();
}
