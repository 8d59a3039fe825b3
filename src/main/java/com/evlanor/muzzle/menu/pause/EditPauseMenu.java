/*
 * Runs the edit-mode pause menu. Select either closes the pause, opens the controller overlay,
 * moves the shared pause screen to the habitat config, load or save menu, opens character select,
 * or returns to the intro screen. Only the controller stored in the menu is acted on, and any
 * other controller gets false. Left and right step through edit-mode tips, which are drawn with
 * the buttons each frame. Leaving for character select or the intro screen first marks every
 * player's profile as no longer in use.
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
 * A pause menu implementation that renders the options available to the user in edit mode.
 */
public class EditPauseMenu extends PauseMenu implements GameMenu {

    /**
     * Tip text drawn beside the buttons; a random one is picked at construction and left or right
     * presses replace it.
     */
    private String currentTip;

    public EditPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, Controller controller, boolean controllerDisconnected) {
        // Starts with the cursor on the first option, "Resume".
        this(game, gameScreen, screen, 0, controller, controllerDisconnected);
    }

    public EditPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, int selectedOption, Controller controller, boolean controllerDisconnected) {
        super(game, gameScreen, screen, new String[]{
                "Resume", "Controls", "Configure Habitat", "Load Habitat", "Save Habitat", "Critter Select", "Quit to Menu"},
                selectedOption, controller, controllerDisconnected);

        // Clears both labels on the shared pause screen so none set earlier is drawn with this
        // menu.
        screen.blueLabel = null;
        screen.yellowLabel = null;

        currentTip = game.tips.getRandomTip(TipType.EDIT);
    }

    @Override
    public boolean select(Controller controller) {
        // Stays true for options 2 to 6, which always consume the press; options 0 and 1 return
        // the result of exit or of opening the overlay.
        boolean result = true;
        if (controller == this.controller) {
            if (selectedOption == 0) {
                // Exit the menu
                result = exit(controller);
            } else if (selectedOption == 1) {
                // Open controller config overlay
                confirmBlip.play(game.settings.SFX_VOLUME);
                result = screen.openControllerConfigOverlay(controller);
            } else {
                // These indexes follow the order of the option array in the constructor, so
                // reordering that array means renumbering every check here.
                if (selectedOption == 2) {
                    // Open the Habitat Menu
                    openHabitatConfigMenu();
                }
                if (selectedOption == 3) {
                    // Open the Load Habitat Menu
                    openHabitatLoadMenu();
                }
                if (selectedOption == 4) {
                    // Open the Save Habitat Menu
                    openHabitatSaveMenu();
                }
                if (selectedOption == 5) {
                    // Open character select screen
                    characterSelect();
                }

                if (selectedOption == 6) {
                    // Quit to menu
                    quit();
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Open the habitat configuration pause menu.
     */
    private void openHabitatConfigMenu() {
        // The submenu gets the same pause screen, controller and disconnect flag, so the same
        // controller keeps control after the switch.
        PauseMenu habitatMenu = new HabitatConfigPauseMenu(game, gameScreen, screen, controller, controllerDisconnected);
        screen.changeMenu(habitatMenu);
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * Open the habitat loading pause menu.
     */
    private void openHabitatLoadMenu() {
        PauseMenu habitatMenu = new HabitatLoadPauseMenu(game, gameScreen, screen, controller, controllerDisconnected);
        screen.changeMenu(habitatMenu);
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * Open the habitat saving pause menu.
     */
    private void openHabitatSaveMenu() {
        PauseMenu habitatMenu = new HabitatSavePauseMenu(game, gameScreen, screen, controller, controllerDisconnected);
        screen.changeMenu(habitatMenu);
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    @Override
    public boolean left(Controller controller) {
        boolean result = false;
        if (controller == this.controller) {
            // Steps back through the edit tips; right steps forward.
            currentTip = game.tips.getPrevTip(TipType.EDIT);
            result = true;
        }
        return result;
    }

    @Override
    public boolean right(Controller controller) {
        boolean result = false;
        if (controller == this.controller) {
            currentTip = game.tips.getNextTip(TipType.EDIT);
            result = true;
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
        // Function buttons from the owning controller are consumed with no effect.
        return controller == this.controller;
    }

    /**
     * Open the character select screen.
     */
    private void characterSelect() {
        // Unlock profiles associated with the current game instance
        for (Player player : gameScreen.getHabitat().getPlayerController().getPlayers()) {
            // Players without a profile are skipped.
            if (player.getProfile() != null) {
                player.getProfile().setInUse(false);
            }
        }
        confirmBlip.play(game.settings.SFX_VOLUME);
        // Edit mode passes no music path to character select, while versus mode passes one.
        CharacterSelectConfig config = new CharacterSelectConfig(1, GameMode.EDIT);
        Screen charSelect = new CharacterSelectScreen(screen, game, config, null);
        game.setScreen(charSelect);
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
        // Controller listeners and the input processor are removed before the screens are
        // disposed, so no input event reaches a disposed screen.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);
        IntroScreen mainMenuScreen = new IntroScreen(game);
        // The intro screen is set as current before both the pause screen and the game screen are
        // disposed.
        game.setScreen(mainMenuScreen);
        screen.dispose();
        gameScreen.dispose();
    }

    @Override
    protected void renderAdditionalUI() {
        // The buttons and the tip share one begin/end pair on the batch.
        game.batch.begin();
        screen.renderButtons(true, true, false, false);
        screen.renderTips(currentTip);
        game.batch.end();
    }

}
