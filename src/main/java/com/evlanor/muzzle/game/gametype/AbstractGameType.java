/*
 * Shared scoring, victory and timer logic for the match modes. A per-player score map starts at
 * zero for each player in the array; subclasses change it and the round counter in their per-frame
 * update and in resetRound, and gameOver, victors and render read that state back. A match ends
 * when victors is non-empty or, with a round limit set, when the round counter reaches its last
 * index. resetMatch zeroes the scores and calls the subclass resetRound before setting round back
 * to 0, so the increment that resetRound makes is discarded.
 */
package com.evlanor.muzzle.game.gametype;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.combat.DeathOrigin;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.habitat.Habitat;

import java.util.HashMap;

public abstract class AbstractGameType implements GameType {

    /**
     * A value of 0 or less turns off the outright score win in victors.
     */
    public int maxScore = 10;
    /**
     * 0 means no round limit; otherwise rounds are counted from 0 up to maxRounds - 1.
     */
    public int maxRounds = 0;
    /**
     * Seconds, compared against roundElapsedTime, which subclasses grow by the frame delta.
     */
    public int maxRoundTime = 0;

    protected int round = 0;
    
    protected final MuzzleToMuzzle game;
    protected final Player[] players;
    protected final Habitat habitat;
    
    /**
     * Keyed by the same Player objects as the players array; getScore and victors unbox each
     * lookup, so a player missing from the map would throw a NullPointerException.
     */
    protected final HashMap<Player, Integer> score;
    protected float roundStartTime;
    protected float roundElapsedTime;

    public AbstractGameType(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        this.game = game;
        this.players = players;
        this.habitat = habitat;
        score = new HashMap<Player, Integer>();
        for (Player player : players) {
            score.put(player, 0);
        }
        roundStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean gameOver() {
        // With maxRounds 1 the round clause already holds at round 0; with maxRounds 0 only a
        // victor ends the match.
        return (victors().size > 0 || (maxRounds > 0 && (round == maxRounds - 1)));
    }

    @Override
    public long getGracePeriod() {
        return 1500;
    }

    @Override
    public long getRoundOverTime() {
        return 5000;
    }

    @Override
    public int getRound() {
        return round;
    }

    /**
     * Only a score exactly equal to a maxScore above 0 wins outright. Once the last round is over
     * with no such player, everyone tied on the highest score wins.
     */
    @Override
    public Array<Player> victors() {
        Array<Player> victors = new Array<Player>();
        // Starts at -1 so that any score, including 0, can become the highest; players who hit
        // maxScore are kept out of this running maximum.
        int highestScore = -1;
        for (Player player : this.players) {
            int playerScore = score.get(player);
            if (maxScore > 0 && playerScore == maxScore) {
                victors.add(player);
            } else if (playerScore > highestScore) {
                highestScore = playerScore;
            }
        }
        // Example on the last round with maxScore 10: scores 3, 5 and 5 give no outright winner
        // and highestScore 5, so both players on 5 are returned.
        if (maxRounds > 0 && round >= maxRounds - 1) {
            if (victors.size == 0) {
                for (Player player : this.players) {
                    if (score.get(player) == highestScore) {
                        victors.add(player);
                    }
                }
            }
        }
        return victors;
    }

    @Override
    public int getScore(Player player) {
        return score.get(player);
    }
    
    /**
     * Truncates the remaining seconds to an int and splits off whole minutes by repeated
     * subtraction; for example maxRoundTime 180 and roundElapsedTime 45.7 give 134, which is 2
     * minutes and 14 seconds, shown as 02:14.
     */
    public String getTimeRemainingAsString() {
        int timeRemainingSecs = (int) (maxRoundTime - roundElapsedTime);
        int minutes = 0;
        while(timeRemainingSecs > 59) {
            minutes++;
            timeRemainingSecs -= 60;
        }
        String timeString = "";
        // Each part is padded to two digits with a leading zero.
        if (minutes < 10) {
            timeString += "0" + minutes;
        } else {
            timeString += String.valueOf(minutes);
        }
        
        timeString += ":";
        
        if (timeRemainingSecs < 10) {
            timeString += "0" + timeRemainingSecs;
        } else {
            timeString += String.valueOf(timeRemainingSecs);
        }
        return timeString;
    }
    
    /**
     * Asks the death's origin for its player-type origin and returns that player; null means no
     * player caused the death, which subclasses treat the same as a self-kill.
     */
    protected Player getPlayerKilledBy(Player deadPlayer) {
        MeansOfDeath meansOfDeath = deadPlayer.getMeansOfDeath();
        DeathOrigin playerOrigin = meansOfDeath.getOrigin().getOriginOfType(DeathOrigin.OriginType.PLAYER);
        return playerOrigin == null ? null : (Player) playerOrigin.getOriginObject();
    }
    
    @Override
    public void resetMatch() {
        score.clear();
        for (Player player : players) {
            score.put(player, 0);
        }
        roundStartTime = System.currentTimeMillis();
        // resetRound increments round, so round can only be set to 0 after that call.
        resetRound();
        round = 0;
    }
    
    @Override
    public boolean announceRounds() {
        return true;
    }

    @Override
    public boolean showScoresAtRoundOver() {
        return true;
    }
    
    @Override
    public boolean showGameOverScreen() {
        return true;
    }
    
    @Override
    public boolean showCritterSelect() {
        return true;
    }
    
    @Override
    public void render() {
        String timeRemaining = getTimeRemainingAsString();
        GlyphLayout timeLayout = new GlyphLayout(game.font, timeRemaining);
        // Centres the timer on x 480 and places it the text height plus 30 below y 540.
        float x = 480f - timeLayout.width / 2;
        float y = 540f - timeLayout.height - 30;
        for (int c = 0; c < 5; c++) {
            game.font.draw(game.batch, timeRemaining, x, y);
        }
    }
    
    @Override
    public abstract void configure(int maxScore, int maxRounds, int maxRoundTime);

    @Override
    public abstract void update();

    @Override
    public abstract void finalUpdate();

    @Override
    public abstract boolean roundOver();

    @Override
    public abstract void resetRound();

    @Override
    public abstract GameTypeFactory.Type getType();

}
