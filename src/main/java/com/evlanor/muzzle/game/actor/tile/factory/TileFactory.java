/*
 * Creates Tile instances by reflection from a tile class, such as those listed in TileCategory,
 * and can place the new tile on the world grid. When reflection fails, it falls back to a
 * DefaultTile instead of failing.
 */
package com.evlanor.muzzle.game.actor.tile.factory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.Tile;

import java.lang.reflect.Constructor;

public class TileFactory {

    /**
     * The class must declare a constructor taking (MuzzleToMuzzle, TextureAtlas). A missing
     * constructor, an exception thrown inside it, or a class that is not a Tile is caught. In that
     * case the stack trace is printed and a DefaultTile is returned, so the caller still gets a
     * usable tile.
     */
    public static Tile newInstance(Class<?> type, MuzzleToMuzzle game, TextureAtlas atlas) {
        Tile tile;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(MuzzleToMuzzle.class, TextureAtlas.class);
            tile = (Tile) constructor.newInstance(game, atlas);
        } catch(Exception e) {
            e.printStackTrace();
            tile = new DefaultTile(game, atlas);
        }
        return tile;
    }

    public static Tile newInstance(Class<?> type, MuzzleToMuzzle game, TextureAtlas atlas, Vector2 gridPosition) {
        Tile newTile = newInstance(type, game, atlas);
        // Grid coordinates are scaled by TILE_SIZE to get world coordinates. For example, grid (3,
        // 2) becomes (3*TILE_SIZE, 2*TILE_SIZE). The fallback DefaultTile is positioned the same
        // way.
        newTile.setPosition(gridPosition.x * MuzzleToMuzzle.TILE_SIZE, gridPosition.y * MuzzleToMuzzle.TILE_SIZE);
        return newTile;
    }

}
