/*
 * Keeps every live effect in one list, which update ticks and render draws each frame. A dead
 * effect is handed to the habitat's garbage instead of being removed here, and destroy later kills
 * it and drops it from the list. Weather and rumble are also kept in their own fields, so that at
 * most one of each runs, and swimEffects limits swim puffs to one at a time per player. Every
 * particle effect is made by newEffect, which copies a loaded template.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.projectile.Projectile;
import com.evlanor.muzzle.game.fx.Effect;
import com.evlanor.muzzle.game.fx.Explosion;
import com.evlanor.muzzle.game.fx.Gunblast;
import com.evlanor.muzzle.game.fx.Land;
import com.evlanor.muzzle.game.fx.Rumble;
import com.evlanor.muzzle.game.fx.Skid;
import com.evlanor.muzzle.game.fx.Weather;
import com.evlanor.muzzle.game.habitat.Habitat;

/**
 * Owns the live particle effects, the weather and the camera rumble. Particle templates are the
 * files under particles/, loaded with the other assets at start-up and copied for each effect. A
 * float[] colour {r, g, b} tints an effect; null keeps the file's own colour.
 */
public class EffectsHabitatController {

    private final MuzzleToMuzzle game;
    private final Habitat parent;

    private final Array<Effect> effects;
    // The last swimming effect of each player. A swimmer gets a new one only once it has finished.
    private final ObjectMap<Player, Effect> swimEffects;

    private Weather weather;
    private Rumble rumble;

    public EffectsHabitatController(MuzzleToMuzzle game, Habitat parent) {
        this.game = game;
        this.parent = parent;
        this.effects = new Array<Effect>();
        this.swimEffects = new ObjectMap<Player, Effect>();
    }

    /**
     * Each effect advances by the frame's delta time, and a dead effect is passed to addToGarbage
     * on every frame until destroy takes it out of the list.
     */
    public void update() {
        for (Effect effect : effects) {
            effect.tick(Gdx.graphics.getDeltaTime());
            if (effect.isDead()) {
                parent.addToGarbage(effect);
            }
        }
    }

    /**
     * Draws into the batch the habitat has already begun.
     */
    public void render() {
        for (Effect effect : effects) {
            effect.render();
        }
    }

    public void destroy(Effect effect) {
        // Rumble.kill puts the camera and its zoom back.
        effect.kill();
        // true compares by identity, so only this exact effect is removed and never an equal one.
        effects.removeValue(effect, true);
    }

    /**
     * Queues every effect. The weather is kept unless withWeather is true, so it survives a round
     * reset but not clearing the tiles.
     */
    public void binAll(boolean withWeather) {
        for (Effect effect : effects) {
            // With withWeather false only the weather is skipped, and the field still points at
            // it, so getWeatherEffect keeps reporting its type.
            if (withWeather || effect != weather) {
                parent.addToGarbage(effect);
            }
        }
        // Clearing the field stops a later setWeatherEffect from killing and queuing an effect
        // that is already in the garbage.
        if (withWeather) {
            weather = null;
        }
    }

    public void setWeatherEffect(Weather.WeatherType type) {
        // Killed at once, so a screenshot taken before the garbage is destroyed no longer shows it.
        if (weather != null) {
            weather.kill();
            parent.addToGarbage(weather);
            weather = null;
        }
        if (type != Weather.WeatherType.NONE) {
            // RAIN uses the rain template and every other type except NONE uses snow, centred in
            // the arena; only the template's single emitter is kept, wrapped in a Weather.
            ParticleEmitter emitter = newEffect((type == Weather.WeatherType.RAIN) ? "rain" : "snow", null,
                    MuzzleToMuzzle.WIDTH / 2f, MuzzleToMuzzle.HEIGHT / 2f).getEmitters().first();
            weather = new Weather(game, emitter, type);
            // One tick fills the arena, so the weather shows even while the habitat is paused.
            weather.tick(0.1f);
            effects.add(weather);
        }
    }

    public Weather.WeatherType getWeatherEffect() {
        return (weather == null) ? Weather.WeatherType.NONE : weather.getType();
    }

