/*
 * Shakes and zooms an orthographic camera for the given time while the shake decays linearly, then
 * restores the camera's x, y and zoom.
 */
package com.evlanor.muzzle.game.fx;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

public class Rumble implements Effect {
    private final OrthographicCamera camera;
    private final Vector3 basePosition;
    private boolean dead;

    private float current_power;
    private float x;
    private float y;
    private final int RumbleFrameDuration = 3;
    public float time = 0;
    private float current_time = 0;
    private float power = 0;
    private int frameCounter = 0;

    private boolean invert;

    public Rumble(OrthographicCamera camera, float power, float time) {
        this.camera = camera;
        basePosition = camera.position.cpy();
        dead = false;
        this.power = power;
        this.time = time;
        this.current_time = 0;
        invert = false;
    }

    @Override
    public void tick(final float delta) {
        if (!dead) {
            if (current_time <= time) {
                // Zoom shrinks by power/250; e.g. power 25 gives 0.9.
                camera.zoom = (1f - (power / 250));
                // Shake strength falls linearly toward zero; e.g. power 10 with time 2 gives 7.5
                // at current_time 0.5.
                current_power = power * ((time - current_time) / time);

                x = (current_power);
                y = (current_power);

                // The sign flips on every tick, so the direction of each move depends on the tick
                // it falls on.
                if (invert) {
                    x = x * -1;
                    y = y * -1;
                    invert = false;
                } else {
                    invert = true;
                }

                // The counter runs 0 to 4, so the camera moves on every fifth tick, when it
                // exceeds 3.
                if (frameCounter > RumbleFrameDuration) {
                    camera.translate(-x, -y);
                    frameCounter = 0;
                } else {
                    frameCounter++;
                }

                current_time += delta;
            } else {
                // Only x and y are restored, from the position captured at construction.
                camera.position.x = basePosition.x;
                camera.position.y = basePosition.y;
                camera.zoom = 1.0f;
                dead = true;
            }
        }
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public void kill() {
        camera.position.x = basePosition.x;
        camera.position.y = basePosition.y;
        camera.zoom = 1.0f;
        dead = true;
    }

    @Override
    public void render() {
    }
}
