/*
 * Keeps a scene2d Actor tied to one current Animator, which subclasses build in initAnimations and
 * may swap later. Size queries, rendering and sprite creation all go to whichever Animator is
 * current. The Actor holds the position, and setPosition also copies it into the Animator.
 */
package com.evlanor.muzzle.game.actor;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.Animator;

/**
 * An Actor that is displayed using an Animator.
 */
public abstract class AnimatedActor extends Actor implements MuzzleActor {
    protected final MuzzleToMuzzle game;
    protected final TextureAtlas atlas;
    protected Animator currentAnimation;

    public AnimatedActor(MuzzleToMuzzle game, TextureAtlas atlas) {
        this.game = game;
        this.atlas = atlas;

        // Whatever initAnimations returns becomes the first current animation, and getWidth,
        // getHeight and render all dereference it.
        currentAnimation = initAnimations();
    }

    @Override
    public float getHeight() {
        return currentAnimation.getHeight();
    }

    @Override
    public float getWidth() {
        return currentAnimation.getWidth();
    }

    @Override
    public void setPosition(float newX, float newY) {
        super.setPosition(newX, newY);
        // The Animator is only synced when one is assigned; the Actor's own coordinates are
        // updated either way.
        if (currentAnimation != null) {
            currentAnimation.setPosition(newX, newY);
        }
    }

    @Override
    public Vector2 getPosition() {
        return new Vector2(super.getX(), super.getY());
    }

    public void render() {
        currentAnimation.render();
    }

    public void render(float scaleX, float scaleY) {
        currentAnimation.render(scaleX, scaleY);
    }

    public void render(Vector2 scale, Vector2 offset) {
        currentAnimation.render(scale, offset);
    }

    public void render(float opacity) {
        currentAnimation.render(opacity);
    }

    public Sprite getSprite() {
        // A fresh Sprite is built on every call from the current animation's texture and placed at
        // the actor's coordinates.
        Sprite sprite = new Sprite(currentAnimation.getTexture());
        sprite.setPosition(getX(), getY());
        return sprite;
    }

    public abstract void dispose();

    protected abstract Animator getRelevantAnimation();

    protected abstract Animator initAnimations();

    protected abstract void updateAnimation();

}
