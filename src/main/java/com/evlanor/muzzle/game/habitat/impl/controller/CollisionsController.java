/*
 * Turns Box2D contacts between mortals (players in play mode and minions) into melee kills each
 * step. update() reads every touching contact, snapshots both mortals' melee state with
 * getMortalMeleeStatus, and asks getMortalMeleeResult in both directions whether one kills the
 * other. Mutual kills between the same two mortals are collapsed to one winner by
 * MortalCollisionPair and wonMeleePhase. The surviving collisions then kill their targets, play a
 * hit sound, push bodies with impulses and report deaths to the habitat's player or minion
 * controller.
 */
package com.evlanor.muzzle.game.habitat.impl.controller;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.minion.BossMinion;
import com.evlanor.muzzle.game.actor.minion.Minion;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.ActionPhase;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.MeleeType;
import com.evlanor.muzzle.game.combat.Mortal;
import com.evlanor.muzzle.game.combat.impl.MeleeDeath;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.HabitatConstants;

import static com.evlanor.muzzle.game.habitat.HabitatConstants.PIXELS_TO_METERS;

/**
 * Holds no state between calls except the world, the habitat and the loaded hit sound, so each
 * update() starts from a fresh list of collisions.
 */
public class CollisionsController {
	private final MuzzleToMuzzle game;
	private final World world;
	private final Habitat parent;
    private final Sound hitSound;

    public CollisionsController (MuzzleToMuzzle game, World world, Habitat parent) {
		this.game = game;
		this.world = world;
		this.parent = parent;
        // The sound is fetched from the asset manager here, so it must already be loaded when the
        // controller is built.
        this.hitSound = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
	}
	