    /**
     * Rumble returns the camera to where it stood when the rumble began, so a second one started
     * meanwhile would leave the camera off centre. Requests are ignored while one runs.
     */
    public void beginRumble(float power, float time) {
        // A null or dead rumble lets a new one start, and the old dead one stays in effects until
        // the garbage takes it.
        if (rumble == null || rumble.isDead()) {
            rumble = new Rumble(game.camera, power, time);
            effects.add(rumble);
        }
    }

    public void createLandingEffect(Player player, float[] rgb) {
        float x = player.getPosition().x;
        // One puff at the player's left edge and one at the right edge (x plus the width), grouped
        // into a single Land effect.
        effects.add(new Land(newSkid(player, rgb, x), newSkid(player, rgb, x + player.getWidth())));
    }

    /**
     * Called every frame while the player swims along the bottom.
     */
    public void createSwimmingEffect(Player player, float[] rgb) {
        Effect last = swimEffects.get(player);
        // Without this check a swimmer would start a new puff on every frame; the next one starts
        // only when the last has died.
        if (last == null || last.isDead()) {
            // Centred under the player: with x 100 and a width of 20 the puff is placed at 110.
            Skid skid = newSkid(player, rgb, player.getPosition().x + player.getWidth() / 2f);
            swimEffects.put(player, skid);
            effects.add(skid);
        }
    }

    public void createGunshotEffect(Player player, float x, float y) {
        // An untinted puff at the muzzle point the caller gives.
        effects.add(new Gunblast(game, player, newEffect("puff", null, x, y).getEmitters().first(), new Vector2(x, y)));
    }

    /**
     * The flag's meaning is unknown: both callers pass false, and it is ignored.
     */
    public void createObjectExplosion(Vector2 centre, boolean flag, float[] rgb) {
        effects.add(new Explosion(game, newEffect("explosion", rgb, centre.x, centre.y)));
    }

    public void createGrenadeExplosion(Projectile grenade) {
        ParticleEffect effect = newEffect("explosion", null,
                grenade.getPosition().x + grenade.getWidth() / 2f,
                grenade.getPosition().y + grenade.getHeight() / 2f);
        // Twice the size of an object explosion, to cover the 60 px blast.
        effect.scaleEffect(2f);
        effects.add(new Explosion(game, effect));
    }

    /**
     * Explosions in random colours at random spots in the upper half of the arena.
     */
    public void createFireworks(int count) {
        for (int i = 0; i < count; i++) {
            // Each tint component is a random value in [0, 1). y is (1 + r) times half the height,
            // so for r in [0, 1) it runs from HEIGHT/2 up to just under HEIGHT; with a HEIGHT of
            // 540 and r = 0.5, y is 405.
            createObjectExplosion(new Vector2(
                            MuzzleToMuzzle.RANDOM.nextFloat() * MuzzleToMuzzle.WIDTH,
                            (1f + MuzzleToMuzzle.RANDOM.nextFloat()) * MuzzleToMuzzle.HEIGHT / 2f),
                    false,
                    new float[] { MuzzleToMuzzle.RANDOM.nextFloat(), MuzzleToMuzzle.RANDOM.nextFloat(), MuzzleToMuzzle.RANDOM.nextFloat() });
        }
    }

    /**
     * A dust puff at the player's feet, at x.
     */
    private Skid newSkid(Player player, float[] rgb, float x) {
        float y = player.getPosition().y;
        return new Skid(game, player, newEffect("puff", rgb, x, y).getEmitters().first(), new Vector2(x, y));
    }

    /**
     * A started copy of the template particles/name.p at (x, y). Each template has one emitter.
     */
    private ParticleEffect newEffect(String name, float[] rgb, float x, float y) {
        // The loaded template is copied so each effect has its own emitter state; the asset must
        // already be loaded, or AssetManager.get throws.
        ParticleEffect effect = new ParticleEffect(game.assetManager.get("particles/" + name + ".p", ParticleEffect.class));
        if (rgb != null) {
            // Replaces the emitter's tint colours with the given ones.
            effect.getEmitters().first().getTint().setColors(rgb);
        }
        effect.setPosition(x, y);
        // Started before it is returned, so every caller gets a running effect.
        effect.start();
        return effect;
    }

}
