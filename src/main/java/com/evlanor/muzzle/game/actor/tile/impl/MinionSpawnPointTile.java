/*
 * Schedules minion spawns from a map tile. updateSpawnDelta advances a timer, counts a spawn and
 * raises the flag that shouldSpawnThisFrame reports. getMinion then builds the minion for that
 * counted spawn, and incrementMinionsKilled lowers the alive count so the maxAlive cap can free
 * up. Type cycle, facing, interval, start delay and limits are configurable, and resetSpawns
 * clears only the counters and timer. The tile is drawn only in edit mode.
 */
package com.evlanor.muzzle.game.actor.tile.impl;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.minion.BossMinion;
import com.evlanor.muzzle.game.actor.minion.DefaultMinion;
import com.evlanor.muzzle.game.actor.minion.FlyingMinion;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.minion.MusketMinion;
import com.evlanor.muzzle.game.actor.minion.SpikeMinion;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.DefaultTile;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.util.Animator;

public class MinionSpawnPointTile extends DefaultTile implements MinionSpawnPoint {
    /**
     * Null means each spawned minion gets a random LEFT or RIGHT facing; this value also selects
     * which marker sprite is shown.
     */
    private PlayerActionBuffer.Direction spawnDirection = null;
    /**
     * Cycled in order, one entry per spawn.
     */
    private Type[] types = {Type.DEFAULT};
    /**
     * Seconds between spawns; at zero or below, updateSpawnDelta does nothing.
     */
    private float spawnEvery = 0.0f;
    private float offsetBy = 0.0f;
    /**
     * Zero means no limit on total spawns; maxAlive below treats zero the same way.
     */
    private int spawnMax = 0;
    private int maxAlive = 0;
    private int minionsKilled = 0;
    private int minionsSpawned = 0;
    /**
     * Accumulated seconds; time beyond a threshold is carried over rather than discarded.
     */
    private float minionSpawnDelta = 0.0f;
    private boolean spawnThisFrame = false;
    /**
     * Once true, the offsetBy delay has passed and only spawnEvery governs timing, until
     * resetSpawns.
     */
    private boolean offsetReached = false;

