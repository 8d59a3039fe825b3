package com.evlanor.muzzle.game.actor.projectile;

import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;

public interface Projectile {

    enum Spin {
        LEFT, RIGHT, NONE
    }

    /* Methods - Getters and Setters */

    Object getOrigin();

    void setOrigin(Object origin);

    void setSpin(Spin spin);

    Vector2 getPosition();

    void setPosition(float x, float y);

    float getWidth();

    float getHeight();

    PlayerActionBuffer.Direction getInitialDirection();

    void setInitialDirection(PlayerActionBuffer.Direction initialDir);

    /* Methods - Traits */

    float getSpeed();

    Vector2 calculateInitialImpulse();

    /**
     * Number of rendered frames during which hasNoDrop stays true.
     */
    int getNoDropFrames();

    boolean isExplosive();

    boolean hasNoDrop();

    /* Methods - State */

    // Whether this projectile has had time to get away from its origin
    boolean hasLeftMusket();

    /**
     * Returns whether the projectile is dead after the hit. Implementations may ignore the object.
     */
    boolean impact(Object object);

    // Whether it is no longer active
    boolean isDead();

    void kill(); // Deactivates it

    /**
     * The grenade implementation accepts a null player.
     */
    void defuse(Player player);

    /* Methods - Runtime */

    void render();

}
