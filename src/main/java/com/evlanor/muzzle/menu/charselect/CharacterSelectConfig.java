/*
 * Holds the player-count limits and game mode for one character select session; the mode can be
 * changed after construction, but the limits cannot.
 */
package com.evlanor.muzzle.menu.charselect;

import com.evlanor.muzzle.game.GameMode;

public class CharacterSelectConfig {

    private int minPlayers, maxPlayers;
    private GameMode gameMode;

    public CharacterSelectConfig(int minPlayers, GameMode gameMode) {
        this.minPlayers = minPlayers;
        // When no maximum is given it defaults to four, the same cap the menu puts on connected
        // cursors.
        this.maxPlayers = 4;
        this.gameMode = gameMode;
    }

    public CharacterSelectConfig(int minPlayers, int maxPlayers, GameMode gameMode) {
        this.minPlayers = minPlayers;
        this.maxPlayers = maxPlayers;
        this.gameMode = gameMode;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public GameMode getMode() {
        return gameMode;
    }

    public void setMode(GameMode mode) {
        this.gameMode = mode;
    }
}
