package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.menu.GameMenu;

/**
 * A multi-screen pause menu.
 */
public abstract class PauseMenu implements GameMenu {

  /** The maximum number of options displayed at once. */
  protected final int MAX_OPTIONS_DISPLAYED = 8;

  protected final MuzzleToMuzzle game;

  protected final GameScreen gameScreen;

  protected final PauseMenuScreen screen;

  /** The strings to be displayed in the options, indexed from 0 to N. */
  private String[] options;
  /** The selected option and the first option displayed, indexed from 0 to N. */
  protected int selectedOption, firstOptionDisplayed = 0;

  protected Controller controller;

  protected boolean controllerDisconnected;

  protected final Sound cursorBlip, confirmBlip, backBlip;

  /**
   * @param options The strings to display, indexed from 0 to N.
   * @param selectedOption The current selected option, unconstrained by this class to ensure
   *                       validity.
   * @param controllerPaused The controller currently controlling the menu.
   * @param controllerDisconnected True if the controller provided has been disconnected.
   */
  public PauseMenu(final MuzzleToMuzzle game, final GameScreen gameScreen,
                   final PauseMenuScreen screen, final String[] options, final int selectedOption,
                   final Controller controllerPaused, final boolean controllerDisconnected) {
    this.game = game;
    this.gameScreen = gameScreen;
    this.screen = screen;
    this.options = options;
    // Not range-checked; the caller must pass an index within options.
    this.selectedOption = selectedOption;
    this.controller = controllerPaused;
    this.controllerDisconnected = controllerDisconnected;

    // AssetManager.get throws if these sounds were not loaded before the menu is built.
    cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
    confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
    backBlip = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
  }

  @Override
  public abstract boolean select(final Controller controller);

  @Override
  public abstract boolean back(final Controller controller);

  @Override
  public abstract boolean function(final Controller controller, final int function);

  @Override
  public String[] getOptions() {
    return options;
  }

  public void updateOptions(final String[] newOptions) {
    this.options = newOptions;
  }

  @Override
  public int getSelectedOption() {
    return selectedOption;
  }

  @Override
  public abstract boolean right(final Controller controller);

  @Override
  public abstract boolean left(final Controller controller);

  @Override
  public void handleConnected(final Controller controller) {
    //If the menu's controller was lost, take over the newly connected one.
    if (controllerDisconnected) {
      // The first controller connected after the loss becomes the menu's owner.
      this.controller = controller;
      controllerDisconnected = false;
    }
  }

  @Override
  public void handleDisconnected(final Controller controller) {
    // Losing any other controller changes nothing.
    if (controller == this.controller) {
      controllerDisconnected = true;
    }
  }


  @Override
  public boolean up(final Controller controller) {
    // Input from other controllers returns false, as in down().
    boolean consumed = true;
    if (controller == this.controller) {
      // Assumes at least one option.
      if (selectedOption == 0) { //Wrap around.
        selectedOption = options.length - 1;
      } else {
        selectedOption--;
      }
      updateCursor(true);
    } else {
      consumed = false;
    }
    return consumed;
  }

  @Override
  public boolean down(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      if (selectedOption == options.length - 1) { //Wrap around.
        selectedOption = 0;
      } else {
        selectedOption++;
      }
      updateCursor(false);
      consumed = true;
    }
    return consumed;
  }

  /**
   * Updates first options to be displayed for the pause menu, as well as play the cursor sound.
   * @param wrapUp True if the cursor moved up, false if it moved down.
   */
  protected void updateCursor(final boolean wrapUp) {
    // Keeps the selection inside the MAX_OPTIONS_DISPLAYED window. With 12 options, wrapping up
    // from 0 to 11 sets the first shown to 4, showing options 4 to 11. Moving down from 7 to 8
    // with the window at 0 shifts it to 1. Down moves only one step, so a shift of one is enough.
    if (wrapUp) {
      if (selectedOption == options.length - 1) {
        firstOptionDisplayed = Math.max(0, options.length - MAX_OPTIONS_DISPLAYED);
      } else if (selectedOption < firstOptionDisplayed) {
        firstOptionDisplayed = selectedOption;
      }
    } else {
      if (selectedOption == 0) {
        firstOptionDisplayed = 0;
      } else if (selectedOption >= firstOptionDisplayed + MAX_OPTIONS_DISPLAYED) {
        firstOptionDisplayed++;
      }
    }
    // Plays on every cursor move, wrapping included.
    cursorBlip.play(game.settings.SFX_VOLUME);
  }

  @Override
  public boolean exit(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      // The pause screen is disposed only after the game screen has replaced it, and the game
      // resumes after that.
      game.setScreen(gameScreen); //Return to game.
      screen.dispose();
      gameScreen.resume();
      confirmBlip.play(game.settings.SFX_VOLUME);
      consumed = true;
    }
    return consumed;
  }

  protected abstract void renderAdditionalUI();

}
