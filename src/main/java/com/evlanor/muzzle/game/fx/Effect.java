/*
 * Lifecycle shared by effects: tick advances, isDead and kill end, render draws.
 */
package com.evlanor.muzzle.game.fx;

public interface Effect
{
    public void tick(float delta);

    public boolean isDead();

    public void kill();

    public void render();
}
