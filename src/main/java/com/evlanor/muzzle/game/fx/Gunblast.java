/*
 * Keeps a particle emitter anchored to a moving player: each tick measures how far the player
 * moved since the previous tick, shifts the emitter by that amount, then advances it until it
 * completes.
 */
package com.evlanor.muzzle.game.fx;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;

public class Gunblast implements Effect {
    private MuzzleToMuzzle game;
    private Player source;
    private Vector2 sourcePosition;
    private ParticleEmitter pe;
    private Vector2 pePosition;
    private boolean dead;

    public Gunblast(MuzzleToMuzzle game, Player source, ParticleEmitter pe, Vector2 pePosition) {
        this.game = game;
        this.source = source;
        this.sourcePosition = source.getPosition().cpy();
        this.pe = pe;
        this.pePosition = pePosition;
        dead = false;
    }

    @Override
    public void tick(final float delta) {
        Vector2 translation = source.getPosition().cpy().sub(sourcePosition);
        // Storing the latest position makes the next translation a per-tick delta; e.g. a player
        // at (10,5) then (13,5) moves the emitter by (3,0).
        sourcePosition = source.getPosition().cpy();

        if (!translation.isZero()) {
            // pePosition is the vector given to the constructor, so this add also changes the
            // caller's vector.
            pePosition.add(translation);
            pe.setPosition(pePosition.x, pePosition.y);
        }

        pe.update(delta);

        if (pe.isComplete()) {
            dead = true;
        }
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void kill() {
        if (!dead) {
            dead = true;
        }
    }

    @Override
    public void render() {
        if (!dead) {
            pe.draw(game.batch);
        }
    }
}
