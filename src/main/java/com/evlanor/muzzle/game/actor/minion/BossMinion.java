/*
 * Runs a boss minion with four phases. It starts in jump mode, and each hit on the current phase's
 * weak point moves it on to charge, uppercut and then blast; a valid hit in blast mode finally
 * kills it through the inherited kill. Within a phase, update alternates between an idle wait,
 * timed by accumulated delta, and an active attack, counted in update calls. That counter drives
 * the speed, jump, melee and firing queries. After each phase change the boss is immune for a
 * fixed number of updates and draws an extra faint pass.
 */
package com.evlanor.muzzle.game.actor.minion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.combat.DeathType;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.impl.MeleeDeath;
import com.evlanor.muzzle.game.combat.impl.ProjectileDeath;
import com.evlanor.muzzle.util.Animator;

public class BossMinion extends DefaultMinion implements Minion {

    /**
     * Maps a mode plus facing to the animation shown; UPPERCUT and BLAST reuse the plain boss walk
     * animations.
     */
    private ObjectMap<BossModeWithDirection, MinionAnimation> bossAnimMap;
    // Boss mode frequencies
    private final float   JUMP_FREQ = 2.00f;
    /**
     * The *_FREQ values are idle waits between attacks, compared against modeDelta, which grows by
     * the delta passed to update; jump mode, for example, waits until 2.0 has accumulated.
     */
    private final float CHARGE_FREQ = 3.00f;
    private final float UPPERCUT_FREQ = 2.00f;
    private final float BLAST_FREQ = 3.00f;
    // Boss mode durations (frames)
    private final int    JUMP_FRAMES = 10;
    /**
     * The *_FRAMES values count update calls, not time: an attack starts with modeCounter at 0 and
     * ends on the update after the counter reaches the limit, so a charge stays active for 51
     * updates.
     */
    private final int  CHARGE_FRAMES = 50;
    private final int UPPERCUT_FRAMES = 6;
    private final int   BLAST_FRAMES = 300;
    /**
     * Number of updates immuneCounter counts through after a phase change; kill is refused until
     * the counter is back at -1.
     */
    private final int  IMMUNE_FRAMES = 60;

    // Boss attributes
    private BossMode mode = BossMode.JUMP;
    /**
     * Idle time accumulated toward the current mode's frequency; reset to 0 on each phase change.
     */
    private float modeDelta = 0;
    /**
     * -1 while idle between attacks, otherwise the number of updates since the current attack
     * began.
     */
    private int modeCounter = -1;
    /**
     * -1 when the boss can be hurt, otherwise counting up from 0 toward IMMUNE_FRAMES.
     */
    private int immuneCounter = -1;

    public BossMinion(MuzzleToMuzzle game, TextureAtlas texAtlas, MinionSpawnPoint parent) {
        super(game, texAtlas, parent);
        currentAnimation = initAnimations();
    }

    @Override
    public String getName() {
        return "Boss Minion";
    }

    @Override
    public String getTooltip() { return ""; }

    @Override
    public float getAnimationFPS() {
        return 4.0f;
    }

    @Override
    protected Animator initAnimations() {
        // setDirection looks these pairs up, so every pair that addDirection can return has an
        // entry.
        bossAnimMap = new ObjectMap<BossModeWithDirection, MinionAnimation>();
        bossAnimMap.put(BossModeWithDirection.DEFAULT_LEFT, MinionAnimation.BOSS_MINION_LEFT);
        bossAnimMap.put(BossModeWithDirection.DEFAULT_RIGHT, MinionAnimation.BOSS_MINION_RIGHT);
        bossAnimMap.put(BossModeWithDirection.JUMP_LEFT, MinionAnimation.BOSS_MINION_JUMP_LEFT);
        bossAnimMap.put(BossModeWithDirection.JUMP_RIGHT, MinionAnimation.BOSS_MINION_JUMP_RIGHT);
        bossAnimMap.put(BossModeWithDirection.CHARGE_LEFT, MinionAnimation.BOSS_MINION_CHARGE_LEFT);
        bossAnimMap.put(BossModeWithDirection.CHARGE_RIGHT, MinionAnimation.BOSS_MINION_CHARGE_RIGHT);
        bossAnimMap.put(BossModeWithDirection.UPPERCUT_LEFT, MinionAnimation.BOSS_MINION_LEFT);
        bossAnimMap.put(BossModeWithDirection.UPPERCUT_RIGHT, MinionAnimation.BOSS_MINION_RIGHT);
        bossAnimMap.put(BossModeWithDirection.BLAST_LEFT, MinionAnimation.BOSS_MINION_LEFT);
        bossAnimMap.put(BossModeWithDirection.BLAST_RIGHT, MinionAnimation.BOSS_MINION_RIGHT);

        animations = new ObjectMap<MinionAnimation, Animator>();
        // One Animator is built for every MinionAnimation, not just the boss ones, so any entry
        // can be looked up later.
        for (MinionAnimation anim : MinionAnimation.getAll()) {
            Animator animator = new Animator(game.batch, atlas, anim.getRegionName());
            animations.put(anim, animator);
        }
        // The boss begins in JUMP mode facing left, so the first animation matches that pair.
        return animations.get(MinionAnimation.BOSS_MINION_JUMP_LEFT);
    }

