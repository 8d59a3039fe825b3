package com.evlanor.muzzle.game.actor.player;

/**
 * 
 * Combines the ideas of game-control triggers, as they have no 'real' effect on the model -- a "move left" control
 * merely indicates a desire to travel in that direction on this update (an arming signal, say). We would presumably
 * accomplish an actual model change with an "apply leftward velocity to player actor" method call. The player model
 * is responsible for determining the appropriate controls and generating such calls.
 *
 */
public enum PlayerAction {
	// Gameplay
	LEFT, RIGHT, UP, DOWN, JUMP, ROLL, HORZ_ATTACK, VERT_ATTACK, AIM, FIRE, FIRE_ALT, RECOVER, PREV_CAT, NEXT_CAT, PREV_TYPE, NEXT_TYPE,
	// Editor
	DARKEN_BACKGROUND, PAINT_TILE, PLACE_TILE, DELETE_TILE
}