    public MinionSpawnPointTile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
    }

    @Override
    public String getName() {
        return "Spawn Point (Minion)";
    }

    @Override
    public String getTooltip() {
        return "These tell the game where to spawn the minions.";
    }

    @Override
    protected Animator initAnimations() {
        return spawnDirection == PlayerActionBuffer.Direction.LEFT
            ? new Animator(game.batch, atlas, TileAnimation.MINION_SPAWN_LEFT.getRegionName())
            : new Animator(game.batch, atlas, TileAnimation.MINION_SPAWN_RIGHT.getRegionName());
    }

    @Override
    public boolean isSolid() {
        return false;
    }

    @Override
    public boolean isBackground() {
        return true;
    }

    @Override
    public void resetSpawns() {
        minionsSpawned = minionsKilled = 0;
        minionSpawnDelta = 0f;
        offsetReached = false;
        spawnThisFrame = false;
    }

    @Override
    public void updateSpawnDelta(float delta) {
        if (spawnEvery > 0f) {
            spawnThisFrame = false;
            // When the alive count reaches maxAlive, the method returns before adding delta, so
            // time does not build up while the cap holds. For example, maxAlive 2 with 3 spawned
            // and 1 killed stops the timer.
            if (maxAlive != 0 && (minionsSpawned - minionsKilled >= maxAlive)) return;
            minionSpawnDelta += delta;
            if (! offsetReached) {
                if (offsetBy > 0f) {
                    if (minionSpawnDelta >= offsetBy) {
                        offsetReached = true;
                        // Example: with offsetBy 1, spawnEvery 2 and 0.5-second frames, the offset
                        // is reached after two frames with 0 left over, and the first spawn comes
                        // two seconds later, at t = 3.
                        minionSpawnDelta = minionSpawnDelta - offsetBy;
                    }
                } else {
                    offsetReached = true;
                }
            }
            // At most one spawn per call. If minionSpawnDelta holds several intervals, only one is
            // subtracted and the rest carries into later calls.
            if (offsetReached && minionSpawnDelta >= spawnEvery) {
                minionSpawnDelta = minionSpawnDelta - spawnEvery;
                // Once spawnMax is reached, the interval is still consumed, but nothing is counted
                // or flagged.
                if (spawnMax == 0 || minionsSpawned < spawnMax) {
                    minionsSpawned++;
                    spawnThisFrame = true;
                }
            }
        }
    }

    @Override
    public boolean shouldSpawnThisFrame() {
        return spawnThisFrame;
    }

    @Override
    public boolean hasMinionsLeft() {
        return spawnMax == 0 || minionsSpawned < spawnMax;
    }

    @Override
    public float getSpawnEvery() {
        return spawnEvery;
    }

    @Override
    public void setSpawnEvery(float spawnEverySeconds) {
        spawnEvery = spawnEverySeconds;
    }

    @Override
    public float getOffsetBy() {
        return offsetBy;
    }

    @Override
    public void setOffsetBy(float seconds) {
        offsetBy = seconds;
    }

    @Override
    public int getSpawnMax() {
        return spawnMax;
    }

    @Override
    public void setSpawnMax(int spawnMax) {
        this.spawnMax = spawnMax;
    }

    @Override
    public int getMaxAlive() {
        return maxAlive;
    }

    @Override
    public void setMaxAlive(int maxAlive) {
        this.maxAlive = maxAlive;
    }

    @Override
    public Minion getMinion(boolean isSuper) {
        TextureAtlas minionAtlas = game.assetManager.get("atlases/Minions.pack", TextureAtlas.class);
        // minionsSpawned already includes this spawn, so the first spawn uses index 0. With types
        // {FLYING, SPIKE}, spawns 1, 2 and 3 get FLYING, SPIKE and FLYING. This line throws if
        // minionsSpawned is 0 or types is empty.
        Type type = types[(minionsSpawned - 1) % types.length];
        Minion minion;

        if (type == Type.FLYING) {
            minion = new FlyingMinion(this.game, minionAtlas, this);
        } else if (type == Type.SPIKE) {
            minion = new SpikeMinion(this.game, minionAtlas, this);
        } else if (type == Type.MUSKET) {
            minion = new MusketMinion(this.game, minionAtlas, this);
        } else if (type == Type.BOSS) {
            minion = new BossMinion(this.game, minionAtlas, this);
        } else {
            minion = new DefaultMinion(this.game, minionAtlas, this);
        }

        minion.setSuperMode(isSuper);

        // A fixed spawn direction wins; otherwise each minion draws LEFT or RIGHT from the shared
        // random generator.
        minion.setDirection(
            spawnDirection != null
                ? spawnDirection
                : MuzzleToMuzzle.RANDOM.nextBoolean()
                    ? PlayerActionBuffer.Direction.LEFT
                    : PlayerActionBuffer.Direction.RIGHT
        );

        return minion;
    }

    @Override
    public void incrementMinionsKilled() {
        minionsKilled++;
    }

    @Override
    public PlayerActionBuffer.Direction getSpawnDirection() {
        return spawnDirection;
    }

    @Override
    public void setSpawnDirection(PlayerActionBuffer.Direction dir) {
        spawnDirection = dir;
        // initAnimations picks the sprite from spawnDirection, so the animator is rebuilt after
        // the change and given the tile's position again.
        currentAnimation = initAnimations();
        currentAnimation.setPosition(getX(), getY());
    }

    @Override
    public Type[] getTypes() {
        return types;
    }

    @Override
    public void setTypes(Type[] types) {
        // Stores the caller's array itself, so later edits to that array change the spawn cycle.
        this.types = types;
    }

    @Override
    public void render() {
        Screen currentScreen = game.getScreen();
        // Outside a GameScreen, or in any mode other than EDIT, nothing is drawn; forceRender
        // skips this check.
        if (currentScreen instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) currentScreen;
            if (gameScreen.getGameMode() == GameMode.EDIT ) {
                super.render();
            }
        }
    }

    @Override
    public void forceRender() {
        super.render();
    }
}
