/*
 * A ground minion that walks and attacks with a vertical melee; it keeps no timers, so update does
 * nothing. Its only changing state is super mode, which raises the speed cap and swaps the left
 * and right animations. Animators for all MinionAnimation values are built once at construction,
 * starting on the normal left-facing one.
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
 * A grounded minion with a vertical melee attack.
 */
public class SpikeMinion extends DefaultMinion implements Minion {
	public SpikeMinion (MuzzleToMuzzle game, TextureAtlas texAtlas, MinionSpawnPoint parent) {
		super(game, texAtlas, parent);
		currentAnimation = initAnimations();
	}
	
	// BASIC INFO
	@Override public String getName() {return "Spike Minion";}
	@Override public String getTooltip() {return "";}
	
	@Override public float getAnimationFPS() {
		return 4;
	}
	/**
	 * Set up animation objects to be indexed by MinionAnimation enum values
	 */
	protected Animator initAnimations() {
		animDirMap = new ObjectMap<Direction, MinionAnimation>();
		animDirMap.put(Direction.LEFT, MinionAnimation.MINION_LEFT);
		animDirMap.put(Direction.RIGHT, MinionAnimation.MINION_RIGHT);
		
		animations = new ObjectMap<MinionAnimation, Animator>();
		// Unlike MusketMinion, no insertAnimationPause calls are made here.
		for (MinionAnimation anim : MinionAnimation.getAll()) {
			Animator animator = new Animator(game.batch, atlas, anim.getRegionName());
			animations.put(anim, animator);
		}
		return animations.get(MinionAnimation.MINION_LEFT);
	}
	
	// MOVEMENT
	@Override public float getMaxVelocity() {return isSuperMode() ? 1f : 0.5f;}
	
	// SUPER STUFF
	@Override
	public void setSuperMode(boolean isSuper) {
		// Only a real change clears and refills the table, so repeating the current mode leaves it
		// untouched.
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
			// Re-applies the current direction once the table holds the new mode's entries.
			setDirection(getDirection());
		}
	}
	
	// LOTSA BOOLEANS
	@Override public void setAirbourne(boolean airbourne) {return;}
	@Override public boolean isAirbourne() {return false;}
	@Override public boolean isFlying() {return false;}
	@Override public boolean isJumping() {return false;}
	@Override public void setJumping(boolean isJumping) {return;}
	@Override public boolean isMeleeing() {return true;}
	@Override public MeleeType getMeleeType() {return MeleeType.VERT;}
	
	// UPDATING AND RENDERING
	@Override
	public void update(float delta) {
		// nothin really interesting here
	}
}
