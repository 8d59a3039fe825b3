package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Gdx;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.combat.impl.GenericDeath;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.Habitat;

/**
 * Round ends when at most one player is alive or the time limit runs out. Only a lone survivor
 * scores.
 */
public class GameTypeLMS extends AbstractGameType implements GameType {

    /** Flag that tracks if round over (i.e. last man standing) */
    private boolean roundOver = false;

    /**
     * Constructor
     * @param game
     * @param players
     * @param habitat
     */
    public GameTypeLMS(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        super(game, players, habitat);
        // maxRoundTime is in seconds, because update compares it with summed frame deltas. A value
        // of 0 turns the time limit off.
        this.maxScore = 10;
        this.maxRounds = 0;
        this.maxRoundTime = 60;
    }

    /**
     * Configure score limit, round limit and round time limit
     * @param maxScore
     * @param maxRounds
     * @param maxRoundTime
     */
    @Override
    public void configure(int maxScore, int maxRounds, int maxRoundTime) {
        this.maxScore = maxScore;
        this.maxRounds = maxRounds;
        this.maxRoundTime = maxRoundTime;
    }

    /**
     * @return type
     */
    @Override
    public GameTypeFactory.Type getType() {
        return GameTypeFactory.Type.LMS;
    }

    /**
     * Performs game logic for LAST MAN STANDING. Checks if round over.
     */
    @Override
    public void update() {
        // Once the round is over, the timer stops and the timeout kills happen only once.
        if(!roundOver) {
            roundElapsedTime += Gdx.graphics.getDeltaTime();

            // Count how many players are still alive
            int playersLeft = 0;
            for(Player player : players) {
                if(!player.isDead()) {
                    playersLeft++;
                }
            }

            // This also catches zero survivors, such as the last two dying in the same frame.
            // finalUpdate then awards no point.
            if(playersLeft <= 1) {
                roundOver = true;
            } else if ((maxRoundTime > 0) && (roundElapsedTime >= maxRoundTime)) {
                // Round ended due to expiration of time.
                // All remaining players die.
                roundOver = true;
                // Killing everyone still standing at timeout means finalUpdate awards no point for
                // that round.
                for(Player player : players) {
                    if(!player.isDead()) {
                        player.kill(new GenericDeath());
                    }
                }
            }
        }
    }

    /**
     * Awards a point to every player still alive at the end of the round
     */
    @Override
    public void finalUpdate() {
        // Increment score for the last player alive
        for(Player player : players) {
            if(!player.isDead()) {
                // Relies on every player already having a score entry.
                score.put(player, score.get(player)+1);
            }
        }
    }

    /** @return true if only one player remains */
    @Override
    public boolean roundOver() {
        return roundOver;
    }

    /**
     * Reset round by putting players back at spawn points
     * and making them briefly immune
     */
    @Override
    public void resetRound() {
        roundOver = false;
        roundStartTime = System.currentTimeMillis();
        roundElapsedTime = 0;
        round++;

        // Invulnerable for first second of the round
        for(Player player : players) {
            player.setImmunePeriod(1.0f);
        }

        // Reset player positions
        habitat.resetPlayersAtSpawn(false);
    }
}
