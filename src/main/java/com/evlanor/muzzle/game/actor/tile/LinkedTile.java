/*
 * Tile contract for pairing with another LinkedTile, tracking link number and link size.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface LinkedTile extends Tile {
    LinkedTile getLink();
    void linkTile(final LinkedTile tile);
    int getLinkNo();
    int getLinkSize();
    void setLinkNo(final int linkNo);
    void clearLink();
}
