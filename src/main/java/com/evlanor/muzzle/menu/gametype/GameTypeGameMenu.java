/*
 * Turns controller input on the game-type screen into cursor moves and screen changes. Only the
 * controller held by the screen's playerCursor is acted on; any other controller gets false,
 * marking the event as not handled. Moves edit the shared GameTypeCursor and play a blip. select
 * builds the chosen GameType from the config's players and habitat, configures it with the
 * cursor's limits and switches to a GameScreen. back builds a HabitatConfig and returns to the
 * habitat screen with the same music and player cursor.
 */
package com.evlanor.muzzle.menu.gametype;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.habitat.HabitatConfig;
import com.evlanor.muzzle.menu.habitat.HabitatScreen;

public class GameTypeGameMenu implements GameMenu {

	protected final MuzzleToMuzzle game;
	protected final GameTypeConfig config;
	protected final GameTypeScreen screen;
	protected final GameTypeCursor cursor;
	private final Sound cursorBlip;
	private final Sound confirmBlip;
	private final Sound backBlip;

	public GameTypeGameMenu(final MuzzleToMuzzle game, final GameTypeConfig config, final GameTypeScreen screen) {
		this.game = game;
		this.config = config;
		this.screen = screen;
		this.cursor = config.getCursor();
		this.cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
		this.confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
		this.backBlip = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
	}

	/**
	 * This menu has no option list, so it returns null here and -1 below; its rows live in
	 * GameTypeCursor.
	 */
	@Override
	public String[] getOptions() {
		return null;
	}

	@Override
	public int getSelectedOption() {
		return -1;
	}

	@Override
	public void handleConnected(final Controller controller) {
		screen.playerCursor.reconnectController(controller);
	}

	@Override
	public void handleDisconnected(final Controller controller) {
		screen.playerCursor.disconnectController(controller);
	}

	@Override
	public boolean up(final Controller controller) {
		boolean handled;
		// The blip plays even when left or right hits a fixed row and the value does not change.
		if (controller == screen.playerCursor.getController()) {
			cursor.up();
			cursorBlip.play(game.settings.SFX_VOLUME);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean down(final Controller controller) {
		boolean handled;
		if (controller == screen.playerCursor.getController()) {
			cursor.down();
			cursorBlip.play(game.settings.SFX_VOLUME);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean left(final Controller controller) {
		boolean handled;
		if (controller == screen.playerCursor.getController()) {
			cursor.left();
			cursorBlip.play(game.settings.SFX_VOLUME);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean right(final Controller controller) {
		boolean handled;
		if (controller == screen.playerCursor.getController()) {
			cursor.right();
			cursorBlip.play(game.settings.SFX_VOLUME);
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean select(final Controller controller) {
		boolean handled;
		if (controller == screen.playerCursor.getController()) {
			// Until the screen reports it has opened, the press does nothing but is still reported
			// as handled.
			if (screen.hasOpened()) {
				final GameType newGame = GameTypeFactory.newGameType(game,
						GameTypeFactory.Type.values()[cursor.getGameTypeSelected()], config.getPlayers(),
						config.getHabitat());
				// The limits are read from the cursor at this moment; a limit of 0, which the
				// screen shows as "None", is passed on unchanged.
				newGame.configure(cursor.getScoreLimit(), cursor.getRoundsLimit(), cursor.getTimeLimit());
				final GameScreen gameScreen = new GameScreen(screen, game, config.getPlayers(), config.getHabitat(),
						newGame, GameMode.VERSUS);
				// The current music is stopped before the game screen takes over.
				game.getMusicChanger().stopMusic();
				game.setScreen(gameScreen);
				confirmBlip.play(game.settings.SFX_VOLUME);
			}
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean back(final Controller controller) {
		boolean handled;
		if (controller == screen.playerCursor.getController()) {
			if (screen.hasOpened()) {
				// The new HabitatConfig gets only the players and their previews, so the habitat
				// and the limits chosen here are not carried back.
				final HabitatConfig newConfig = new HabitatConfig(config.getPlayers(), config.getPlayerPreviews());
				game.setScreen(new HabitatScreen(screen, game, newConfig, screen.music, screen.playerCursor));
				backBlip.play(game.settings.SFX_VOLUME);
			}
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}

	@Override
	public boolean exit(final Controller controller) {
		// For the owning controller, exit behaves exactly like select and starts the game.
		return controller == screen.playerCursor.getController() ? select(controller) : false;
	}

	@Override
	public boolean function(final Controller controller, final int buttonCode) {
		// Any other button from the owning controller is reported as handled but has no effect.
		return controller == screen.playerCursor.getController();
	}
}
