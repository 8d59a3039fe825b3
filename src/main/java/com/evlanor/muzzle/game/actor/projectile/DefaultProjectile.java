/*
 * Base bullet actor that the other projectiles extend. It picks one of three spin-keyed
 * animations, turns an eight-way initial direction into a launch impulse vector, and tracks a
 * frame counter and a dead flag. Each render call advances framesAlive, and the frame-based checks
 * hasNoDrop and hasLeftMusket read that counter, so they only change as render is called. Impact,
 * kill and defuse all just set dead, after which render stops drawing but keeps counting.
 */
package com.evlanor.muzzle.game.actor.projectile;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.util.Animator;

public class DefaultProjectile extends AnimatedActor implements Projectile {

    /* Who or what fired (parent) */
    protected Object origin;

    protected boolean dead = false;
    /**
     * Counts render calls, including those made after death; hasNoDrop and hasLeftMusket compare
     * against it, and it only ever grows.
     */
    protected int framesAlive = 0;
    /**
     * Filled by initAnimations with one Animator per Spin value; it stays null when a subclass's
     * initAnimations does not build it.
     */
    protected ObjectMap<Spin, Animator> animations;
    protected Spin spin;
    protected PlayerActionBuffer.Direction initialDirection = PlayerActionBuffer.Direction.NONE;

    public DefaultProjectile(MuzzleToMuzzle game, TextureAtlas texAtlas) {
        super(game, texAtlas);
        // initAnimations is overridable and is called here during construction, so a subclass
        // override runs before that subclass's own field initializers.
        this.currentAnimation = initAnimations();
    }

    // Initializes the map of animations
    @Override
    protected Animator initAnimations() {
        animations = new ObjectMap<>();
        spin = Spin.NONE;
        animations.put(
                Spin.NONE, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_NONE.getRegionName()));
        animations.put(
                Spin.LEFT, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_LEFT.getRegionName()));
        animations.put(
                Spin.RIGHT, new Animator(game.batch, atlas, ProjectileAnimation.BULLET_RIGHT.getRegionName()));
        // Return the default animation to use
        return animations.get(this.spin);
    }

    // Updates the selected animation to the current position
    @Override
    protected void updateAnimation() {
        // Only moves the current animator to the actor's position; which animator is current is
        // chosen in setSpin.
        this.currentAnimation.setPosition(getX(), getY());
    }

    @Override
    protected Animator getRelevantAnimation() {
        return currentAnimation;
    }

    @Override
    public Object getOrigin() {
        return origin;
    }

    @Override
    public void setOrigin(Object parent) {
        this.origin = parent;
    }

    @Override
    public void setSpin(Spin spin) {
        this.spin = spin;
        // Guard for subclasses whose initAnimations leaves the map null; there the spin is stored
        // but the animation is not switched.
        if (animations != null) {
            this.currentAnimation = animations.get(spin);
        }
    }

    @Override
    public PlayerActionBuffer.Direction getInitialDirection() {
        return initialDirection;
    }

    @Override
    public void setInitialDirection(PlayerActionBuffer.Direction initialDir) {
        this.initialDirection = initialDir;
    }

    @Override
    public float getSpeed() {
        // 0.032, used as the full magnitude for both straight and diagonal launches.
        return 32 * 0.001f;
    }

    // Diagonal directions use a 40 degree angle
    @Override
    public Vector2 calculateInitialImpulse() {
        float speed = getSpeed();
        float impulseX = 0;
        float impulseY = 0;

        // Diagonals split the speed into cos and sin of 40 degrees: with speed 0.032, x is about
        // 0.0245 and y about 0.0206. Math.abs strips any sign, so the direction's sign comes only
        // from the trailing multiplication by -1.
        switch (initialDirection) {
            case UP_LEFT: {
                impulseX = Math.abs(speed * (float) Math.cos(Math.toRadians(40))) * -1;
                impulseY = Math.abs(speed * (float) Math.sin(Math.toRadians(40)));
                break;
            }
            case UP_RIGHT: {
                impulseX = Math.abs(speed * (float) Math.cos(Math.toRadians(40)));
                impulseY = Math.abs(speed * (float) Math.sin(Math.toRadians(40)));
                break;
            }
            case DOWN_LEFT: {
                impulseX = Math.abs(speed * (float) Math.cos(Math.toRadians(40))) * -1;
                impulseY = Math.abs(speed * (float) Math.sin(Math.toRadians(40))) * -1;
                break;
            }
            case DOWN_RIGHT: {
                impulseX = Math.abs(speed * (float) Math.cos(Math.toRadians(40)));
                impulseY = Math.abs(speed * (float) Math.sin(Math.toRadians(40))) * -1;
                break;
            }
            case UP: {
                impulseY = speed;
                break;
            }
            case DOWN: {
                impulseY = speed * -1;
                break;
            }
            case LEFT:
                impulseX = speed * -1;
                break;
            case RIGHT:
                impulseX = speed;
                break;
            // NONE gives a zero vector, so the projectile gets no launch impulse.
            default:
                break;
        }
        return new Vector2(impulseX, impulseY);
    }

    @Override
    public int getNoDropFrames() {
        return 19;
    }

    @Override
    public boolean hasNoDrop() {
        // True during the first 19 renders (framesAlive 0 to 18), then false for good.
        return framesAlive < getNoDropFrames();
    }

    @Override
    public boolean isExplosive() {
        return false;
    }

    @Override
    public boolean impact(Object object) {
        // Any object, including null, kills the projectile, so this always returns true.
        dead = true;
        return dead;
    }

    @Override
    public boolean isDead() {
        return dead;
    }

    @Override
    public boolean hasLeftMusket() {
        // Becomes true once render has run at least twice.
        return framesAlive > 1;
    }

    @Override
    public void kill() {
        dead = true;
    }

    @Override
    public void defuse(Player player) {
        dead = true;
    }

    @Override
    public void render() {
        // A dead projectile is not drawn, but the counter below still advances.
        if (!dead) {
            super.render();
        }
        framesAlive++;
    }

    @Override
    public void dispose() {
    }
}
