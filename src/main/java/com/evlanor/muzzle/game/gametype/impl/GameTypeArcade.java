/*
 * Runs a single-player stage mode for players[0]. Minions come from the habitat's spawn points on
 * their own timers, an objective item appears on one random objective tile at a time, and the
 * stage ends when the player dies or no spawn point has minions left and none remain alive. Score
 * comes from kills credited to the player (50 each) and from objectives taken (100 each), and the
 * second constructor carries it into a later stage. update drives spawning, scoring and the
 * round-over flag; resetRound rebuilds the stage, and resetMatch retries it with a 500-point
 * penalty on the carried score.
 */
package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.actor.tile.ObjectiveTile;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.Habitat;

public class GameTypeArcade extends AbstractGameType implements GameType {
    
    public static final int TOTAL_ARCADE_STAGES = 3;

    private boolean roundOver = false;

    private int currentStage = 0;
    private int stageScore = 0;
    
    public GameTypeArcade(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        super(game, players, habitat);
        // No score or round-time limit; with maxRounds 1 the base gameOver holds at round 0, and
        // victors is overridden below.
        this.maxScore = 0;
        this.maxRounds = 1;
        this.maxRoundTime = 0;
        
        // force first objective spawn
        ObjectiveTile[] objectiveTiles = habitat.getTileController().getObjectiveTiles();
        System.out.println("Objtiles: " + objectiveTiles.length);
        // Guarded so that a habitat with no objective tiles spawns no first item.
        if (objectiveTiles.length > 0) {
            ObjectiveTile firstObjective = objectiveTiles[MuzzleToMuzzle.RANDOM.nextInt(objectiveTiles.length)];
            firstObjective.resetItemSpawn();
        }
    }
    
    /**
     * Starts a later stage: the carried score becomes both player 0's live score and stageScore,
     * the base that resetMatch falls back to.
     */
    public GameTypeArcade(MuzzleToMuzzle game, Player[] players, Habitat habitat, int currentStage, int previousScore) {
        this(game, players, habitat);
        this.currentStage = currentStage;
        score.put(players[0], previousScore);
        stageScore = previousScore;
    }

    /**
     * Limits are fixed by the constructor, so the passed settings are ignored.
     */
    @Override
    public void configure(int maxScore, int maxRounds, int maxRoundTime) {
    }

    @Override
    public GameTypeFactory.Type getType() {
        return GameTypeFactory.Type.KING;
    }
    
    @Override
    public boolean announceRounds() {
        return false;
    }

    /**
     * Only player 0 can win, and only once noMinionsLeft holds; if the player dies first the list
     * stays empty.
     */
    @Override
    public Array<Player> victors() {
        Array<Player> victors = new Array<Player>();
        if (noMinionsLeft()) {
            victors.add(players[0]);
        }
        return victors;
    }
    
    @Override
    public void update() {
        MinionSpawnPoint[] minionSpawnPoints = habitat.getTileController().getMinionSpawnPoints();
        for (MinionSpawnPoint msp : minionSpawnPoints) {
            msp.updateSpawnDelta(Gdx.graphics.getDeltaTime());
            if (msp.shouldSpawnThisFrame()) {
                Minion newMinion = msp.getMinion(false);
                Vector2 pos = msp.getPosition().cpy();
                // Offsets the spawn point's position by the minion's collision offset, scaled by
                // 30 on x and by 60 downward on y.
                newMinion.setPosition(pos.x + (newMinion.getCollisionOffset().x) * 30f, pos.y - (newMinion.getCollisionOffset().y * 30f * 2f));
                System.out.println("Set position: (" + (pos.x + (newMinion.getCollisionOffset().x) * 30f) + "," + (pos.y - (newMinion.getCollisionOffset().y * 30f * 2f)));
                habitat.getMinionController().addMinion(newMinion);
            }
        }
        if (players[0].getActionBuffer().isObjectiveTaken()) {
            objectiveTaken();
        }
        // Kill scoring runs before the round-over check, so kills on the final frame still count.
        minionsKilled();
        if (players[0].isDead() || noMinionsLeft()) {
            roundOver = true;
        }
    }
    
    /**
     * Adds 50 points for each dead minion whose player origin is player 0 and hands that minion to
     * the habitat's garbage; dead minions with another origin or none stay in the list.
     */
    private void minionsKilled() {
        for (Minion minion : habitat.getMinionController().getMinions()) {
            if (minion.isDead()) {
                System.out.println(minion.getMeansOfDeath().getOrigin());
            }
            // minions can die without a player origin
            DeathOrigin playerOrigin = minion.isDead() ? minion.getMeansOfDeath().getOrigin().getOriginOfType(DeathOrigin.OriginType.PLAYER) : null;
            if (playerOrigin != null && playerOrigin.getOriginObject() == players[0]) {
                score.put(players[0], score.get(players[0]) + 50);
                habitat.addToGarbage(minion);
            }
        }
    }

