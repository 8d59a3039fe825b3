/*
 * Shared physics constants: a pixel-to-meter scale, player bounding-box sizes in pixels and
 * collision category bits paired with masks, plus two helpers that pick a player's current box
 * height and width from its mode and animation.
 */
package com.evlanor.muzzle.game.habitat;

import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.player.PlayerAnimation;

public class HabitatConstants {

	
	/** Ratio to convert standard pixels to Box2D meters, using the formula
	 * 	size (in pixels) / render ratio = size (meters)  
	 */
	public static final float PIXELS_TO_METERS = 100;
	/**
	 * Player bounding box dimensions in pixels. These are converted to
	 * meters by dividing these values by PIXELS_TO_METERS.
	 */
	public static final float PLAYER_WIDTH = 37; 	// default bounding box width 
	/**
	 * Standing height; divided by 100 alongside the width of 37 this gives a 0.37 by 0.5 meter
	 * box.
	 */
	public static final float PLAYER_HEIGHT = 50;	 
														
	/**
	 * Used while ducking or lying as a stopped corpse, and plus 2 in edit mode.
	 */
	public static final float PLAYER_HEIGHT_DUCK =28;
	/**
	 * Width while climbing, and plus 4 in edit mode.
	 */
	public static final float PLAYER_WIDTH_CLIMB = 26;
	// --- Collision bit masks --- //
	public static final short CATEGORY_PLAYER = 0x0001; 
	public static final short MASK_PLAYER = 447;
	public static final short CATEGORY_MINION = 0x0080;
	public static final short MASK_MINION = 29;
	public static final short CATEGORY_MINION_FLYING = 0x0100;
			
	public static final short MASK_MINION_FLYING = 25;
	public static final short CATEGORY_TILE = 0x0004;
	/**
	 * A short of -1 has every bit set, so tiles collide with every category.
	 */
	public static final short MASK_TILE = -1;
	public static final short CATEGORY_TILE_WARP = 0x0008;
	public static final short CATEGORY_PROJECTILE = 0x0010;
	public static final short MASK_PROJECTILE = 445;
	
	public static final short CATEGORY_CURSOR = 0x0002;
	/**
	 * The cursor collides only with players.
	 */
	public static final short MASK_CURSOR = CATEGORY_PLAYER;
	public static final short CATEGORY_PROJECTILE_MINION = 0x0020;
	public static final short MASK_PROJECTILE_MINION = 61;
	public static final short CATEGORY_CORPSE = 0x0040;
	/**
	 * Corpses collide only with ordinary and warp tiles.
	 */
	public static final short MASK_CORPSE = CATEGORY_TILE | CATEGORY_TILE_WARP;
	

	/**
	 * Get the player's height in pixels.
	 */
    public static final float getHeight(Player player) {
        // Starts at the duck height so ducking and corpse-stop animations keep 28; edit mode,
        // checked first, gives 30 whatever the animation, and any other animation gets the
        // standing 50.
        float h = HabitatConstants.PLAYER_HEIGHT_DUCK;
        if (player.getMode() == PlayerActionBuffer.Mode.EDIT) {
        	h = HabitatConstants.PLAYER_HEIGHT_DUCK + 2;
        }
        else if (player.getCurrentAnimationType() != PlayerAnimation.DUCK_LEFT
        		&& player.getCurrentAnimationType() != PlayerAnimation.DUCK_RIGHT
        		&& player.getCurrentAnimationType() != PlayerAnimation.CORPSE_STOP_LEFT
        		&& player.getCurrentAnimationType() != PlayerAnimation.CORPSE_STOP_RIGHT) {
	        h = HabitatConstants.PLAYER_HEIGHT;
        }
        return h;
    }


    /**
     * Edit mode wins over animation and gives 30; climbing gives 26; every other state gives the
     * default 37.
     */
    public static final float getWidth(Player player) {
    	if (player.getMode() == PlayerActionBuffer.Mode.EDIT) {
    		return HabitatConstants.PLAYER_WIDTH_CLIMB + 4;
    	}
    	if (player.getCurrentAnimationType() == PlayerAnimation.CLIMB) {
        	return HabitatConstants.PLAYER_WIDTH_CLIMB;
        }
        else {
        	return HabitatConstants.PLAYER_WIDTH;
        }
	}
	
}
