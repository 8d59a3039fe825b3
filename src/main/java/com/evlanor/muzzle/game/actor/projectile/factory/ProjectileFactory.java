/*
 * Creates projectiles by reflection from a class object. When construction fails it prints the
 * stack trace and returns a DefaultProjectile.
 */
package com.evlanor.muzzle.game.actor.projectile.factory;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.projectile.DefaultProjectile;
import com.evlanor.muzzle.game.actor.projectile.Projectile;

import java.lang.reflect.Constructor;

public class ProjectileFactory {

    // Creates a new instance of the given projectile type
    public static Projectile newInstance(Class<?> type, MuzzleToMuzzle game, TextureAtlas atlas) {
        Projectile projectile;
        try {
            // The type needs a constructor taking exactly (MuzzleToMuzzle, TextureAtlas); a
            // missing one, a class that is not a Projectile, or a throwing constructor all land in
            // the catch.
            Constructor<?> constructor = type.getDeclaredConstructor(MuzzleToMuzzle.class, TextureAtlas.class);
            projectile = (Projectile) constructor.newInstance(game, atlas);
        } catch (Exception e) {
            // todo - do something else instead of default projectile
            e.printStackTrace();
            projectile = new DefaultProjectile(game, atlas);
        }
        return projectile;
    }

    public static Projectile newInstance(Class<?> type, MuzzleToMuzzle game, TextureAtlas atlas, Vector2 gridPosition) {
        Projectile projectile;
        try {
            Constructor<?> constructor = type.getDeclaredConstructor(MuzzleToMuzzle.class, TextureAtlas.class);
            projectile = (Projectile) constructor.newInstance(game, atlas);
            // Grid cells become world coordinates by multiplying by TILE_SIZE, e.g. cell (3, 2)
            // maps to (3 * TILE_SIZE, 2 * TILE_SIZE); a null gridPosition throws here and also
            // falls back.
            projectile.setPosition(gridPosition.x * MuzzleToMuzzle.TILE_SIZE, gridPosition.y * MuzzleToMuzzle.TILE_SIZE);
        } catch (Exception e) {
            // todo - do something else instead of default projectile
            e.printStackTrace();
            // The fallback is built without applying gridPosition, so it keeps whatever position
            // its constructor leaves.
            projectile = new DefaultProjectile(game, atlas);
        }
        return projectile;
    }
}
