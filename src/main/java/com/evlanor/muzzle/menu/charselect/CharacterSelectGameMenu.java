/*
 * Tracks one cursor per connected controller and moves each one through joining, an optional
 * profile choice, a character choice and the game start. Controller events reach the menu methods,
 * which find the cursor by controller identity, change its state, ask the screen to redraw it or
 * take a character, and play a sound for the outcome. Select, back, exit and function do nothing
 * until the screen reports it has opened. Once every joined cursor has a character, beginGame
 * turns the cursors into players and hands off to the screen chosen by the config's mode.
 */
package com.evlanor.muzzle.menu.charselect;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.DefaultPlayer;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.arcade.ArcadeStoryboardScreen;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.habitat.HabitatConfig;
import com.evlanor.muzzle.menu.habitat.HabitatScreen;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditConfig;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditScreen;
import com.evlanor.muzzle.menu.main.MainMenuScreen;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Character select menu logic, kept separate from the <code>CharacterSelectScreen</code>
 *
 */
public class CharacterSelectGameMenu implements GameMenu {

    protected final MuzzleToMuzzle game;
    protected final CharacterSelectConfig config;
    protected final CharacterSelectScreen screen;
    /**
     * Holds one cursor per connected controller, joined or not; connection order sets player order
     * in beginGame.
     */
    protected final List<PlayerCursor> players;

    private final Sound cursorBlip;
    private final Sound confirmBlip;
    private final Sound backBlip;

    public CharacterSelectGameMenu(MuzzleToMuzzle game, CharacterSelectConfig config, CharacterSelectScreen screen) {
        this.game = game;
        this.config = config;
        this.screen = screen;
        this.players = new ArrayList<>();

        // The sounds are fetched from the asset manager here, so they must already be loaded when
        // the menu is built.
        cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        backBlip = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
    }

    @Override
    public String[] getOptions() {
        // There is no fixed option list because selection state lives in each cursor, so null and
        // -1 are returned.
        return null;
    }

    @Override
    public int getSelectedOption() {
        return -1;
    }

    @Override
    public void handleConnected(Controller controller) {
        // Caps connected cursors at four; this is separate from the config's maxPlayers, which
        // select applies only to joined cursors.
        if (players.size() < 4)
            addPlayer(controller);
    }

    private void addPlayer(Controller controller) {
        // The new cursor gets the lowest player number that no other cursor holds, so a freed
        // number is reused.
        int playerNo = getFirstAvailablePlayer();
        PlayerCursor newCursor = new PlayerCursor(game, playerNo, controller);
        players.add(newCursor);
    }

