package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.GameMenu;

/**
 * The PauseMenu for loading a habitat while playing the game.
 */
public class HabitatLoadPauseMenu extends AbstractHabitatPauseMenu implements GameMenu {

  /**
   * Thumbnail of the highlighted habitat file; null while Back is highlighted.
   */
  private TextureRegion habitatPreview;

  public HabitatLoadPauseMenu(final MuzzleToMuzzle game, final GameScreen gameScreen,
                              final PauseMenuScreen screen,
                              final Controller controllerPaused, final boolean controllerDisconnected) {
    super(game, gameScreen, screen, new String[]{"Back\n\nLoading maps..."}, true,
            controllerPaused, controllerDisconnected);
    //Label the function buttons.
    screen.blueLabel = "Delete";
    screen.yellowLabel = "New";
  }

  @Override
  public boolean up(final Controller controller) {
    boolean consumed = false;
    // Input from any other controller returns false, so it is left unconsumed.
    if (controller == this.controller) {
      super.up(controller);
      updatePreview(); //Match the preview to the currently selected option.
      consumed = true;
    }
    return consumed;
  }

  @Override
  public boolean down(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      super.down(controller);
      updatePreview(); //Match the preview to the currently selected option.
      consumed = true;
    }
    return consumed;
  }

  private void updatePreview() {
    // Option 0 is Back, so option n maps to habitat file n - 1. The preview is loaded into a fresh
    // DefaultHabitat, leaving the habitat in play untouched.
    if (selectedOption > 0 && selectedOption < getOptions().length) {
      habitatPreview = loadHabitat(new DefaultHabitat(game), selectedOption - 1)
              .takeMapScreenshot(240, 135);
    } else {
      habitatPreview = null;
    }
  }

  @Override
  public boolean select(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      if (selectedOption == 0) {
        consumed = back(controller);
      } else {
        //Load the habitat into the current gameplay screen.
        if (selectedOption < getOptions().length) { //Ensure valid option.
          // Unlike the preview, this loads into the live habitat; exit() then resumes the game.
          loadHabitat(gameScreen.getHabitat(), selectedOption - 1);
          confirmBlip.play(game.settings.SFX_VOLUME);
          exit(controller);
        }
        // Consumed even when the option is out of range and nothing was loaded.
        consumed = true;
      }
    }
    return consumed;
  }

  @Override
  public boolean back(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      // Reopens the edit menu with its option 3 selected.
      final PauseMenu editMenu = new EditPauseMenu(game, gameScreen, screen, 3,
                                                   controller, controllerDisconnected);
      screen.changeMenu(editMenu); //Return to edit menu.
      backBlip.play(game.settings.SFX_VOLUME);
      consumed = true;
    }
    return consumed;
  }

  /**
   * Button 99 deletes the selected habitat file, button 100 clears the habitat and returns
   * to the game.
   *
   * @param controller The controller which called this input hook.
   * @param function   The button code of the function key.
   * @return True if handled, false if ignored.
   */
  @Override
  public boolean function(final Controller controller, final int function) {
    boolean consumed = false;
    if (controller == this.controller) {
      // Codes other than 99 and 100 still count as consumed.
      if (function == Input.Keys.BUTTON_X) {
        deleteHabitat(controller);
      }
      if (function == Input.Keys.BUTTON_Y) {
        clearHabitat();
        exit(controller);
      }
      consumed = true;
    }
    return consumed;
  }

  @Override
  protected void renderAdditionalUI() {
    game.batch.begin();
    if (habitatPreview != null) {
      // Right-aligned to x = 930, so a 240-wide preview starts at x = 690.
      game.batch.draw(habitatPreview, 930 - habitatPreview.getRegionWidth(), 270);
    }
    // The third flag is true only while a habitat entry, not Back, is selected.
    screen.renderButtons(true, true, selectedOption > 0, true);
    game.batch.end();
  }
}
