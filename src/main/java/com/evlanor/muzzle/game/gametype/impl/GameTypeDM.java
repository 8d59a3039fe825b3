/*
 * Free-for-all scoring over one round. Each frame update advances the round clock, scores each new
 * death, counts down respawns and ends the round on the time limit or when any player reaches
 * maxScore. respawnCounter holds a frame count per dead player; a missing entry marks a death that
 * has not yet been scored, so each death is scored once, and the entry is removed again when the
 * player respawns.
 */
package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.Habitat;

import java.util.HashMap;
import java.util.Map;

public class GameTypeDM extends AbstractGameType implements GameType {

    private boolean roundOver = false;
    
    private Map<Player, Integer> respawnCounter = new HashMap<Player, Integer>();

    public GameTypeDM(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        super(game, players, habitat);
        this.maxScore = 10;
        this.maxRounds = 1;
        this.maxRoundTime = 180;
    }

    @Override
    public void configure(int maxScore, int maxRounds, int maxRoundTime) {
        this.maxScore = maxScore;
        this.maxRoundTime = maxRoundTime;
    }

    @Override
    public GameTypeFactory.Type getType() {
        return GameTypeFactory.Type.DM;
    }

    @Override
    public void update() {
        if (!roundOver) {
            Array<Player> toRespawn = new Array<Player>();
            roundElapsedTime += Gdx.graphics.getDeltaTime();
            for (Player player : players) {
                if (player.isDead()) {
                    if (respawnCounter.get(player) == null) {
                        Player killedBy = getPlayerKilledBy(player);
                        // Self-kills and deaths with no player origin cost the victim a point,
                        // never going below 0; any other death gives the killer one point.
                        if (killedBy == null || killedBy == player) {
                            if (score.get(player) > 0) {
                                score.put(player, score.get(player) - 1);
                            }
                        } else {
                            System.out.println(killedBy.getCharacter().charName + " score inc to: " + (score.get(killedBy) + 1));
                            score.put(killedBy, score.get(killedBy) + 1);
                        }
                        respawnCounter.put(player, 0);
                    } else {
                        // Counts frames, not seconds: the counter starts at 0 on the scoring
                        // frame, so the player respawns on the 181st frame after it.
                        int time = respawnCounter.get(player) + 1;
                        if (time > 180) {
                            player.setImmunePeriod(1.f);
                            respawnCounter.remove(player);
                            toRespawn.add(player);
                        } else {
                            respawnCounter.put(player, time);
                        }
                    }
                }
            }
            // The time limit is checked first; the score check only runs while time remains, and a
            // maxScore of 0 or less turns it off.
            if (maxRoundTime > 0 && roundElapsedTime >= maxRoundTime) {
                roundOver = true;
            } else {
                if (maxScore > 0) {
                    for (Player player : players) {
                        if (score.get(player) >= maxScore) {
                            roundOver = true;
                        }
                    }
                }
            }
            // No one respawns on the frame that ends the round.
            if (!roundOver) {
                habitat.resetPlayersAtSpawn(toRespawn, true);
            }
        }
    }

    @Override
    public void finalUpdate() {
        // nothing
    }

    @Override
    public boolean roundOver() {
        return roundOver;
    }

    @Override
    public void resetRound() {
        roundOver = false;
        roundStartTime = System.currentTimeMillis();
        roundElapsedTime = 0;
        round++;
        // Clearing the counters keeps deaths from the last round from carrying over into the new
        // one.
        respawnCounter.clear();
        for (Player player : players) {
            player.setAlive();
        }
        habitat.resetPlayersAtSpawn(false);
    }
}
