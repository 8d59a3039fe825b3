/*
 * Tile contract that adds a press action and its matching release.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface SwitchTile extends Tile {
    void press();
    void release();
}
