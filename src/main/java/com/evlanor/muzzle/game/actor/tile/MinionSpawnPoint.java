/*
 * Marker tile contract for producing minions. It is configured by its allowed types, a spawn cap,
 * a maximum alive count, a spawn interval, an offset and a spawn direction. Elapsed time comes in
 * through updateSpawnDelta and kills through incrementMinionsKilled, and resetSpawns resets
 * spawning.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;

public interface MinionSpawnPoint extends MarkerTile {
    enum Type { DEFAULT, FLYING, SPIKE, MUSKET, BOSS }

    Type[] getTypes();
    void setTypes(final Type[] types);
    int getSpawnMax();
    void setSpawnMax(final int maxSpawns);
    PlayerActionBuffer.Direction getSpawnDirection();
    void setSpawnDirection(final PlayerActionBuffer.Direction dir);
    boolean hasMinionsLeft();
    boolean shouldSpawnThisFrame();
    Minion getMinion(final boolean isSuper);
    float getSpawnEvery();
    void setSpawnEvery(final float newSpawnRate);
    int getMaxAlive();
    void setMaxAlive(final int newMaxAlive);
    float getOffsetBy();
    void setOffsetBy(final float newOffsetBy);
    void updateSpawnDelta(final float delta);
    void incrementMinionsKilled();
    void resetSpawns();
}
