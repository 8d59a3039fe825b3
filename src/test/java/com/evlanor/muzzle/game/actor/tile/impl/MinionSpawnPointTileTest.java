/*
 * Checks that a minion spawn point with no spawn limit set spawns on every interval: with a
 * one-second interval, each one-second tick must both call for a spawn and still leave minions to
 * spawn.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.HeadlessGame;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MinionSpawnPointTileTest {
    @Test
    public void withoutASpawnLimitAPointSpawnsOnEveryInterval() {
        HeadlessGame h = HeadlessGame.atSplash();
        MinionSpawnPointTile point = new MinionSpawnPointTile(h.game, h.game.assetManager.get("atlases/Environment.pack", TextureAtlas.class));
        point.setSpawnEvery(1f);
        for (int i = 0; i < 3; i++) {
            point.updateSpawnDelta(1f);
            assertTrue(point.shouldSpawnThisFrame() && point.hasMinionsLeft());
        }
    }
}
