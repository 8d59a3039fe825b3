/*
 * Runs a looping particle emitter for one weather type: tick restarts the emitter whenever it
 * completes, so the effect never dies on its own and ends only through kill.
 */
package com.evlanor.muzzle.game.fx;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.evlanor.muzzle.MuzzleToMuzzle;

public class Weather implements Effect
{
    public static enum WeatherType
    {
        RAIN("Rain"),
        SNOW("Snow"),
        NONE("None");

        /**
         * Display name, returned by getTypeName.
         */
        String typeName;

        WeatherType(String typeName)
        {
            this.typeName = typeName;
        }

        public String getTypeName()
        {
            return typeName;
        }

        /**
         * Cycles NONE to RAIN to SNOW and back to NONE; prev walks the same cycle backwards, so
         * next(prev(t)) returns t for every type.
         */
        public static WeatherType next(WeatherType type)
        {
            return (type == NONE) ? RAIN :
                    (type == RAIN) ? SNOW : NONE;
        }

        public static WeatherType prev(WeatherType type)
        {
            return (type == NONE) ? SNOW :
                    (type == SNOW) ? RAIN : NONE;
        }
    }

    private MuzzleToMuzzle game;

    private ParticleEmitter pe;

    private boolean dead;

    private WeatherType type;

    public Weather(MuzzleToMuzzle game, ParticleEmitter pe, WeatherType type)
    {
        this.game = game;
        this.pe = pe;
        this.dead = false;
        this.type = type;
    }

    @Override
    public void tick(final float delta)
    {
        pe.update(delta);

        if(pe.isComplete())
        {
            // Resetting instead of setting dead keeps the weather running for as long as the
            // effect is kept.
            pe.reset();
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

    public WeatherType getType()
    {
        return this.type;
    }
}
