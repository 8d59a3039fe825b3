/*
 * Bundles the players, their preview animators and the game mode given at construction with a
 * cursor it creates itself, exposing each through a getter that returns the stored reference.
 */
package com.evlanor.muzzle.menu.habitatedit;

import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.util.Animator;

public class HabitatEditConfig {

    private final Player[] players;
    private final Animator[] playerPreviews;
    private final HabitatEditCursor cursor;
    private final GameMode mode;

    public HabitatEditConfig(Player[] players, Animator[] playerPreviews,
                             GameMode mode) {
        this.players = players;
        this.playerPreviews = playerPreviews;
        // Each config builds its own cursor, so it starts on page 0 at column 0, row 1, with no
        // level selected.
        this.cursor = new HabitatEditCursor();
        this.mode = mode;
    }

    public Player[] getPlayers() {
        return players;
    }

    public Animator[] getPlayerPreviews() {
        return playerPreviews;
    }

    public HabitatEditCursor getCursor() {
        return cursor;
    }

    public GameMode getMode() {
        return mode;
    }

}