    @Override
    public void setDirection(PlayerActionBuffer.Direction newDir) {
        facing = newDir;
        // facing is stored before the lookup, so kill's later setDirection(facing) keeps the same
        // side while switching to the new mode's animation.
        MinionAnimation relevantAnim = bossAnimMap.get(mode.addDirection(facing));
        currentAnimation = animations.get(relevantAnim);
    }

    @Override
    public float getMaxVelocity() {
        float velocity;
        // Charging speed applies only for counter values 1 to 49; on the first active update (0)
        // and the last (50) the boss moves at its normal 0.8.
        if (this.mode == BossMode.CHARGE && this.modeCounter > 0  && modeCounter < CHARGE_FRAMES) {
            System.out.println("CHARGE!");
            velocity = 9.0f;
        } else if (this.mode == BossMode.BLAST && this.modeCounter != -1) {
            // The boss stands still for the whole of an active blast, from counter 0 through 300.
            System.out.println("Stopped moving.");
            velocity = 0.0f;
        } else {
            velocity = 0.8f;
        }
        return velocity;
    }

    @Override
    public float getDensity() {
        return 0.5f;
    }

    @Override
    public void setSuperMode(boolean isSuper) {
        // Boss minion doesn't get to become super.
    }

    @Override
    public boolean isFlying() {
        return false;
    }

    @Override
    public boolean isJumping() {
        // Both modes use JUMP_FRAMES as the bound: a jump reports true for counter 1 to 9, and an
        // uppercut, which never passes 6, reports true for 1 to 6.
        return (mode == BossMode.JUMP || mode == BossMode.UPPERCUT) &&
                (modeCounter > 0 && modeCounter < JUMP_FRAMES);
    }

    @Override
    public void setJumping(boolean val) {
    }

    @Override
    public boolean isMeleeing() {
        // Any active jump, charge or uppercut counts as a melee attack; a blast never does.
        return mode != BossMode.BLAST && modeCounter != -1;
    }

    @Override
    public PlayerActionBuffer.MeleeType getMeleeType() {

        PlayerActionBuffer.MeleeType type = null;

        // Only jump, charge and uppercut map to a melee type; in blast mode the method returns
        // null.
        if (mode == BossMode.JUMP) {
            type = PlayerActionBuffer.MeleeType.AERIAL;
        } else if (mode == BossMode.CHARGE) {
            type = PlayerActionBuffer.MeleeType.HORZ;
        } else if (mode == BossMode.UPPERCUT) {
            type = PlayerActionBuffer.MeleeType.VERT;
        } else if (mode == BossMode.BLAST) {

        }

        return type;
    }

