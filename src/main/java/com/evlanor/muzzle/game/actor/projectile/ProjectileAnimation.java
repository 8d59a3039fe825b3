/*
 * Maps each projectile animation to the texture atlas region name that the projectiles pass to
 * Animator.
 */
package com.evlanor.muzzle.game.actor.projectile;

public enum ProjectileAnimation {

    BULLET_NONE("projectileBulletNone"),
    BULLET_LEFT("projectileBulletLeft"),
    BULLET_RIGHT("projectileBulletRight"),
    GRENADE_NONE("projectileGrenadeNone"),
    GRENADE_LEFT("projectileGrenadeLeft"),
    GRENADE_RIGHT("projectileGrenadeRight"),
    ;

    private final String regionName;

    /* Constructors */

    ProjectileAnimation(String name) {
        this.regionName = name;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Builds a new array on each call, in declaration order, so callers can change it without
     * affecting others.
     */
    public static ProjectileAnimation[] getAll() {
        return new ProjectileAnimation[]{BULLET_NONE, BULLET_LEFT, BULLET_RIGHT,
            GRENADE_NONE, GRENADE_LEFT, GRENADE_RIGHT};
    }

}
