/*
 * Adds no members; it marks item spawners that count as objectives.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface ObjectiveTile extends ItemSpawnerTile {
}