	/**
	 * Call once per physics step, after the world has stepped, so the contact list and velocities
	 * match the frame being resolved.
	 */
	public void update() {
		/* Gather kill collisions from all touching contacts between mortals,
		 * then resolve mortals that both attack and are targeted by priority.
		 */
		Array<MortalCollision> collisions = new Array<>();
		
		Array<Contact> contactList = world.getContactList();
		for(int i = 0; i < contactList.size; ++i) {
		    Contact contact = contactList.get(i);

			Body bodyA = contact.getFixtureA().getBody();
			Body bodyB = contact.getFixtureB().getBody();

			// A body maps to null when it is neither a live player in PLAY mode nor a known
			// minion, and such contacts are skipped below.
			Mortal mortalA = getCollisionMortal(bodyA);
			Mortal mortalB = getCollisionMortal(bodyB);
			
			// Computed before the null check; a null mortal just gets a null status, which is
			// never read.
			MortalMeleeStatus meleeStatusA = getMortalMeleeStatus(mortalA);
			MortalMeleeStatus meleeStatusB = getMortalMeleeStatus(mortalB);

			if(mortalA != null && mortalB != null) {
				if(contact.isTouching()) {
					// Both orders are tested because a contact is symmetric: A may kill B, B may
					// kill A, or both, which yields two collisions for the pairing step.
					MortalCollision mortalACollision = getMortalMeleeResult(contact,
                            mortalA, bodyA, meleeStatusA,
                            mortalB, bodyB, meleeStatusB);
					if(mortalACollision != null) {
						collisions.add(mortalACollision);
					}
					
					MortalCollision mortalBCollision = getMortalMeleeResult(contact,
					        mortalB, bodyB, meleeStatusB,
                            mortalA, bodyA, meleeStatusA);
					if(mortalBCollision != null) {
						collisions.add(mortalBCollision);
					}
				}
			}
		}
		
		// Process collisions
		if(collisions.size > 0) {
			Array<MortalCollisionPair> collisionPairs = new Array<MortalCollisionPair>();
			// Check if some mortal is both deadly attacker and purposed target to the same mortal
			for(int c = 0; c < collisions.size; ++c) {
                Mortal killer = collisions.get(c).killer;
				for(int d = 0; d < collisions.size; ++d) {
                    Mortal killed = collisions.get(d).killed;
					// Only a mutual trade pairs: the killer of c is the victim of d and the victim
					// of c is the killer of d. Each collision joins at most one pair and leaves the
					// list when paired.
					if(killer == killed && collisions.get(c).killed == collisions.get(d).killer) {
						MortalCollisionPair pair = new MortalCollisionPair(collisions.get(c), collisions.get(d));
						collisionPairs.add(pair);
						// remove the higher index first so the lower one stays valid
						collisions.removeIndex(Math.max(c, d));
						collisions.removeIndex(Math.min(c, d));
						// Pulls c back by the number of removed entries at or before it, so after
						// ++c the scan resumes on the first collision not yet checked; setting d
						// to the size ends the inner loop.
						c -= d < c ? 2 : 1;
						d = collisions.size;
					}
				}
			}
			
			// Winners are appended after the pairing pass so they are not paired again.
			for(MortalCollisionPair pair : collisionPairs) {
			    collisions.add(pair.getPriorityCollision());
			}

			for(MortalCollision collision : collisions) {
                // A mortal already killed by an earlier collision in this list is skipped, so list
                // order decides who gets credit when several mortals hit the same target.
                if (!collision.killed.isDead()) {
					Body killerBody = getMortalBody(collision.killer);
					// The killer's velocity is copied so the death record is not changed when
					// impulses are applied to that body below.
					boolean death = collision.killed.kill(new MeleeDeath(collision.killer, killerBody.getLinearVelocity().cpy()));
					// Boss hits take their own path: knockback is applied whether or not kill()
					// reports a death, and the impulses are fixed rather than taken from
					// velocities.
					if(collision.killed instanceof BossMinion) {
					    System.out.println("COLLISION BOSS WOW!");
                        Player playerKiller = (Player) collision.killer;
                        float hw = HabitatConstants.getWidth(playerKiller) / 2;
                        // The sound is placed at the killer's left edge: the body's x converted to
                        // pixels, minus half its width, then mapped to a grid column.
                        int gridX = GameScreen.toGridX((killerBody.getPosition().x * PIXELS_TO_METERS) - hw);
                        parent.playSoundAt(hitSound, gridX);
                        // Impulses and death callbacks run only while the game screen is active;
                        // the sound above plays on any screen.
                        if (game.getScreen() instanceof GameScreen) { // game screen
                            // A jump kill bounces the killer up by a small fixed impulse.
                            if (collision.type == MortalCollision.JUMP) {
                                float impulseY = .1f;
                                killerBody.applyLinearImpulse(new Vector2(0, impulseY),
                                        killerBody.getPosition().cpy(),
                                        true);
                            } else if (collision.type == MortalCollision.VERT_MELEE) {
                                Body killedBody = getMortalBody(collision.killed);
                                float impulseX = .45f;
                                // The push follows the facing stored in the player's action
                                // buffer, so a left-facing attack sends the target toward negative
                                // x.
                                if(playerKiller.getActionBuffer().getDirection() == PlayerActionBuffer.Direction.LEFT) {
                                    impulseX *= -1;
                                }
                                float impulseY = 0.4f;
                                killedBody.applyLinearImpulse(new Vector2(impulseX, impulseY),
                                        killedBody.getPosition(),
                                        true);
                            } else if (collision.type == MortalCollision.HORZ_MELEE) {
                                Body killedBody = getMortalBody(collision.killed);
                                float impulseX = .65f;
                                if(playerKiller.getActionBuffer().getDirection() == PlayerActionBuffer.Direction.LEFT) {
                                    impulseX *= -1;
                                }
                                System.out.println("Apply impulse on x: " + impulseX);
                                killedBody.applyLinearImpulse(new Vector2(impulseX, 0),
                                        killedBody.getPosition(),
                                        true);
                            }
                            // Only a confirmed death removes the boss through the minion
                            // controller.
                            if (death) {
                                parent.getMinionController().minionDeath((Minion) collision.killed);
                            }
                        }
                    } else {
						// Ordinary mortals get no sound or knockback unless kill() actually
						// reports a death.
						if (death) {
							System.out.println("COLLISION WOW!");
							float hw = 0f;
							if (collision.killer instanceof Player) {
								hw = HabitatConstants.getWidth((Player) collision.killer) / 2;
							} else if (collision.killer instanceof Minion) {
								hw = ((Minion) collision.killer).getCollisionWidth() / 2;
							}
							int gridX = GameScreen.toGridX((killerBody.getPosition().x * PIXELS_TO_METERS) - hw);
							parent.playSoundAt(hitSound, gridX);
							if (game.getScreen() instanceof GameScreen) { // game screen
								if (collision.type == MortalCollision.JUMP) {
									float impulseY = .3f;
									// Minion killers give half the bounce, 0.15 instead of 0.3.
									if (!(collision.killer instanceof Player)) {
										impulseY /= 2;
									}
									killerBody.applyLinearImpulse(new Vector2(0, impulseY),
											killerBody.getPosition().cpy(),
											true);
									System.out.println("Jump apply");
								} else if (collision.type == MortalCollision.VERT_MELEE) {
									Body killedBody = getMortalBody(collision.killed);
									// The vertical launch keeps the victim's own horizontal speed
									// and adds 0.4 upward; both parts are halved when a minion is
									// the killer.
									float impulseX = killedBody.getLinearVelocity().cpy().x;
									float impulseY = 0.4f;
									if (!(collision.killer instanceof Player)) {
										impulseX /= 2;
										impulseY /= 2;
									}
									killedBody.applyLinearImpulse(new Vector2(impulseX, impulseY),
											killedBody.getPosition(),
											true);
								} else if (collision.type == MortalCollision.HORZ_MELEE) {
									Body killedBody = getMortalBody(collision.killed);
									// A horizontal hit passes on the killer's current x speed, so
									// a faster attacker knocks the victim further; halved for
									// minion killers.
									float impulseX = killerBody.getLinearVelocity().cpy().x;
									if (!(collision.killer instanceof Player)) {
										impulseX /= 2;
									}
									System.out.println("Apply impulse on x: " + impulseX);
									killedBody.applyLinearImpulse(new Vector2(impulseX, 0),
											killedBody.getPosition(),
											true);
								}
								// The victim is reported to the controller that owns its type so
								// it can be taken out of play.
								if (collision.killed instanceof Player) {
									parent.getPlayerController().playerDeath((Player) collision.killed);
								} else if (collision.killed instanceof Minion) {
									parent.getMinionController().minionDeath((Minion) collision.killed);
								}

							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Two collisions in which each mortal is the other's killer; only one of them is applied.
	 */
	private class MortalCollisionPair {
		public final MortalCollision collisionA;
		public final MortalCollision collisionB;
		
		public MortalCollisionPair(MortalCollision collisionA, MortalCollision collisionB) {
			this.collisionA = collisionA;
			this.collisionB = collisionB;
		}
		
		/**
		 * Applies a cycle: horizontal melee beats vertical, vertical beats jump, jump beats
		 * horizontal, and equal types go to wonMeleePhase. Every other mix falls through to
		 * collisionB, which by the same cycle is the winning type, for example A horizontal versus
		 * B jump returns B.
		 */
		public MortalCollision getPriorityCollision() {
		    System.out.println("GET PRIORITY COLLISION!");
			if(collisionA.type == MortalCollision.HORZ_MELEE) {
			    if(collisionB.type == MortalCollision.VERT_MELEE) {
			        return collisionA;
			    } else if(collisionB.type == MortalCollision.HORZ_MELEE) {
			        return wonMeleePhase(collisionA, collisionB); // who kills who
			    }
			} else if(collisionA.type == MortalCollision.VERT_MELEE) {
                if(collisionB.type == MortalCollision.JUMP) {
                    return collisionA;
                } else if(collisionB.type == MortalCollision.VERT_MELEE) {
                    return wonMeleePhase(collisionA, collisionB); // who kills who
                }
            } else if(collisionA.type == MortalCollision.JUMP) {
                if(collisionB.type == MortalCollision.HORZ_MELEE) {
                    return collisionA;
                } else if(collisionB.type == MortalCollision.JUMP) {
                    return wonMeleePhase(collisionA, collisionB); // who kills who
                }
            }
		    return collisionB;
		}
	}
	
	
	
	/**
	 * One intended kill: who strikes, who is struck, and which attack kind, used later to choose
	 * the knockback.
	 */
	private class MortalCollision {
		public static final int JUMP = 0;
		public static final int HORZ_MELEE = 1;
		public static final int VERT_MELEE = 2;
		final Mortal killer;
		final Mortal killed;
		final int type;
		
		public MortalCollision(Mortal killer, Mortal killed, int type) {
			this.killer = killer;
			this.killed = killed;
			this.type = type;
		}
	}
	
	/**
	 * A body that belongs to a live player outside PLAY mode returns null without looking up
	 * minions.
	 */
	private Mortal getCollisionMortal(Body body) {
		Player alivePlayerFromBody = parent.getPlayerController().getAlivePlayerFromBody(body);
		if(alivePlayerFromBody != null) {
			if(alivePlayerFromBody.getMode() == PlayerActionBuffer.Mode.PLAY) {
				return alivePlayerFromBody;
			}
		} else {
			Minion minionFromBody = parent.getMinionController().getMinionFromBody(body);
			if(minionFromBody != null) {
				return minionFromBody;
			}
		}
		return null;
	}
	
	private Body getMortalBody(Mortal mortal) {
		if(mortal != null) {
			if(mortal instanceof Player) {
				return parent.getPlayerController().getBodyFromPlayer((Player) mortal);
			} else if(mortal instanceof Minion) {
				return parent.getMinionController().getBodyFromMinion((Minion) mortal);
			}
		}
		return null;
	}
	
	/**
	 * Players count as airborne and as falling while swimming. A minion uses its airborne flag for
	 * both, is never dashing, and always reports the DEACCEL melee phase, so a meleeing minion is
	 * always in an active hit window.
	 */
	private MortalMeleeStatus getMortalMeleeStatus(Mortal mortal) {
		if(mortal != null) {
			if(mortal instanceof Player) {
				Player player = (Player) mortal;
				PlayerActionBuffer actionBuffer = player.getActionBuffer();
				return new MortalMeleeStatus(
						actionBuffer.isAirbourne() || actionBuffer.isSwimming(), 
						actionBuffer.isFalling() || actionBuffer.isSwimming(),
						actionBuffer.isMeleeing(),
						actionBuffer.isRolling(),
						actionBuffer.getMeleePhase(), 
						actionBuffer.getRollPhase(),
						actionBuffer.getMeleeType(),
						actionBuffer.getDirection(),
						HabitatConstants.getWidth(player),
						HabitatConstants.getHeight(player));
			} else if(mortal instanceof Minion) {
				Minion minion = (Minion) mortal;
				return new MortalMeleeStatus(
						minion.isAirbourne(), 
						minion.isAirbourne(), 
						minion.isMeleeing(), 
						false, 
						ActionPhase.DEACCEL, 
						ActionPhase.NONE,
						minion.getMeleeType(),
						minion.getDirection(),
						minion.getCollisionWidth(),
						minion.getCollisionHeight());
			}
		}
		return null;
	}
	
	/**
	 * Immutable snapshot taken once per contact, so both directions of a contact are judged
	 * against the same state.
	 */
	private class MortalMeleeStatus {
		private final boolean airbourne;
		private final boolean falling;
		private final boolean meleeing;
		private final boolean dashing;
		private final ActionPhase meleePhase;
		private final ActionPhase dashPhase;
		private final MeleeType meleeType;
		private final Direction direction;
		private final float width;
		private final float height;

		public MortalMeleeStatus(boolean airbourne, boolean falling, boolean meleeing, boolean dashing, ActionPhase meleePhase, ActionPhase dashPhase, 
				MeleeType meleeType, Direction direction, float width, float height) {
			this.airbourne = airbourne;
			this.falling = falling;
			this.meleeing = meleeing;
			this.dashing = dashing;
			this.meleePhase = meleePhase; 
			this.dashPhase = dashPhase;
			this.meleeType = meleeType;
			this.direction = direction;
			this.width = width;
			this.height = height;
		}
		
		public boolean isAirbourne() {
			return airbourne;
		}
		
		public boolean isFalling() {
			return falling;
		}
		
		public boolean isMeleeing() {
			return meleeing;
		}
		
		public boolean isDashing() {
			return dashing;
		}
		
		public ActionPhase getMeleePhase() {
			return meleePhase;
		}
		
		public ActionPhase getDashPhase() {
			return dashPhase;
		}
		
		public MeleeType getMeleeType() {
			return meleeType;
		}
			
		public Direction getDirection() {
			return direction;
		}

		public float getWidth() {
			return width;
		}

		public float getHeight() {
			return height;
		}
	}
	
	/**
	 * Checks run in a fixed order (vertical melee, jump kill, then horizontal-style melee), and
	 * the first match is returned, so a vertical strike on an airborne target wins over a jump
	 * kill.
	 */
	private MortalCollision getMortalMeleeResult(Contact contact, 
			Mortal mortalA, Body bodyA, MortalMeleeStatus meleeStatusA,
			Mortal mortalB, Body bodyB, MortalMeleeStatus meleeStatusB) {
		// mortal A vertical melee attacks mortal B
		if(meleeStatusA.isMeleeing()) {
			ActionPhase meleePhase = meleeStatusA.getMeleePhase();
			MeleeType meleeType = meleeStatusA.getMeleeType();
			if(meleeType == MeleeType.VERT) {
				// Example: A at (100,50) with width 20 and height 30, B at (110,85); x ranges
				// overlap, and 85 > 50 with 85 - 10 <= 80, so B counts as above and is hit.
				if(meleeStatusB.isAirbourne() || meleeStatusB.getMeleeType() == MeleeType.AERIAL) { // vs target aerial/aerial attack
				    // Only the DASH and DEACCEL phases strike; wind-up and idle phases never kill.
				    if(meleePhase == ActionPhase.DASH || meleePhase == ActionPhase.DEACCEL) {
						Vector2 pAPos = mortalA.getPosition();
						Vector2 pBPos = mortalB.getPosition();
						boolean linesUp = pBPos.x + meleeStatusB.getWidth() > pAPos.x && pBPos.x < pAPos.x + meleeStatusA.getWidth(); // horz collision
						// The 10 unit dead zone lets the target sit up to 10 units above the
						// attacker's top edge and still be hit.
						float deadZone = 10f;
						boolean above = pBPos.y > pAPos.y && pBPos.y - deadZone <= pAPos.y + meleeStatusA.getHeight();
						if(linesUp && above) { // does a hit
							return new MortalCollision(mortalA, mortalB, MortalCollision.VERT_MELEE);
						}
					}
				}
			}
		}
		// mortal A does jump kill mortal B
		if(meleeStatusA.isFalling()) {
			Vector2 pAPos = mortalA.getPosition();
			Vector2 pBPos = mortalB.getPosition();
			boolean linesUp = pAPos.x + meleeStatusA.getWidth() > pBPos.x && pAPos.x < pBPos.x + meleeStatusB.getWidth(); // horz collision
			float deadZone = 10f;
			boolean below = pAPos.y > pBPos.y && pAPos.y - deadZone <= pBPos.y + meleeStatusB.getHeight();
			// A target in the active phase of a vertical melee cannot be jumped on; this is judged
			// from its melee type and phase.
			boolean pBShoryuken = meleeStatusB.getMeleeType() == MeleeType.VERT && 
                    (meleeStatusB.getMeleePhase() == ActionPhase.DASH || meleeStatusB.getMeleePhase() == ActionPhase.DEACCEL);
			if(linesUp && below && !pBShoryuken) {
				return new MortalCollision(mortalA, mortalB, MortalCollision.JUMP);
			} else {
                System.out.println("Not a jump attack. MortalA: " + mortalA + ", linesUp:" + linesUp + ", below: " + below + ", enemy shoryuken: " + pBShoryuken);
            }
		}
		// mortal A melee attacks mortal B
		if(meleeStatusA.isMeleeing()) {
			ActionPhase meleePhase = meleeStatusA.getMeleePhase();
			MeleeType meleeType = meleeStatusA.getMeleeType();
			if(meleePhase == ActionPhase.DASH || meleePhase == ActionPhase.DEACCEL) {
				Direction mortalAFacing = meleeStatusA.getDirection();
				boolean meleeCollision = false;
				// Facing left hits when A's right edge lies past B's right edge, and facing right
				// hits when A's left edge lies before B's; the width is not otherwise limited, so
				// reach is set by the contact itself.
				if(mortalAFacing == Direction.LEFT) { // player faces left
					if(mortalA.getPosition().x + meleeStatusA.getWidth() > mortalB.getPosition().x + meleeStatusB.getWidth()) {
						// if player A (right end) higher x than player B (right end)
						meleeCollision = true; // melee hit
					}
				} else if(mortalAFacing == Direction.RIGHT) { // player faces right
					if(mortalA.getPosition().x < mortalB.getPosition().x) { // if player A lower x than player B
						meleeCollision = true; // melee hit 
					}
				}
				// The counters form a cycle: aerial loses only to vertical, horizontal loses only
				// to aerial, and vertical loses only to horizontal. Aerial and horizontal yield
				// HORZ_MELEE, vertical yields VERT_MELEE.
				if(meleeCollision) {
					if(meleeType == MeleeType.AERIAL) {
						if(meleeStatusB.getMeleeType() != MeleeType.VERT) {
							return new MortalCollision(mortalA, mortalB, MortalCollision.HORZ_MELEE);
						}
					} else if(meleeType == MeleeType.HORZ) {
						if(meleeStatusB.getMeleeType() != MeleeType.AERIAL) {
							return new MortalCollision(mortalA, mortalB, MortalCollision.HORZ_MELEE);
						}
					} else if(meleeType == MeleeType.VERT) {
						if(meleeStatusB.getMeleeType() != MeleeType.HORZ) {
							return new MortalCollision(mortalA, mortalB, MortalCollision.VERT_MELEE);
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Decides between two same-type attacks using each killer's melee phase and counter as read
	 * through MeleeDeath.
	 */
	private MortalCollision wonMeleePhase(MortalCollision collisionA, MortalCollision collisionB) { // which melee wins
		// Melee priorities: dash (phase 2) ; deacceleration (phase 1) ; wind up / idle. Higher melee counter is longer and thus higher priority.
		Mortal mortal1 = collisionA.killer;
		Mortal mortal2 = collisionB.killer;
		// The MeleeDeath objects are built only to read each killer's melee phase and counter; the
		// zero velocity is never used.
		MeleeDeath mortal1Kill = new MeleeDeath(mortal1, new Vector2(0, 0));
		MeleeDeath mortal2Kill = new MeleeDeath(mortal2, new Vector2(0, 0));
		// mortal 2 kills if mortal 1 is .. 
		boolean mortal2Kills = false;
		if(mortal2Kill.getMeleePhase() == PlayerActionBuffer.ActionPhase.DASH) { // dash value 2
			if(mortal1Kill.getMeleePhase() == PlayerActionBuffer.ActionPhase.DASH) {
				// Ties go to collisionB's killer: both dashing with counters 5 and 5 returns
				// collisionB.
				if(mortal2Kill.getMeleeCounter() >= mortal1Kill.getMeleeCounter()) {
					mortal2Kills = true;
				}
			} else {
				mortal2Kills = true;
			}
		} else if(mortal2Kill.getMeleePhase() == PlayerActionBuffer.ActionPhase.DEACCEL) { // deacc value 1
			// DEACCEL wins against any phase except DASH; against another DEACCEL the higher
			// counter wins, and ties again go to mortal 2.
			if(mortal1Kill.getMeleePhase() != PlayerActionBuffer.ActionPhase.DASH) {
				if(mortal1Kill.getMeleePhase() == PlayerActionBuffer.ActionPhase.DEACCEL) {
					if(mortal2Kill.getMeleeCounter() >= mortal1Kill.getMeleeCounter()) {
						mortal2Kills = true;
					}
				} else {
					mortal2Kills = true;
				}
			}
		} else if(mortal1Kill.getMeleePhase() != PlayerActionBuffer.ActionPhase.DEACCEL && 
				mortal1Kill.getMeleePhase() != PlayerActionBuffer.ActionPhase.DASH) { // idle / windup value  0
			mortal2Kills = true; // neither mortal is in an active melee phase
		}
		if(mortal2Kills) {
			return collisionB;
		}
		// Reached when mortal 1 has the stronger phase, or the same phase with a strictly higher
		// counter.
		return collisionA;
	}
}
