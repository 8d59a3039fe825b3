/*
 * Wraps a ParticleEffect as an Effect: tick advances it and marks the explosion dead once it
 * completes, after which render draws nothing; kill sets the same flag early.
 */
package com.evlanor.muzzle.game.fx;

import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.evlanor.muzzle.MuzzleToMuzzle;

public class Explosion implements Effect
{
    private MuzzleToMuzzle game;

    private ParticleEffect pe;

    private boolean dead;

    public Explosion(MuzzleToMuzzle game, ParticleEffect pe)
    {
        this.game = game;
        this.pe = pe;
        this.dead = false;
    }

    @Override
    public void tick(final float delta)
    {
        pe.update(delta);

        if(pe.isComplete())
        {
            dead = true;
        }
    }

    @Override
    public boolean isDead()
    {
        return dead;
    }

    @Override
    public void kill()
    {
        if(!dead)
        {
            dead = true;
        }
    }

    @Override
    public void render()
    {
        if(!dead)
        {
            pe.draw(game.batch);
        }
    }
}
