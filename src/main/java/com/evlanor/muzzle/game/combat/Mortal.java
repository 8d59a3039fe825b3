package com.evlanor.muzzle.game.combat;

import com.evlanor.muzzle.game.actor.MuzzleActor;

/**
 * Actor that can be killed with a recorded cause and then set alive again.
 */
public interface Mortal extends MuzzleActor {
    /**
     * Method capable of marking a Mortal as dead. If the method was successful, then 'true' is returned.
     *
     * @return boolean : Successful.
     */
    boolean kill(MeansOfDeath meansOfDeath);

    /**
     * Method capable of marking a Mortal as alive.
     */
    void setAlive();

    boolean isDead();

    MeansOfDeath getMeansOfDeath();
}