    @Override
    public void handleDisconnected(Controller controller) {
        // Matches by reference and removes only the first cursor for that controller; the break
        // also stops the loop after the list has shifted.
        for(int i = 0; i < players.size(); i++) {
            if (players.get(i).getController() == controller) {
                players.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean up(Controller controller) {
        PlayerCursor player = getCursor(controller);
        return up(player);
    }

    private boolean up(PlayerCursor player) {
        boolean result;
        // Only joined cursors still choosing a character move, and the blip is muted while the
        // cursor is in profile selection.
        if (player.hasJoined() && !player.hasCharacterSelected()) {
            player.up();
            screen.updateCursorPosition(player);
            if (!player.isSelectingProfile()) {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean down(Controller controller) {
        PlayerCursor player = getCursor(controller);
        boolean result;
        // Same rules as up, written inline.
        if (player.hasJoined() && !player.hasCharacterSelected()) {
            player.down();
            screen.updateCursorPosition(player);
            if (!player.isSelectingProfile()) {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean left(Controller controller) {
        PlayerCursor player = getCursor(controller);
        return left(player);
    }

    private boolean left(PlayerCursor player) {
        boolean result = true;
        // The first branch moves the character cursor; the second lets a cursor in profile
        // selection that fails the first test still cycle profiles, without a screen update.
        if (player.hasJoined() && !player.hasCharacterSelected()) {
            player.left();
            screen.updateCursorPosition(player);
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else if (player.isSelectingProfile()) {
            player.left();
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean right(Controller controller) {
        boolean result = true;
        PlayerCursor player = getCursor(controller);
        // Same branches as the private left method.
        if (player.hasJoined() && !player.hasCharacterSelected()) {
            player.right();
            screen.updateCursorPosition(player);
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else if (player.isSelectingProfile()) {
            player.right();
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean select(Controller controller) {
        PlayerCursor player = getCursor(controller);
        // The input is always reported as captured, whatever stage the cursor is in.
        select(controller, player);
        return true;
    }

    private void select(Controller controller, PlayerCursor player) {
        // Each press moves the cursor one stage forward: join, then confirm a profile if selection
        // is open, then pick a character, then start the game once everyone is ready.
        if (screen.hasOpened()) {
            if (!player.hasJoined()) {
                // Only joined cursors count; for example, with maxPlayers 2 and two cursors
                // joined, a third cursor's press plays the error beep.
                int playersJoined = 0;
                for (int i = 0; i < players.size(); i++) {
                    if (players.get(i).hasJoined())
                        playersJoined++;
                }
                if (playersJoined < config.getMaxPlayers()) {
                    player.join();
                    screen.updateCursorPosition(player);
                    cursorBlip.play(game.settings.SFX_VOLUME);
                } else {
                    backBlip.play(game.settings.SFX_VOLUME);
                }
            } else if (player.isSelectingProfile()) {
                if (player.selectProfile()) {
                    cursorBlip.play(game.settings.SFX_VOLUME);
                } else {
                    backBlip.play(game.settings.SFX_VOLUME);
                }
            } else if (!player.hasCharacterSelected()) {
                // The screen decides whether the character can be taken, and its answer picks the
                // beep.
                if (screen.selectCharacter(player)) {
                    cursorBlip.play(game.settings.SFX_VOLUME);
                } else {
                    backBlip.play(game.settings.SFX_VOLUME);
                }
            } else {
                // A cursor that already has a character starts the game with one more press, but
                // only when allCharactersSelected passes.
                if (allCharactersSelected()) {
                    beginGame();
                    confirmBlip.play(game.settings.SFX_VOLUME);
                } else {
                    backBlip.play(game.settings.SFX_VOLUME);
                }
            }
        }
    }

    @Override
    public boolean back(Controller controller) {
        if (screen.hasOpened()) {
            PlayerCursor player = getCursor(controller);
            // Back undoes one stage: an unjoined cursor exits the menu, profile selection is
            // cancelled, a chosen character is dropped, and otherwise the cursor leaves.
            if (!player.hasJoined()) {
                exit(controller);
            } else if (player.isSelectingProfile()) {
                player.cancelSelectingProfile();
                backBlip.play(game.settings.SFX_VOLUME);
            } else if (player.hasCharacterSelected()) {
                screen.deselectCharacter(player);
                backBlip.play(game.settings.SFX_VOLUME);
            } else {
                player.leave();
                backBlip.play(game.settings.SFX_VOLUME);
            }
        }
        return true;
    }

    @Override
    public boolean exit(Controller controller) {
        if (screen.hasOpened()) {
            // Every profile held by a cursor is marked not in use before switching to the main
            // menu.
            for (PlayerCursor player : players) if (player.getProfile() != null) player.getProfile().setInUse(false);
            MainMenuScreen mainScreen = new MainMenuScreen(game);
            game.setScreen(mainScreen);
            backBlip.play(game.settings.SFX_VOLUME);
        }
        return true;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        if (screen.hasOpened()) {
            PlayerCursor player = getCursor(controller);
            // Button 99 opens profile select
            if (buttonCode == Input.Keys.BUTTON_X) {
                // Only BUTTON_X does anything here, and even then the method returns false, so the
                // press is never reported as captured.
                player.startSelectingProfile();
            }
        }
        return false;
    }

    public PlayerCursor[] getPlayers() {
        PlayerCursor[] out = new PlayerCursor[players.size()];
        return players.toArray(out);
    }

    protected int getFirstAvailablePlayer() {
        // Tries numbers upward from 1 until no cursor holds one; for example, cursors numbered 1
        // and 3 give 2, and 1, 2, 3 give 4.
        int playerNo = 1;
        boolean unavailable = true;
        while(unavailable) {
            boolean isCurrentNoAvailable = true;
            for (int i = 0; i < players.size(); i++) {
                if (playerNo == players.get(i).getPlayerNumber()) {
                    isCurrentNoAvailable = false;
                }
            }
            if (!isCurrentNoAvailable) {
                playerNo++;
            } else {
                unavailable = false;
            }
        }
        return playerNo;
    }

    protected void beginGame() {
        // remove players who didn't participate
        for (int i = 0; i < players.size(); i++) {
            if (!players.get(i).hasJoined()) {
                players.remove(i);
                // Stepping i back after a removal keeps the next cursor, which has shifted into
                // index i, from being skipped.
                i--;
            }
        }
        // Create the real Players from the cursors
        Player[] gamePlayers = new Player[players.size()];
        for (int i = 0; i < players.size(); i++) {
            // Each player takes its cursor's controller, the atlas named by its character (which
            // must already be loaded), the character and the profile, in cursor order.
            gamePlayers[i] = new DefaultPlayer(game,
                    players.get(i).getController(),
                    game.assetManager.get(players.get(i).getCharacterSelected().atlasLocation, TextureAtlas.class),
                    players.get(i).getCharacterSelected());
            gamePlayers[i].setProfile(players.get(i).getProfile());
        }
        // Randomly pick a controller to return to the menu with
        PlayerCursor cursor = getPlayers()[new Random().nextInt(getPlayers().length)];
        if (config.getMode() == GameMode.ARCADE) {
            // Arcade mode passes only the first player to the storyboard.
            startArcade(gamePlayers[0]);
        } else if (config.getMode() == GameMode.VERSUS) {
            // Create the habitat mapConfig
            HabitatConfig mapConfig = new HabitatConfig(gamePlayers, screen.getCharacterPreviews());
            // Start the match
            HabitatScreen newScreen = new HabitatScreen(screen, game, mapConfig, screen.music, cursor);
            // The current screen, its music and the picked cursor are handed to the match screen.
            game.setScreen(newScreen);
        } else if (config.getMode() == GameMode.EDIT) {
            // Create the habitat mapConfig
            HabitatEditConfig mapConfig = new HabitatEditConfig(gamePlayers, screen.getCharacterPreviews(), config.getMode());
            // Start the match
            HabitatEditScreen newScreen = new HabitatEditScreen(screen, game, mapConfig, screen.music, cursor);
            game.setScreen(newScreen);
        }
    }

    /**
     * Starts the storyboard at level 0 and stops the menu music before switching screens.
     */
    private void startArcade(Player player) {
        // Start at the first level
        ArcadeStoryboardScreen storyboardScreen = new ArcadeStoryboardScreen(game, screen, player, 0, false);
        // Stop the menu music
        game.getMusicChanger().stopMusic();
        // Begin the storyboard
        game.setScreen(storyboardScreen);
    }

    protected PlayerCursor getCursor(Controller controller) {
        // Finds the cursor by controller reference and returns null when that controller has none.
        for (int i = 0; i < players.size(); i++) {
            if (players.get(i).getController() == controller) {
                return players.get(i);
            }
        }
        return null;
    }

    /**
     * Two passes: the first counts joined cursors against minPlayers, and the second fails on any
     * joined cursor without a character; for example, minPlayers 2 with only one joined cursor
     * always gives false.
     */
    protected boolean allCharactersSelected() {
        boolean result = false;
        // If there aren't enough players, we will never start the game
        int playersInGame = 0;
        for (PlayerCursor player : players) {
            if (player.hasJoined()) {
                playersInGame++;
            }
        }
        if (playersInGame >= config.getMinPlayers()) {
            for (PlayerCursor player : players) {
                if (player.hasJoined() && !player.hasCharacterSelected()) {
                    return false;
                }
            }
            result = true;
        }
        return result;
    }

}
