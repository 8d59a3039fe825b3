/*
 * Keeps a table of tips for each TipType and the index of the current tip for each type. Every
 * getter goes through step, which moves that index and returns the tip it lands on.
 */
package com.evlanor.muzzle.util.tips;

import com.evlanor.muzzle.MuzzleToMuzzle;

/**
 * The tips shown on pause menus. Each TipType keeps its own current tip, and stepping past either
 * end wraps around.
 */
public class Tips {

	/** Indexed by TipType ordinal */
	private final String[][] tips = {
		{
			"Hold aim to point your gun, then attack to fire. Attacking without aiming throws an uppercut.",
			"Grenades are few, so make every throw count.",
			"Jabs beat uppercuts, uppercuts beat stomps, and stomps beat jabs.",
			"Land on an opponent's head to stomp them, or attack in mid-air for an aerial strike.",
			"Rolling or striking into a wall can smash breakable tiles.",
			"Press against a low wall to take cover behind it.",
			"Press up or down at a ladder to climb it, and jump to let go.",
			"In water, keep jumping to swim upwards, or hold down to sink."
		},
		{
			"Hold place to draw tiles and delete to erase them.",
			"Cycle through tile types, or open the tile menu to pick from every category.",
			"Make the brush bigger to place or delete many tiles at once.",
			"Hold paint while placing or deleting to draw tiles onto the background instead.",
			"Darken the background to make your tiles stand out.",
			"Switch to play mode at any time to test your habitat.",
			"Configure, save and load your habitat from the pause menu."
		}
	};
	/**
	 * One index per row, all starting at 0, so the first getNextTip for a type returns its second
	 * tip.
	 */
	private final int[] current = new int[tips.length];

	public String getRandomTip(TipType type) {
		// Adds a random offset from 0 to length minus one; an offset of 0 returns the same tip
		// again.
		return step(type, MuzzleToMuzzle.RANDOM.nextInt(tips[type.ordinal()].length));
	}

	public String getNextTip(TipType type) {
		return step(type, 1);
	}

	public String getPrevTip(TipType type) {
		return step(type, -1);
	}

	/**
	 * Moves the current tip of the type by the given amount, wrapping around, and returns it.
	 * Stepping by a random amount lands on a random tip.
	 */
	private String step(TipType type, int amount) {
		String[] list = tips[type.ordinal()];
		// Adding the length keeps the sum non-negative for a step of -1: from index 0 of eight
		// tips, (0 - 1 + 8) % 8 = 7. The smallest step ever made is -1, so the sum never drops
		// below zero.
		int index = (current[type.ordinal()] + amount + list.length) % list.length;
		current[type.ordinal()] = index;
		return list[index];
	}

}
