/*
 * Models a minion that is always airborne and always meleeing with aerial strikes, alternating
 * between flapping up and gliding down. update drives the switch from elapsed delta: a flap lasts
 * 1.0 and a glide 1.2, with any overshoot carried into the next phase. setJumping forces a phase
 * and restarts its timer. Its speed cap is half the base minion's.
 */
package com.evlanor.muzzle.game.actor.minion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.util.Animator;

/**
 * Minion that jumps up and down and just floats.
 */
public class FlyingMinion extends DefaultMinion implements Minion {

    private float jumpDelta = 0; // Time elapsed in the current flap or fall
    private boolean jumping = false; // Whether we should flap up or let ourselves float down

    public FlyingMinion(MuzzleToMuzzle game, TextureAtlas texAtlas, MinionSpawnPoint parent) {
        super(game, texAtlas, parent);

        currentAnimation = initAnimations();
    }

    @Override
    public String getName() {
        return "Flying Minion";
    }

    @Override
    public String getTooltip() {
        return "";
    }

    @Override
    public float getAnimationFPS() {
        return 4.0f;
    }

    @Override
    protected Animator initAnimations() {
        animDirMap = new ObjectMap<PlayerActionBuffer.Direction, MinionAnimation>();
        animDirMap.put(PlayerActionBuffer.Direction.LEFT, MinionAnimation.MINION_LEFT);
        animDirMap.put(PlayerActionBuffer.Direction.RIGHT, MinionAnimation.MINION_RIGHT);

        animations = new ObjectMap<MinionAnimation, Animator>();
        for (MinionAnimation anim : MinionAnimation.getAll()) {
            Animator animator = new Animator(game.batch, atlas, anim.getRegionName());
            animations.put(anim, animator);
        }
        return animations.get(MinionAnimation.MINION_LEFT);
    }

    @Override
    public float getMaxVelocity() {
        return isSuperMode() ? 1.5f : 0.75f;
    }

    @Override
    public void setSuperMode(boolean isSuper) {
        // Same swap as in the base class: on a change the direction entries are replaced, and the
        // current facing is reapplied to pick the new animation.
        if (this.superMode != isSuper) {
            this.superMode = isSuper;
            animDirMap.clear();
            if (isSuperMode()) {
                animDirMap.put(PlayerActionBuffer.Direction.LEFT, MinionAnimation.SUPER_MINION_LEFT);
                animDirMap.put(PlayerActionBuffer.Direction.RIGHT, MinionAnimation.SUPER_MINION_RIGHT);
            } else {
                animDirMap.put(PlayerActionBuffer.Direction.LEFT, MinionAnimation.MINION_LEFT);
                animDirMap.put(PlayerActionBuffer.Direction.RIGHT, MinionAnimation.MINION_RIGHT);
            }
            this.setDirection(this.getDirection());
        }
    }

    /**
     * Ignored, since isAirbourne is fixed at true.
     */
    @Override
    public void setAirbourne(boolean val) {
        // Always airborne
    }

    @Override
    public boolean isAirbourne() {
        return true;
    }

    @Override
    public boolean isFlying() {
        return true;
    }

    @Override
    public boolean isJumping() {
        return jumping;
    }

    @Override
    public void setJumping(boolean val) {
        jumping = val;
        // Restarting the timer gives the forced phase its full length.
        jumpDelta = 0;
    }

    @Override
    public boolean isMeleeing() {
        return true;
    }

    @Override
    public PlayerActionBuffer.MeleeType getMeleeType() {
        return PlayerActionBuffer.MeleeType.AERIAL;
    }

    @Override
    public void update(float delta) {
        // Leftover time carries over: at 0.98 into a flap with a delta of 0.05, the total of 1.03
        // ends the flap, and the glide starts with 0.03 already elapsed.
        jumpDelta += delta;
        if (jumping) {
            // Flap up
            if (jumpDelta >= 1.0f) {
                jumping = false;
                jumpDelta -= 1.0f;
            }
        } else {
            // Fall down
            if (jumpDelta >= 1.2f) {
                jumping = true;
                jumpDelta -= 1.2f;
            }
        }
    }
}
