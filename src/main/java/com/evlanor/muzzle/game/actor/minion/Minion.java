/*
 * Contract for non-player actors that can die (it extends Mortal): the game loop drives update and
 * render, physics reads density, speed cap and collision box, and combat reads the melee, musket
 * and super-mode flags and the firing directions.
 */
package com.evlanor.muzzle.game.actor.minion;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.MeleeType;
import com.evlanor.muzzle.game.combat.Mortal;

public interface Minion extends Mortal {
	public void update(float delta);
	public void render();

	// BASIC INFO
	public String getName();
	public String getTooltip();
	
	// PHYSICS STUFF
	public float getDensity();
	public float getMaxVelocity();
	public Vector2 getCollisionOffset();
	public Vector2 getCollisionSize();
	public float getCollisionWidth();
	public float getCollisionHeight();
	public Sound getCollisionSound();

	// LOTSA BOOLEANS
	public boolean isFlying();
	public boolean isAirbourne();
	public boolean isMeleeing();
	public boolean isFiringMusket();
	public boolean isSuperMode();
	/**
	 * In both implementations shown, changing the mode swaps the direction-to-animation table, and
	 * calling it with the mode already set does nothing.
	 */
	public void setSuperMode(boolean mode);
	
	public void setAirbourne(boolean airbourne);
	
	// MOVEMENT
	public Direction getDirection();
	public void setDirection(Direction direction);
	
	public boolean isJumping();
	public void setJumping(boolean isJumping);
	
	public MeleeType getMeleeType();
	
	public Direction[] getFiringDirections();
	
	// ANIMATION STUFF
	public float getAnimationFPS();
	
	// PARTICLE STUFF
	public float[] getParticleColor();
}