    @Override
    public void update(float delta) {
        // Each mode runs the same cycle. While modeCounter is -1, delta is added to modeDelta
        // until it reaches the mode's frequency; the frequency is then subtracted and an attack
        // starts at 0. Each later call adds 1 until the frame limit, after which the counter
        // returns to -1, and no delta accumulates while an attack runs. Example in jump mode with
        // delta 0.5: four calls bring modeDelta to 2.0, the fifth starts the jump and drops
        // modeDelta to 0.
        if (mode == BossMode.JUMP) {
            // Boss is in jump mode
            if (modeCounter >= 0) {
                // Currently jumping
                if (modeCounter >= JUMP_FRAMES) {
                    modeCounter = -1;
                } else {
                    modeCounter++;
                }
            } else {
                // Not jumping
                if (modeDelta >= JUMP_FREQ) {
                    modeDelta -= JUMP_FREQ;
                    modeCounter = 0;
                } else {
                    modeDelta += delta;
                }
            }
        } else if (mode == BossMode.CHARGE) {
            // Boss is in charge mode
            if (modeCounter >= 0) {
                // Currently charging
                if (modeCounter >= CHARGE_FRAMES) {
                    modeCounter = -1;
                } else {
                    modeCounter++;
                }
            } else {
                // Not charging
                if (modeDelta >= CHARGE_FREQ) {
                    modeDelta -= CHARGE_FREQ;
                    modeCounter = 0;
                } else {
                    modeDelta += delta;
                }
            }
        } else if (mode == BossMode.UPPERCUT) {
            // Boss is in uppercut mode
            if (modeCounter >= 0) {
                // Currently uppercutting
                if (modeCounter >= UPPERCUT_FRAMES) {
                    modeCounter = -1;
                } else {
                    modeCounter++;
                }
            } else {
                // Not upper-cutting
                if (modeDelta >= UPPERCUT_FREQ) {
                    modeDelta -= UPPERCUT_FREQ;
                    modeCounter = 0;
                } else {
                    modeDelta += delta;
                }
            }
        } else if (mode == BossMode.BLAST) {
            // Boss is in shoot mode
            if (modeCounter >= 0) {
                // Currently shooting
                if (modeCounter >= BLAST_FRAMES) {
                    modeCounter = -1;
                    // isFiringMusket reports true from the start of a blast until this reset at
                    // its end.
                    firingMusket = false;
                } else {
                    modeCounter++;
                }
            } else {
                // Not shooting
                if (modeDelta >= BLAST_FREQ) {
                    modeDelta -= BLAST_FREQ;
                    modeCounter = 0;
                    firingMusket = true;
                } else {
                    modeDelta += delta;
                }
            }
        }
        // Immunity ticks once per update in every mode: from 0 it reaches 60 after 60 calls and is
        // cleared on the next one.
        if (immuneCounter != -1) {
            if (immuneCounter < IMMUNE_FRAMES) {
                immuneCounter++;
            } else {
                // Immunity over
                immuneCounter = -1;
            }
        }
    }

    /**
     * Attempts to kill this minion, given method and state.
     * @param means     How the minion died
     * @return          True if the minion can die from the attack, false if the
     * minion cannot be killed via the given attack in its current state.
     */
    @Override
    public boolean kill(MeansOfDeath means) {
        if (means == null) {
            return false;
        }

        if (immuneCounter != -1) {
            // Cannot kill boss while immune
            return false;
        }

        // Check if weak point has been hit:
        if (mode == BossMode.JUMP && (means.getDeathType() != DeathType.MELEE ||
                ((MeleeDeath) means).getMeleeType() != PlayerActionBuffer.MeleeType.VERT)) {
            // Only a vertical melee strike can hurt the boss in jump mode
            return false;
        } else if (mode == BossMode.CHARGE && (means.getDeathType() != DeathType.MELEE ||
                ((MeleeDeath) means).getMeleeType() != PlayerActionBuffer.MeleeType.AERIAL)) {
            // Only an aerial melee attack can hurt the boss in charge mode
            return false;
        } else if (mode == BossMode.UPPERCUT && (means.getDeathType() != DeathType.MELEE ||
                ((MeleeDeath) means).getMeleeType() != PlayerActionBuffer.MeleeType.HORZ)) {
            // Only a horizontal melee strike can hurt the boss in uppercut mode
            return false;
        } else if (mode == BossMode.BLAST) {
            // Boss is on defense
            if (means.getDeathType() != DeathType.PROJECTILE) {
                // Must be hit with projectile
                return false;
            } else if (modeCounter == -1) {
                // Must be firing
                return false;
            } else {
                // This cast is reached only after the type was checked as PROJECTILE; the melee
                // casts above are likewise guarded by the short-circuit on getDeathType.
                ProjectileDeath projDeath = (ProjectileDeath) means;
                // The split point is the middle of the collision width measured from the actor's
                // x. For x 100 and a collision width of 40 it is 120: a boss facing RIGHT rejects
                // an impact at 130, and one facing LEFT rejects 110. Any other facing skips the
                // side check.
                if (facing == PlayerActionBuffer.Direction.RIGHT) {
                    if (projDeath.getImpactLocation().x > this.getPosition().x + (this.getCollisionWidth() / 2.0f)) {
                        // Projectile must impact the left side
                        return false;
                    }
                } else if (facing == PlayerActionBuffer.Direction.LEFT) {
                    if (projDeath.getImpactLocation().x < this.getPosition().x + (this.getCollisionWidth() / 2.0f)) {
                        // Projectile must impact the right side
                        return false;
                    }
                }
            }
        }
        // If we've reached this point, we know it hasn't been immune to the attack
        BossMode nextMode = this.mode.nextMode();
        // Reaching here means the hit matched the current weak point; BLAST is the only mode with
        // no next mode, so only a valid blast hit kills.
        if (nextMode == null) {
            // This is the last mode, set to dead
            super.kill(means);
            return true;
        } else {
            // This is not the last mode, move to next mode
            System.out.println("NEXT MODE! " + nextMode.name());
            this.mode = nextMode;
            // The new mode starts idle with fresh timers, and immunity begins at 0.
            this.setDirection(facing);
            this.modeDelta = 0.0f;
            this.modeCounter = -1;
            this.immuneCounter = 0;
            // Returns false, so callers treat the hit as not fatal even though the phase advanced.
            return false;
        }
    }

