/*
 * Bundles the players, their preview animators, the chosen habitat and its preview image for the
 * game-type menu, plus one GameTypeCursor created with the config. The screen and its menu both
 * fetch that same cursor through getCursor, so a change made by input shows up in the next frame
 * and is read again when the game starts.
 */
package com.evlanor.muzzle.menu.gametype;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.util.Animator;

public class GameTypeConfig {
	private final Player[] players;
	private final Animator[] playerPreviews;
	private final Habitat habitat;
	private final TextureRegion habitatPreview;
	private final GameTypeCursor cursor;

	public GameTypeConfig(final Player[] players, final Animator[] playerPreviews, final Habitat habitat,
			final TextureRegion habitatPreview) {
		this.players = players;
		this.playerPreviews = playerPreviews;
		this.habitat = habitat;
		this.habitatPreview = habitatPreview;
		// The cursor starts on row 0 with game type 0 and that type's default limits, so each new
		// config begins from a clean selection.
		this.cursor = new GameTypeCursor();
	}

	public Player[] getPlayers() {
		return players;
	}

	public Animator[] getPlayerPreviews() {
		return playerPreviews;
	}

	public Habitat getHabitat() {
		return habitat;
	}

	public TextureRegion getHabitatPreview() {
		return habitatPreview;
	}

	public GameTypeCursor getCursor() {
		return cursor;
	}
}
