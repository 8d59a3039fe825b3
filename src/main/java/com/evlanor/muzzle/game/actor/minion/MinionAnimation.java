/*
 * Names each minion animation and the texture-atlas region it is loaded from; minion classes build
 * one Animator per constant from getRegionName.
 */
package com.evlanor.muzzle.game.actor.minion;

/**
 * List of all minion animations
 */
public enum MinionAnimation {
	MINION_LEFT ("toyMinionLeft"),
	MINION_RIGHT ("toyMinionRight"),
	SUPER_MINION_LEFT ("toySuperMinionLeft"),
	SUPER_MINION_RIGHT ("toySuperMinionRight"),
	MUSKET_MINION ("toyMusketMinion"),

	BOSS_MINION_LEFT ("toyBossMinionLeft"),
	BOSS_MINION_RIGHT ("toyBossMinionRight"),
	BOSS_MINION_JUMP_LEFT ("toyBossMinionJumpLeft"),
	BOSS_MINION_JUMP_RIGHT ("toyBossMinionJumpRight"),
	BOSS_MINION_CHARGE_LEFT ("toyBossMinionChargeLeft"),
	BOSS_MINION_CHARGE_RIGHT ("toyBossMinionChargeRight");
	
	private final String regionName;
	MinionAnimation (String name) {
		regionName = name;
	}
	
	public String getRegionName() {
		return regionName;
	}
	
	/**
	 * Builds a new array on every call, in declaration order, so the minion animation setup can
	 * loop over every constant and callers may change the array freely.
	 */
	public static MinionAnimation[] getAll() {
		return new MinionAnimation[] {MINION_LEFT, MINION_RIGHT,
				SUPER_MINION_LEFT, SUPER_MINION_RIGHT, MUSKET_MINION,
				BOSS_MINION_LEFT, BOSS_MINION_RIGHT, BOSS_MINION_JUMP_LEFT,
				BOSS_MINION_JUMP_RIGHT, BOSS_MINION_CHARGE_LEFT, BOSS_MINION_CHARGE_RIGHT};
	}
}