    /**
     * Pending spawns keep the stage going even when no minion is currently alive.
     */
    private boolean noMinionsLeft() {
        MinionSpawnPoint[] minionSpawnPoints = habitat.getTileController().getMinionSpawnPoints();
        return !hasMinionsLeftToSpawn(minionSpawnPoints) && habitat.getMinionController().getMinions().length == 0;
    }
    
    private boolean hasMinionsLeftToSpawn(MinionSpawnPoint[] minionSpawnPoints) {
        boolean found = false;
        for (MinionSpawnPoint msp : minionSpawnPoints) {
            if (msp.hasMinionsLeft()) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Picks a random objective tile other than the one just taken, re-arms its item and adds 100
     * points.
     */
    private void objectiveTaken() {
        ObjectiveTile tileTaken = players[0].getActionBuffer().getObjectiveTaken();
        ObjectiveTile[] objectiveTiles = habitat.getTileController().getObjectiveTiles();
        ObjectiveTile nextObjective = objectiveTiles[MuzzleToMuzzle.RANDOM.nextInt(objectiveTiles.length)];
        while (nextObjective == tileTaken) nextObjective = objectiveTiles[MuzzleToMuzzle.RANDOM.nextInt(objectiveTiles.length)];
        nextObjective.resetItemSpawn();
        score.put(players[0], score.get(players[0]) + 100);
    }

    @Override
    public void finalUpdate() {
        // nothing
    }

    @Override
    public boolean roundOver() {
        return roundOver;
    }
    
    /**
     * Arcade rounds have no grace period and no round-over delay.
     */
    @Override
    public long getGracePeriod() {
        return 0;
    }
    
    @Override
    public long getRoundOverTime() {
        return 0;
    }
    
    public int getCurrentStage() {
        return currentStage;
    }

    @Override
    public boolean showScoresAtRoundOver() {
        // Stages count from 0, so with 3 stages scores are shown after stages 0 and 1 but not
        // after stage 2.
        return (currentStage + 1 < TOTAL_ARCADE_STAGES);
    }

    @Override
    public boolean showCritterSelect() {
        return false;
    }

    @Override
    public void resetRound() {
        roundOver = false;
        roundStartTime = System.currentTimeMillis();
        roundElapsedTime = 0;
        round++;

        // Every objective item is cleared before one random tile is re-armed, so only one
        // objective is live when the stage restarts.
        ObjectiveTile[] objectiveTiles = habitat.getTileController().getObjectiveTiles();
        for (ObjectiveTile objective : objectiveTiles) {
            objective.removeItem();
        }
        
        // reset first objective item
        if (objectiveTiles.length > 0) {
            ObjectiveTile firstObjective = objectiveTiles[MuzzleToMuzzle.RANDOM.nextInt(objectiveTiles.length)];
            firstObjective.resetItemSpawn();
        }
        
        // reset minion spawns
        MinionSpawnPoint[] spawnPoints = habitat.getTileController().getMinionSpawnPoints();
        for (MinionSpawnPoint sp : spawnPoints) {
            sp.resetSpawns();
        }
        
        for (Player player : players) {
            player.setAlive();
        }
        // Players are revived before being reset at their spawns, and the arena is reset
        // afterwards.
        habitat.resetPlayersAtSpawn(false);
        habitat.resetArena();
    }
    
    @Override
    public void resetMatch() {
        // Retrying costs 500 points of the carried score, floored at 0: 1200 becomes 700 and 300
        // becomes 0. The live score is replaced by this value, so points earned in the failed
        // attempt are dropped.
        stageScore = Math.max(stageScore - 500, 0);
        score.put(players[0], Math.max(stageScore, 0));
        roundStartTime = System.currentTimeMillis();
        resetRound();
        round = 0;
    }
    
    @Override
    public void render() {
        // Draws only while a GameScreen is active, using its menu font at x 768 (24 * 32) and y
        // 535; the base timer is not drawn.
        if (game.getScreen() instanceof GameScreen) {
            BitmapFont font = ((GameScreen) game.getScreen()).menuFont;
            font.draw(game.batch, "Score: " + String.valueOf(score.get(players[0])), 24 * 32, 535);
        }
    }
}
