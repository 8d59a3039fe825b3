/*
 * Tile contract that adds forceRender; both spawn point contracts extend it.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface MarkerTile extends Tile {
    void forceRender();
}
