/*
 * Bundles the players, their preview animators and a HabitatCursor made once per config, so the
 * habitat menu and screen share one cursor.
 */
package com.evlanor.muzzle.menu.habitat;

import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.util.Animator;

public class HabitatConfig {

    private Player[] players;

    private Animator[] playerPreviews;

    private HabitatCursor cursor;

    public HabitatConfig(Player[] players, Animator[] playerPreviews) {
        this.players = players;
        this.playerPreviews = playerPreviews;

        // Created here, not passed in, so each config starts its cursor at its initial position.
        cursor = new HabitatCursor();
    }

    public Player[] getPlayers() {
        return players;
    }

    public Animator[] getPlayerPreviews() {
        return playerPreviews;
    }

    public HabitatCursor getCursor() {
        return cursor;
    }
}
