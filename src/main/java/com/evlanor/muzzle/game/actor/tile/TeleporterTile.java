/*
 * Linked tile that also reports whether it is vertical or horizontal.
 */
package com.evlanor.muzzle.game.actor.tile;

public interface TeleporterTile extends LinkedTile {
    boolean isVertical();
    boolean isHorizontal();
}
