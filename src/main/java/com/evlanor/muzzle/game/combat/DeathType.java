/*
 * Categories of death that MeansOfDeath implementations report through getDeathType.
 */
package com.evlanor.muzzle.game.combat;

public enum DeathType {
    PROJECTILE,
    MELEE,
    HAZARD,
    UNFORSEEN
}
