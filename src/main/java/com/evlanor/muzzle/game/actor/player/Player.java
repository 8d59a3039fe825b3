/*
 * Contract for a human-controlled fighter that can die (it extends Mortal): it ties a controller,
 * read through pollControls, to an action buffer fed by updateActionBuffer. It tracks connection,
 * immunity, shield, mode and menu state, and holds a profile, character and edit data. Rendering
 * splits into a world pass and a UI pass, each with its own animation update, and dispose is
 * listed for cleanup.
 */
package com.evlanor.muzzle.game.actor.player;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.controls.PollingController;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Mode;
import com.evlanor.muzzle.game.combat.Mortal;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.util.Animator;

/**
 * Handles player-specific game-logic
 */
public interface Player extends Mortal {
	//////
	// Player state info
	//////
	public boolean isConnected();
	
	public boolean isImmune();
	public void setImmunePeriod(float duration);
	
	public boolean isShielded();
	
	public void switchMode();
	public Mode getMode();
	public boolean modeSwitched();

	public Controller getController();
	public void setController(Controller input);
	
	public void setConnected(boolean connect);
	public void setShieldsUp(boolean onOff);
	
	public void pollControls();
	public PollingController getPollingController();
	public PlayerEditData getEditData();
	public PlayerEditMenu getEditMenu();
	
	public void setProfile(PlayerProfile profile);
	public PlayerProfile getProfile();
	public PlayerCharacter getCharacter();
	
	public PlayerActionBuffer getActionBuffer();
	public void updateActionBuffer(PlayerAction action);
	
	public boolean isMenuOpen();
	public void setMenuOpen(boolean isOpen);
	
	//////
	// Managing updating and rendering
	//////
	
	public void updateAnimation();
	/**
	 * Takes the base position the UI animation is placed from, unlike updateAnimation, which takes
	 * none.
	 */
	public void updateUIAnimation(Vector2 basePosition);
	public void render();
	public void renderUI();

	public void setAnimation(PlayerAnimation anim);
	public Animator getCurrentAnimation();
	public PlayerAnimation getCurrentAnimationType();
	
	//////
	// Garbage control
	//////
	public void dispose();
}
