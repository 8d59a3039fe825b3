/*
 * Runs the versus-mode pause menu. Its five options resume, open the controller overlay, restart
 * the match, return to character select or quit to the intro screen. Input is handled only for the
 * controller stored in the menu, and any other controller gets false. Left and right step through
 * play-mode tips shown beside the buttons. Leaving for character select or the intro screen first
 * marks every player's profile as no longer in use.
 */
package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectConfig;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.util.tips.TipType;

/**
 * A pause menu implementation that renders the options available to the user in versus mode.
 */
public class GamePauseMenu extends PauseMenu implements GameMenu {

    /**
     * Current play tip drawn each frame; a random one is picked at construction and left or right
     * presses replace it.
     */
    private String currentTip;

    public GamePauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, Controller controller,
                         boolean controllerDisconnected) {
        this(game, gameScreen, screen, 0, controller, controllerDisconnected);
    }

    public GamePauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, int selectedOption,
                         Controller controller, boolean controllerDisconnected) {
        super(game, gameScreen, screen, new String[]{"Resume", "Controls", "Restart Match", "Critter Select", "Quit to Menu"},
                selectedOption, controller, controllerDisconnected);

        // Clears the shared screen's labels so none set earlier shows with this menu.
        screen.blueLabel = null;
        screen.yellowLabel = null;

        currentTip = game.tips.getRandomTip(TipType.PLAY);
    }

    @Override
    public boolean left(Controller controller) {
        boolean result = false;
        if (controller == this.controller) {
            currentTip = game.tips.getPrevTip(TipType.PLAY);
            result = true;
        }
        return result;
    }

    @Override
    public boolean right(Controller controller) {
        boolean result = false;
        if (controller == this.controller) {
            currentTip = game.tips.getNextTip(TipType.PLAY);
            result = true;
        }
        return result;
    }

    @Override
    public boolean select(Controller controller) {
        // Options 3 and 4 leave this true; options 0, 1 and 2 return the result of exit, of
        // opening the overlay or of restartMatch.
        boolean result = true;
        if (controller == this.controller) {
            if (selectedOption == 0) {
                // Exit the menu
                result = exit(controller);
            } else if (selectedOption == 1) {
                // Open controller config overlay
                confirmBlip.play(game.settings.SFX_VOLUME);
                result = screen.openControllerConfigOverlay(controller);
            } else if (selectedOption == 2) {
                // Restart the match
                result = restartMatch(controller);
            } else {
                // These indexes match the order of the option array in the constructor.
                if (selectedOption == 3) {
                    // Open character select screen
                    characterSelect();
                }
                if (selectedOption == 4) {
                    // Quit to menu
                    quit();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean back(Controller controller) {
        if (controller == this.controller) {
            return exit(controller);
        }
        return false;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        // Function buttons from the owning controller are swallowed with no effect.
        return controller == this.controller;
    }

    /**
     * Return to the intro screen and dispose of the current game instance.
     */
    private void quit() {
        // Unlock profiles associated with the current game instance
        for (Player player : gameScreen.getHabitat().getPlayerController().getPlayers()) {
            if (player.getProfile() != null) {
                player.getProfile().setInUse(false);
            }
        }
        // Listeners and the input processor are dropped before disposal, so neither screen
        // receives input after it is torn down.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);
        IntroScreen mainMenuScreen = new IntroScreen(game);
        game.setScreen(mainMenuScreen);
        // Both the pause screen and the game screen are disposed, after the intro screen has been
        // set.
        screen.dispose();
        gameScreen.dispose();
    }

    /**
     * Start a new match instance.
     *
     * @return - true if the match was restarted and the pause menu exited
     */
    private boolean restartMatch(Controller controller) {
        // The match restarts first, then exit closes the pause menu; the method returns the result
        // of exit.
        gameScreen.restartMatch();
        return exit(controller);
    }

    /**
     * Open the character select screen.
     */
    private void characterSelect() {
        // Unlock the profiles associated with the current game instance
        for (Player player : gameScreen.getHabitat().getPlayerController().getPlayers()) {
            if (player.getProfile() != null) {
                player.getProfile().setInUse(false);
            }
        }
        // Unlike the edit menu, this passes a title music path to character select and plays no
        // confirm sound.
        CharacterSelectConfig config = new CharacterSelectConfig(2, GameMode.VERSUS);
        Screen charSelect = new CharacterSelectScreen(screen, game, config, "sound/music/TitleScreen.ogg");
        game.setScreen(charSelect);
    }

    @Override
    protected void renderAdditionalUI() {
        game.batch.begin();
        screen.renderButtons(true, true, false, false);
        // The tip is drawn in the same batch pass as the buttons.
        screen.renderTips(currentTip);
        game.batch.end();
    }

}
