package com.evlanor.muzzle.menu.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.DefaultPlayer;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.impl.GameTypeTutorial;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.tutorial.TutorialHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectConfig;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;

/**
 * A Menu class displaying a title screen-like list of options for the player.
 */
public class MainGameMenu implements GameMenu {

	// Reference info
	protected final MuzzleToMuzzle game;
	protected final MainMenuScreen screen;

	// Various text stuff
	private String[] options;

	/**
	 * Index into options, kept within 0 to options.length-1 by up and down.
	 */
	protected int selectedOption;
	
	// Sound
	private final Sound cursorBlip;					// Cursor-moving sound
	private final Sound confirmBlip;				// Choice-selecting sound

	
	/**
	 * Constructor for MainGameMenu -- constructs the main menu of Muzzle to Muzzle with its options and sounds.
	 * @param game the parent Game object
	 * @param screen the main menu screen this menu belongs to
	 */
	public MainGameMenu(MuzzleToMuzzle game, MainMenuScreen screen) {
		
		// Store references
		this.game = game;
		this.screen = screen;
		
		// All available options in the menu
		options = new String[] { "VERSUS", "EDITOR", "TUTORIAL", "CONTROLS", "SETTINGS", "STATS", "CREDITS", "PIZZA", "QUIT" };

		// Create the current selected option
		selectedOption = 0;
		
		// Initialize our sound stuff
		cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);	// Our fancy cursor movement noise
		confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);	// Our fancy option activated noise
		
	}

	/**
	 * Fetches the options available for this Menu.
	 * @return the options available for this Menu
	 */
	@Override
	public String[] getOptions() {
		return options;
	}

	/**
	 * Fetches the current selected option of this Menu.
	 * @return the current selected option of this Menu
	 */
	@Override
	public int getSelectedOption() {
		return selectedOption;
	}

	/**
	 * Handles when a new controller is connected to the game.
	 * @param controller the controller being connected
	 */
	@Override
	public void handleConnected(Controller controller) {
		
	}

	/**
	 * Handles when a controller is disconnected from the game.
	 * @param controller the controller being disconnected
	 */
	@Override
	public void handleDisconnected(Controller controller) {
		
	}

	/**
	 * Handles when the dpad up button is pressed.
	 * @param controller the controller that was used
	 * @return true if the input was handled, false otherwise
	 */
	@Override
	public boolean up(Controller controller) {
		if (selectedOption == 0) {
			// Wraps around: with nine options, up from 0 goes to 8.
			selectedOption = options.length-1;
		} else {
			selectedOption--;
		}
		cursorBlip.play(game.settings.SFX_VOLUME);
		return true;
	}

	/**
	 * Handles when the dpad down button is pressed.
	 * @param controller the controller that was used
	 * @return true if the input was handled, false otherwise
	 */
	@Override
	public boolean down(Controller controller) {
		if (selectedOption == options.length-1) {
			// Down from the last index (8 with nine options) wraps to 0.
			selectedOption = 0;
		} else {
			selectedOption++;
		}
		cursorBlip.play(game.settings.SFX_VOLUME);
		return true;
	}

	/**
	 * Handles when the dpad left button is pressed.
	 * @param controller the controller that was used
	 * @return true if the input was handled, false otherwise
	 */
	@Override
	public boolean left(Controller controller) {
		// False reports the input as unhandled, which buttonUp returns.
		return false;
	}

	/**
	 * Handles when the dpad right button is pressed.
	 * @param controller the controller that was used
	 * @return true if the input was handled, false otherwise
	 */
	@Override
	public boolean right(Controller controller) {
		return false;
	}

	/**
	 * Handles when the O button is pressed.
	 * @param controller the controller that was used
	 */
	@Override
	public boolean select(Controller controller) {
		
		boolean handled = true;

		// Shift by one: the first branch (arcade) has no entry in the options list
		int selectedOption = this.selectedOption + 1;
		
		// Handle our selected option
		if (selectedOption == 0) {

			CharacterSelectConfig config = new CharacterSelectConfig(1, 1, GameMode.ARCADE);

			game.setScreen(new CharacterSelectScreen(screen, game, config, screen.music));
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 1) {

			// Index 0 ("VERSUS") arrives here as 1, and index 8 ("QUIT") as 9.
			CharacterSelectConfig config = new CharacterSelectConfig(2, GameMode.VERSUS);

			game.setScreen(new CharacterSelectScreen(screen, game, config, screen.music));
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 2) {
			
			CharacterSelectConfig config = new CharacterSelectConfig(1, GameMode.EDIT);

			game.setScreen(new CharacterSelectScreen(screen, game, config, screen.music));
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 3) {

			startTutorial(controller);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 4) {

			screen.openControllerConfigOverlay(controller);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 5) {

			SettingsGameMenu settings = new SettingsGameMenu(game, screen);
			screen.setMenu(settings);
			// The listener sends input to its own parentMenu, so without this, input would keep
			// reaching this menu while the settings menu is shown.
			screen.getListener().setParentMenu(settings);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 6) {

			screen.openStatsOverlay(controller);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 7) {

			screen.openCreditsOverlay(controller);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 8) {

			screen.openDonateOverlay(controller);
			confirmBlip.play(game.settings.SFX_VOLUME);

		} else if (selectedOption == 9) {

			// Quits without the confirm sound.
			quit();

		} else {
			// Reached only if selectedOption lies outside 0 to 8.
			handled = false;
		}
		
		// Return whether or not this input was handled
		return handled;
		
	}
	
	private void startTutorial(Controller controller) {
		
		PlayerCharacter character = PlayerCharacter.MONKEY;
		
		TextureAtlas playerAtlas = game.assetManager.get(character.atlasLocation, TextureAtlas.class);

		// The tutorial player takes the controller that made the selection; a null controller is
		// passed on unchanged.
		Player player = new DefaultPlayer(game, controller, playerAtlas, character);
		
		Habitat tutorialHabitat = new TutorialHabitat(game);
		GameType tutorialGameType = new GameTypeTutorial(game, new Player[] { player }, tutorialHabitat);
		
		Screen gameScreen = new GameScreen(screen, game, new Player[] { player }, tutorialHabitat, tutorialGameType, GameMode.ARCADE);
		
		// Menu music is stopped before the tutorial screen is set.
		game.getMusicChanger().stopMusic();
		game.setScreen(gameScreen);
		
	}

	/**
	 * Handles when the A button is pressed.
	 * @param controller the controller that was used
	 */
	@Override
	public boolean back(Controller controller) {
		// Does nothing
		return false;
	}
	
	/**
	 * Handles when the menu button is pressed.
	 * @param controller the controller that was used
	 */
	@Override
	public boolean exit(Controller controller) {
		// The menu button activates the current option, the same as O.
		return select(controller);
	}

	/**
	 * Handles when any custom (non-dpad, non-A or O) button is pressed.
	 * @param controller the controller that was used
	 * @param buttonCode the code of the button being pressed
	 * @return true if this input was handled, false otherwise
	 */
	@Override
	public boolean function(Controller controller, int buttonCode) {
		return false;
	}

	// System stuff //
	public void quit() {
		// Gdx.app.exit requests shutdown; System.exit(0) then ends the JVM at once.
		Gdx.app.exit();
		System.exit(0);
	}
}
