/*
 * Contract for a match mode: limits are set through configure, state advances through per-frame
 * update and finalUpdate, round and match state is polled through roundOver, gameOver and victors,
 * resets go through resetRound and resetMatch, and presentation switches such as announceRounds
 * and showCritterSelect are exposed.
 */
package com.evlanor.muzzle.game.gametype;

import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.game.actor.player.Player;

public interface GameType {

    void configure(int maxScore, int maxRounds, int maxRoundTime);
    
    void update();

    void finalUpdate();

    boolean roundOver();

    boolean gameOver();

    long getGracePeriod();

    long getRoundOverTime();

    void resetRound();

    void resetMatch();

    boolean announceRounds();

    int getRound();

    Array<Player> victors();

    boolean showScoresAtRoundOver();
    
    boolean showGameOverScreen();
    
    boolean showCritterSelect();
    
    void render();

    int getScore(Player player);

    GameTypeFactory.Type getType();

}
