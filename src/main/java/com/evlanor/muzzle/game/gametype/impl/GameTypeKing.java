/*
 * Crown-based scoring over one round. The first player to kill another takes the crown, only the
 * crowned player scores (one point per kill), and killing the crowned player passes the crown to
 * the killer. update follows the same flow as deathmatch: each death is scored once through
 * respawnCounter, respawns are counted in frames, and the round ends on the same conditions.
 * render draws the base timer and then the crown animation above the crowned player.
 */
package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.util.Animator;

import java.util.HashMap;
import java.util.Map;

public class GameTypeKing extends AbstractGameType implements GameType {

    private boolean roundOver = false;
    
    /**
     * Null while nobody holds the crown: at the start of each round and after the king dies with
     * no player killer.
     */
    private Player kingPlayer = null;
    
    private Map<Player, Integer> respawnCounter;
    private Animator crown;
    
    public GameTypeKing(MuzzleToMuzzle game, Player[] players, Habitat habitat) {
        super(game, players, habitat);
        this.maxScore = 10;
        this.maxRounds = 1;
        this.maxRoundTime = 180;
        respawnCounter = new HashMap<Player, Integer>();
        // Fetches the environment atlas from the asset manager, so that atlas must already be
        // loaded when this is constructed.
        this.crown = new Animator(game.batch, game.assetManager.get("atlases/Environment.pack", TextureAtlas.class), TileAnimation.CROWN.getRegionName());
    }

    @Override
    public void configure(int maxScore, int maxRounds, int maxRoundTime) {
        this.maxScore = maxScore;
        this.maxRoundTime = maxRoundTime;
    }

    @Override
    public GameTypeFactory.Type getType() {
        return GameTypeFactory.Type.KING;
    }

    @Override
    public void update() {
        if (!roundOver) {
            roundElapsedTime += Gdx.graphics.getDeltaTime();
            Array<Player> toRespawn = new Array<Player>();
            for (Player player : players) {
                if (player.isDead()) {
                    if (respawnCounter.get(player) == null) {
                        Player killedBy = getPlayerKilledBy(player);
                        // A self-kill or a death with no player origin scores nothing; if the
                        // victim was king, the crown becomes vacant.
                        if (killedBy == null || killedBy == player) {
                            if (player == kingPlayer) {
                                kingPlayer = null;
                            }
                        } else {
                            // Example: with no king, A kills B and takes the crown without a
                            // point; A then kills C for 1 point; if C then kills A, C becomes king
                            // without a point. A kill between two players who are not king changes
                            // nothing.
                            if (kingPlayer != null) {
                                if (killedBy == kingPlayer) {
                                    score.put(killedBy, score.get(killedBy) + 1);
                                } else {
                                    if (player == kingPlayer) {
                                        kingPlayer = killedBy;
                                    }
                                }
                            } else {
                                kingPlayer = killedBy;
                            }
                        }
                        respawnCounter.put(player, 0);
                    } else {
                        int time = respawnCounter.get(player) + 1;
                        // Counts frames: the player respawns on the 181st frame after the death
                        // was scored.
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
            // The time limit wins over the score check, and a maxScore of 0 or less turns the
            // score check off.
            if (maxRoundTime > 0 && roundElapsedTime >= maxRoundTime) {
                roundOver = true;
            } else if (maxScore > 0) {
                for (Player player : players) {
                    if (score.get(player) >= maxScore) {
                        roundOver = true;
                    }
                }
            }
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
        respawnCounter.clear();
        for (Player player : players) {
            player.setAlive();
        }
        habitat.resetPlayersAtSpawn(false);
        // Each round starts with no king.
        kingPlayer = null;
    }

    @Override
    public void render() {
        super.render();
        if (kingPlayer != null) {
            for (Player player : players) {
                if (kingPlayer == player) {
                    // Centres the crown horizontally over the player and sets its bottom at the
                    // top of the player's bounds.
                    float x = player.getPosition().x + player.getWidth() / 2f - crown.getWidth() / 2f;
                    float y = player.getPosition().y + player.getHeight();
                    crown.setPosition(x, y);
                    crown.render();
                }
            }
        }
    }
}
