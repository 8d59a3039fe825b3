/*
 * Moves a particle emitter by the player's per-tick movement, like Gunblast, but only
 * horizontally: the emitter's y stays at the player's y from when the skid was created. The
 * emitter is repositioned only after the player moves, so until then it stays where the caller
 * placed it. It dies once the emitter completes.
 */
package com.evlanor.muzzle.game.fx;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;

public class Skid implements Effect
{
    private MuzzleToMuzzle game;
    private Player source;
    private final Vector2 initialPosition;
    private Vector2 sourcePosition;
    private ParticleEmitter pe;
    private Vector2 pePosition;
    private boolean dead;

    public Skid(MuzzleToMuzzle game, Player source, ParticleEmitter pe, Vector2 pePosition)
    {
        this.game = game;
        this.source = source;
        this.initialPosition = source.getPosition().cpy();
        this.sourcePosition = source.getPosition().cpy();
        this.pe = pe;
        this.pePosition = pePosition;
        dead = false;
    }

    @Override
    public void tick(final float delta)
    {
        Vector2 translation = source.getPosition().cpy().sub(sourcePosition);
        // Replacing the stored position keeps each translation relative to the previous tick.
        sourcePosition = source.getPosition().cpy();

        if(!translation.isZero())
        {
            pePosition.add(translation);
            // Only x follows pePosition, while y stays at initialPosition.y; e.g. a player rising
            // by 4 leaves the emitter's height unchanged.
            pe.setPosition(pePosition.x, initialPosition.y);
        }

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
