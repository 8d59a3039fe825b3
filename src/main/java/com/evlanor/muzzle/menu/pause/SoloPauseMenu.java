/*
 * Arcade pause menu with four fixed options and a cycling gameplay tip. Each input handler acts
 * only for the controller the menu holds and returns false for any other. Left and right step
 * through PLAY tips, select acts on the highlighted option index, and back resumes. Only the
 * select and back prompts are enabled, and the blue and yellow ones are hidden.
 */
package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.util.tips.TipType;

public class SoloPauseMenu extends PauseMenu implements GameMenu {
	
	private String currentTip;

	public SoloPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, Controller controller, boolean controllerDisconnected) {
		// Opens with option 0 (Resume) highlighted.
		this(game, gameScreen, screen, 0, controller, controllerDisconnected);
	}
	
	public SoloPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, int option,
						 Controller controller, boolean controllerDisconnected) {
		super(game, gameScreen, screen, new String[] {"Resume",
				"Controls", "Restart Match", "Quit to Menu"}, option, controller, controllerDisconnected);

		// Null labels make renderButtons skip the X and Y prompts.
		this.screen.blueLabel = null;
		this.screen.yellowLabel = null;

		currentTip = game.tips.getRandomTip(TipType.PLAY);
	}

	public boolean left(Controller controller) {
		boolean success = false;

		if(controller == this.controller) {
			// Steps back through PLAY tips; stepping forward is handled by right.
			currentTip = game.tips.getPrevTip(TipType.PLAY);
			success = true;
		}

		return success;
	}

	public boolean right(Controller controller) {
		boolean success = false;

		if(controller == this.controller) {
			currentTip = game.tips.getNextTip(TipType.PLAY);
			success = true;
		}

		return success;
	}

	public boolean select(Controller controller) {
		// Starts as true, so an index outside 0 to 3 from the owning controller reports success
		// without doing anything.
		boolean success = true;

		if (controller == this.controller) {
			if (selectedOption == 0) {
				//Resume
				success = exit(controller);
			} else if (selectedOption == 1) {
				//Controls
				confirmBlip.play(game.settings.SFX_VOLUME);
				// The Controls option opens the controller configuration dialog, not
				// ControlsDialog.
				success = screen.openControllerConfigOverlay(controller);
			} else if (selectedOption == 2) {
				//Restart Match
				success = restartMatch(controller);
			} else if (selectedOption == 3) {
				//Quit to Menu
				success = quit(controller);
			}
		} else {
			success = false;
		}

		return success;
	}

	public boolean back(Controller controller) {
		boolean success;

		if (controller == this.controller) {
			// Back acts like Resume.
			success = exit(controller);
		} else {
			success = false;
		}

		return success;
	}
	
	private boolean quit(Controller controller) {
		boolean success = false;
		if (controller == this.controller) {
			// Marks each player's profile as no longer in use; players without a profile are
			// skipped.
			for (Player player : gameScreen.getHabitat().getPlayerController().getPlayers()) {
				if (player.getProfile() != null) {
					player.getProfile().setInUse(false);
				}
			}

			// Input is detached before the intro screen takes over, and both screens are disposed
			// only after setScreen has switched away from them.
			Controllers.clearListeners();
			Gdx.input.setInputProcessor(null);

			IntroScreen mainMenuScreen = new IntroScreen(game);
			game.setScreen(mainMenuScreen);
			screen.dispose();
			gameScreen.dispose();
			
			success = true;
		}
		
		return success;
	}
	
	private boolean restartMatch(Controller controller) {
		boolean success;

		if (controller == this.controller) {
			gameScreen.restartMatch();
			// Leaves the pause menu after the restart; exit's result is ignored, so this always
			// reports true.
			exit(controller);
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	public boolean function(Controller controller, int buttonCode) {
		// Consumes any extra button from the owning controller without doing anything.
		return (controller == this.controller);
	}

	@Override
	protected void renderAdditionalUI() {
		game.batch.begin();

		screen.renderButtons(true, true, false, false);
		screen.renderTips(currentTip);

		game.batch.end();
	}
}
