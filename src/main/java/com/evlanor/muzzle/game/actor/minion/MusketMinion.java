/*
 * A minion that never moves and fires on a timer: update gathers elapsed time and raises the
 * musket flag once it reaches the fire rate. On the next update it lowers the flag, keeps the
 * leftover time and flips between the straight and diagonal sets that getFiringDirections returns.
 * Animators for every MinionAnimation are built once in the constructor.
 */
package com.evlanor.muzzle.game.actor.minion;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.MeleeType;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.util.Animator;

/**
 * A stationary flying minion that periodically fires its musket,
 * alternating between straight and diagonal directions
 */
public class MusketMinion extends DefaultMinion implements Minion {
	/**
	 * Time gathered toward the next shot; FIRE_RATE is subtracted rather than the value reset, so
	 * any overshoot carries into the next cycle.
	 */
	private float firingDelta = 0;
	private final float FIRE_RATE = 3;
	private boolean alternateFire = false;
	
	public MusketMinion (MuzzleToMuzzle game, TextureAtlas texAtlas, MinionSpawnPoint parent) {
		super(game, texAtlas, parent);
		// initAnimations reads game and atlas, so it is called only after super(...) has run.
		currentAnimation = initAnimations();
	}
	
	// BASIC INFO
	@Override public String getName() {return "Musket Minion";}
	@Override public String getTooltip() {return "";}

	@Override public float getAnimationFPS() {
		return 5;
	}

	/**
	 * Set up animation objects to be indexed by MinionAnimation enum values
	 */
	protected Animator initAnimations() {
		animDirMap = new ObjectMap<Direction, MinionAnimation>();
		animDirMap.put(Direction.LEFT, MinionAnimation.MUSKET_MINION);
		
		animations = new ObjectMap<MinionAnimation, Animator>();
		for (MinionAnimation anim : MinionAnimation.getAll()) {
			Animator animator = new Animator(game.batch, atlas, anim.getRegionName());
			animator.insertAnimationPause(0, 3);
			animator.insertAnimationPause(5, 3);
			animations.put(anim, animator);
		}
		return animations.get(MinionAnimation.MUSKET_MINION);
	}

	// MOVEMENT
	@Override public void setDirection(Direction newDir) {return;}
	@Override public float getMaxVelocity() {return 0;}
	@Override public float getDensity() {return 9999f;}
	
	// SUPER STUFF -- na-na-na super musket minion
	@Override public void setSuperMode(boolean isSuper) {
		if (superMode != isSuper) {
			superMode = isSuper;
			animDirMap.clear();
			if (isSuperMode()) {
				animDirMap.put(Direction.LEFT, MinionAnimation.SUPER_MINION_LEFT);
				animDirMap.put(Direction.RIGHT, MinionAnimation.SUPER_MINION_RIGHT);
			}
			else {
				animDirMap.put(Direction.LEFT, MinionAnimation.MINION_LEFT);
				animDirMap.put(Direction.RIGHT, MinionAnimation.MINION_RIGHT);
			}
			setDirection(getDirection());
		}
	}
	
	// LOTSA BOOLEANS
	@Override public void setAirbourne(boolean airbourne) {return;}
	@Override public boolean isAirbourne() {return true;}
	@Override public boolean isFlying() {return true;}
	
	@Override public boolean isMeleeing() {return true;}
	@Override public MeleeType getMeleeType() {return MeleeType.AERIAL;}

	@Override
	public Direction[] getFiringDirections() {
		// Read while the flag is up, before it flips, so the first shot uses the straight set and
		// the second the diagonal set.
		if (alternateFire) {
			return new Direction[] {Direction.UP_LEFT, Direction.UP_RIGHT, Direction.DOWN_LEFT, Direction.DOWN_RIGHT};
		}
		return new Direction[] {Direction.UP, Direction.DOWN, Direction.LEFT, Direction.RIGHT};
	}
	
	// UPDATING AND RENDERING
	@Override
	public void update(float delta) {
		// With delta 1 per update, the first three updates bring firingDelta to 3 and raise the
		// flag. The fourth brings it to 4, lowers the flag, leaves 1 and flips alternateFire, so
		// the flag is up on one update in every three.
		firingDelta = firingDelta + delta;
		
		if (firingMusket) {
			firingMusket = false;
			firingDelta = firingDelta - FIRE_RATE;
			alternateFire = (alternateFire == true) ? false : true;
		}
		else if (firingDelta >= FIRE_RATE) {
			firingMusket = true;
		}
	}
}
