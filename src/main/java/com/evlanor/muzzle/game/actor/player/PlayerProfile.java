/*
 * Holds a profile's name, which can be changed on the same object, and a flag for whether a cursor
 * currently holds it.
 */
package com.evlanor.muzzle.game.actor.player;

/**
 * A named statistics profile a player can pick at character select. The in-use flag, which is
 * not saved, stops two cursors taking the same profile. Equality stays by identity, because
 * profiles are map keys and are renamed in place.
 */
public class PlayerProfile {

    private String name;
    /**
     * Every new profile starts free.
     */
    private boolean inUse = false;

    public PlayerProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
