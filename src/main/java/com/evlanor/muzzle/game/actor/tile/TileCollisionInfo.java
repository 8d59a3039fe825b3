/*
 * Holds the fixed physical and feedback properties of a tile kind: friction and jump modifiers,
 * damping, the solid, climbable and breakable flags, an impact sound and a particle colour. Every
 * field is final and set once in the constructor; isGround is the only value derived from them.
 */
package com.evlanor.muzzle.game.actor.tile;

import com.badlogic.gdx.audio.Sound;

public class TileCollisionInfo {

    private final float frictionMod;
    private final float jumpMod;
    private final float damping;
    private final boolean solid;
    private final boolean breakable;
    private final boolean climbable;
    private final Sound impactSound;
    private final float[] particleColor;

    /**
     * The climbable argument comes before breakable, which is the reverse of the field
     * declarations. Callers must pass the booleans in this parameter order or the two flags swap.
     */
    public TileCollisionInfo(float frictionMod,
                             float jumpMod,
                             float damping,
                             boolean solid,
                             boolean climbable,
                             boolean breakable,
                             Sound impactSound,
                             float[] particleColor) {
        this.frictionMod = frictionMod;
        this.jumpMod = jumpMod;
        this.damping = damping;
        this.solid = solid;
        this.climbable = climbable;
        this.breakable = breakable;
        this.impactSound = impactSound;
        // Only the array reference is stored, so later changes a caller makes to the array it
        // passed in show through getParticleColor.
        this.particleColor = particleColor;
    }

    public float getFrictionMod() {
        return frictionMod;
    }

    public float getJumpMod() {
        return jumpMod;
    }

    public float getDamping() {
        return damping;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isClimbable() {
        return climbable;
    }

    public boolean isBreakable() {
        return breakable;
    }

    /**
     * True when either flag is set. For example, a ladder-like tile with solid=false and
     * climbable=true still counts as ground.
     */
    public boolean isGround() {
        return solid || climbable;
    }

    public Sound getImpactSound() {
        return impactSound;
    }

    /**
     * Returns the stored array itself, so writing into it changes the colour for every user of
     * this instance.
     */
    public float[] getParticleColor() {
        return particleColor;
    }

}
