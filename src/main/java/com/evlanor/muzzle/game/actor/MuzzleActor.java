package com.evlanor.muzzle.game.actor;

import com.badlogic.gdx.math.Vector2;

/**
 * An Actor is a character or object that exists in the game world, such as enemies, items, etc.
 */
public interface MuzzleActor {
    /**
     * Gets the height of the Actor.
     * @return  the height of this Actor
     */
    public float getHeight();

    /**
     * Gets the position of this Actor.
     * @return  a vector (x, y) of the position
     */
    public Vector2 getPosition();

    /**
     * Gets the width of the Actor.
     * @return  the width of this Actor
     */
    public float getWidth();

    /**
     * Sets the location of this Actor.
     * @param newX  new x
     * @param newY  new y
     */
    public void setPosition(float newX, float newY);
}