    @Override
    public void render() {
        if (!isDead()) {
            // The scale is 1/(10 - spawnFrame): 0.1 on the first render, 0.5 on the ninth and 1.0
            // on the tenth; after that the boss renders at normal size.
            if (spawnFrame < 10) {
                float scale = (1.0f / (10 - spawnFrame));
                spawnFrame++;
                super.render(scale, scale);
            } else {
                super.render();
            }
            if (immuneCounter != -1) {
                // Render a faint extra pass while immune
                super.render(0.1f);
            }
        }
    }

    @Override
    public PlayerActionBuffer.Direction[] getFiringDirections() {
        // Shots are chosen by counter value. Multiples of 150 (150, 300) fire four diagonals;
        // other multiples of 100 (100, 200) fire up, left and right. The diagonal test runs first,
        // so 300, a multiple of both, gives diagonals. Only a blast runs past 50, so other modes
        // never reach these values, and counter 0 is excluded.
        if (modeCounter > 0) {
            if (modeCounter % (BLAST_FRAMES/2) == 0) {
                // Shoot 4 diagonals!
                return new PlayerActionBuffer.Direction[]{
                        PlayerActionBuffer.Direction.UP_LEFT,
                        PlayerActionBuffer.Direction.UP_RIGHT,
                        PlayerActionBuffer.Direction.DOWN_LEFT,
                        PlayerActionBuffer.Direction.DOWN_RIGHT
                };
            } else if (modeCounter % (BLAST_FRAMES/3) == 0) {
                // Shoot up, left and right!
                return new PlayerActionBuffer.Direction[]{
                        PlayerActionBuffer.Direction.UP,
                        PlayerActionBuffer.Direction.LEFT,
                        PlayerActionBuffer.Direction.RIGHT
                };
            }
        }
        // Every other update fires nothing.
        return new PlayerActionBuffer.Direction[]{ };
    }

    private enum BossModeWithDirection {
        JUMP_LEFT, JUMP_RIGHT,
        CHARGE_LEFT, CHARGE_RIGHT,
        UPPERCUT_LEFT, UPPERCUT_RIGHT,
        BLAST_LEFT, BLAST_RIGHT,
        DEFAULT_LEFT, DEFAULT_RIGHT
    }

    private enum BossMode {
        /**
         * Declaration order is the phase order; nextMode walks it and returns null after BLAST.
         */
        JUMP, CHARGE, UPPERCUT, BLAST;

        protected BossMode nextMode() {
            return (this == JUMP) ? CHARGE : (this == CHARGE) ? UPPERCUT : (this == UPPERCUT) ? BLAST : null;
        }

        /**
         * Any direction other than LEFT, including UP and the diagonals, yields the RIGHT variant.
         */
        protected BossModeWithDirection addDirection(PlayerActionBuffer.Direction dir) {
            return (this == JUMP) ? ((dir == PlayerActionBuffer.Direction.LEFT) ? BossModeWithDirection.JUMP_LEFT : BossModeWithDirection.JUMP_RIGHT)
                    : (this == CHARGE) ? ((dir == PlayerActionBuffer.Direction.LEFT) ? BossModeWithDirection.CHARGE_LEFT : BossModeWithDirection.CHARGE_RIGHT)
                    : (this == UPPERCUT) ? ((dir == PlayerActionBuffer.Direction.LEFT) ? BossModeWithDirection.UPPERCUT_LEFT : BossModeWithDirection.UPPERCUT_RIGHT)
                    : (this == BLAST) ? ((dir == PlayerActionBuffer.Direction.LEFT) ? BossModeWithDirection.BLAST_LEFT : BossModeWithDirection.BLAST_RIGHT)
                    : (dir == PlayerActionBuffer.Direction.LEFT) ? BossModeWithDirection.DEFAULT_LEFT : BossModeWithDirection.DEFAULT_RIGHT;
        }
    }

}
