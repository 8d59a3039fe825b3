/*
 * Adds no members; the type alone marks out this marker tile.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface SpawnPoint extends MarkerTile {
}
