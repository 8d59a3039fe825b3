/*
 * Provides the base minion that the special minions extend. It walks left or right with one
 * Animator per MinionAnimation, swaps to super-mode animations when super mode changes, and counts
 * as dead once a MeansOfDeath is recorded. kill reports the first death of each life to the parent
 * spawn point, and setAlive clears the death so the minion can be reused. update does nothing
 * here, and render grows the minion in over its first ten renders.
 */
package com.evlanor.muzzle.game.actor.minion;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.util.Animator;

/**
 * Default [fallback] minion
 */
public class DefaultMinion extends AnimatedActor implements Minion {

    /**
     * Only LEFT and RIGHT have entries, filled by initAnimations and setSuperMode; setDirection
     * resolves facing through this map.
     */
    protected ObjectMap<PlayerActionBuffer.Direction, MinionAnimation> animDirMap;
    protected ObjectMap<MinionAnimation, Animator> animations;
    protected PlayerActionBuffer.Direction facing = PlayerActionBuffer.Direction.LEFT;

    private boolean dead = false;
    protected boolean superMode = false;
    /**
     * Subclasses set this flag; the base minion never changes it.
     */
    protected boolean firingMusket = false;
    /**
     * Set through setAirbourne: a grounded minion melees, an airborne one does not.
     */
    private boolean airbourne = false;
    /**
     * Non-null means dead; isDead reads this and nothing else.
     */
    private MeansOfDeath meansOfDeath = null;
    /**
     * Counts renders from 0 up to 10 for the spawn-in scaling in render.
     */
    protected int spawnFrame = 0;

    protected MinionSpawnPoint parent;      // MinionSpawnPoint that this is a part of

    public DefaultMinion(MuzzleToMuzzle game, TextureAtlas texAtlas, MinionSpawnPoint parent) {
        super(game, texAtlas);
        this.parent = parent;
        currentAnimation = initAnimations();
    }

    @Override
    public String getName() {
        return "Minion";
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
    protected void updateAnimation() {
        currentAnimation.setPosition(this.getX(), this.getY());
    }

    @Override
    protected Animator getRelevantAnimation() {
        return currentAnimation;
    }

    @Override
    public float[] getParticleColor() {
        return null;
    }

    @Override
    public Vector2 getCollisionSize() {
        return new Vector2(1, 1);
    }

    @Override
    public Vector2 getCollisionOffset() {
        return new Vector2(0, 0);
    }

    @Override
    public float getCollisionWidth() {
        // With a collision size of 1 by 1, the collision box equals the current animation's size.
        return getCollisionSize().x * getWidth();
    }

    @Override
    public float getCollisionHeight() {
        return getCollisionSize().y * getHeight();
    }

    @Override
    public Sound getCollisionSound() {
        return game.assetManager.get("sound/Land.ogg", Sound.class);
    }

    @Override
    public void setDirection(PlayerActionBuffer.Direction newDir) {
        facing = newDir;
        MinionAnimation relevantAnim = animDirMap.get(facing);
        currentAnimation = animations.get(relevantAnim);
    }

    @Override
    public PlayerActionBuffer.Direction getDirection() {
        return facing;
    }

    @Override
    public float getMaxVelocity() {
        // Super mode doubles the speed cap from 1.5 to 3.0.
        return superMode ? 3.0f : 1.5f;
    }

    @Override
    public float getDensity() {
        return 0.5f;
    }

    @Override
    public boolean kill(MeansOfDeath means) {
        // A null means never kills the minion or counts toward the parent's total.
        if (means == null) {
            return false;
        }
        if (meansOfDeath == null) {
            // Increment minions killed if this is the first death
            parent.incrementMinionsKilled();
            System.out.println("Increment minions killed.");
        }
        // A later kill without setAlive in between only replaces the recorded means; after
        // setAlive the next kill is counted again. Any non-null means returns true.
        this.meansOfDeath = means;
        return true;
    }

    @Override
    public boolean isDead() {
        return getMeansOfDeath() != null;
    }

    @Override
    public MeansOfDeath getMeansOfDeath() {
        return meansOfDeath;
    }

    @Override
    public void setAlive() {
        this.meansOfDeath = null;
    }

    @Override
    public boolean isSuperMode() {
        return superMode;
    }

    @Override
    public void setSuperMode(boolean isSuper) {
        // Passing the current value changes nothing. Otherwise both direction entries are
        // replaced, and setDirection reapplies the current facing so currentAnimation switches at
        // once.
        if (isSuper != superMode) {
            superMode = isSuper;
            animDirMap.clear();
            if (superMode) {
                animDirMap.put(PlayerActionBuffer.Direction.LEFT, MinionAnimation.SUPER_MINION_LEFT);
                animDirMap.put(PlayerActionBuffer.Direction.RIGHT, MinionAnimation.SUPER_MINION_RIGHT);
            } else {
                animDirMap.put(PlayerActionBuffer.Direction.LEFT, MinionAnimation.MINION_LEFT);
                animDirMap.put(PlayerActionBuffer.Direction.RIGHT, MinionAnimation.MINION_RIGHT);
            }
            this.setDirection(this.getDirection());
        }
    }

    @Override
    public void setAirbourne(boolean val) {
        airbourne = val;
    }

    @Override
    public boolean isAirbourne() {
        return airbourne;
    }

    @Override
    public boolean isFlying() {
        return false;
    }

    @Override
    public boolean isJumping() {
        return false;
    }

    @Override
    public void setJumping(boolean val) {
        // Don't jump
    }

    @Override
    public boolean isMeleeing() {
        // A grounded minion is always in melee, with the horizontal type from getMeleeType.
        return !airbourne;
    }

    @Override
    public PlayerActionBuffer.MeleeType getMeleeType() {
        return PlayerActionBuffer.MeleeType.HORZ;
    }

    @Override
    public boolean isFiringMusket() {
        return firingMusket;
    }

    @Override
    public PlayerActionBuffer.Direction[] getFiringDirections() {
        return new PlayerActionBuffer.Direction[]{ };
    }

    @Override
    public void dispose() {
        // Do nothing
    }
    @Override
    public void update(float delta) {
        // Do nothing
    }

    @Override
    public void render() {
        if (!isDead()) {
            // The scale is 1/(10 - spawnFrame): 0.1 on the first render and 1.0 on the tenth,
            // after which the normal render runs; a dead minion draws nothing.
            if (spawnFrame < 10) {
                float scale = (1.0f / (10 - spawnFrame));
                spawnFrame++;
                super.render(scale, scale);
            } else {
                super.render();
            }
        }
    }

}
