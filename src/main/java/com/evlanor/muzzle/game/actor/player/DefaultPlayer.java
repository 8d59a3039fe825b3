/*
 * Represents a user-controlled fighter that takes input from a gamepad when built with a
 * Controller, or from the keyboard otherwise, and feeds that input into a PlayerActionBuffer which
 * holds its movement, combat and mode state. Each frame pollControls resets the buffer and, while
 * the player is alive, polls input and commits the move. updateAnimation then asks
 * getRelevantAnimation to turn the buffer state into one entry of a map keyed by PlayerAnimation,
 * and holds off the switch while the current animation must finish. Death is recorded as a
 * non-null MeansOfDeath, and kill weighs immunity, melee clashes and a one-hit shield. render
 * fades the sprite while the player is dead or immune, and renderUI draws the crosshair, reload
 * bar, grenade slots and shield in play mode.
 */
package com.evlanor.muzzle.game.actor.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.PollingController;
import com.evlanor.muzzle.game.actor.AnimatedActor;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.ActionPhase;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Direction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.MeleeType;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Mode;
import com.evlanor.muzzle.game.combat.MeansOfDeath;
import com.evlanor.muzzle.game.combat.impl.MeleeDeath;
import com.evlanor.muzzle.game.controls.GamepadPollingController;
import com.evlanor.muzzle.game.controls.KeyboardPollingController;
import com.evlanor.muzzle.game.habitat.HabitatConstants;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.util.Animator;

import java.util.Random;

/**
 * Player to be controlled by the user.
 */
public class DefaultPlayer extends AnimatedActor implements Player {

    /**
     * Starts true and only setConnected changes it, which it does only for gamepad players, so a
     * keyboard player always reports connected.
     */
    private boolean connected = true;

    /**
     * Records a requested animation change that was put off because the current animation had to
     * finish, so updateAnimation keeps trying on later frames until the switch happens.
     */
    private boolean statusPreviouslyChanged;

    /**
     * The charName of this character is appended to UI atlas region names in initUI, so each
     * character needs its own crosshair, reload bar, grenade and shield regions.
     */
    private final PlayerCharacter character;

    /** Data containing all information in respect to the user */
    private PlayerProfile profile;

    /**
     * Kept in step with editMenu by setMenuOpen, which opens or closes the menu whenever this flag
     * is written.
     */
    private boolean menuOpen;

    /** Controller being used by this user */
    private Controller controller;

    /** Polls input from the gamepad or the keyboard */
    private PollingController pollingController;

    /** Buffer responsible for all state handling */
    private final PlayerActionBuffer actionBuffer;

    /** Holds animations relevant to player actions */
    private ObjectMap<PlayerAnimation, Animator> animations;

    /** Seconds of immunity remaining */
    private float immunePeriod;

    /** Pregame editing class */
    private final PlayerEditData editData;

    /** Pregame menu */
    private final PlayerEditMenu editMenu;

    /** UI for aiming */
    private Animator crosshairSprite;
    /**
     * A one-shot bar shown above the head while reloading; updateAnimation restarts it whenever
     * the buffer reports firing.
     */
    private Animator reloadSprite;

    /** UI for grenades */
    private Sprite grenadeFullSprite;
    /**
     * A single sprite drawn once for every empty slot, moved to each slot's position just before
     * each draw.
     */
    private Sprite grenadeEmptySprite;

    /** UI for shields */
    private Animator shieldSprite;

    /** Object representing the action which ultimately caused the user's death */
    private MeansOfDeath meansOfDeath;
    /**
     * Absorbs one kill: kill() clears this flag instead of recording a death, and a later hit
     * kills as normal unless the shield is raised again.
     */
    private boolean shielded;

    /** Set on a mode switch and cleared once it has been reported by modeSwitched() */
    private boolean modeSwitched;

    /**
     * Instantiates a new Player instance, connecting it to its device and player reference.
     */
    public DefaultPlayer(MuzzleToMuzzle game, Controller controls, TextureAtlas texAtlas, PlayerCharacter character) {
        super(game, texAtlas);

        statusPreviouslyChanged = false;
        this.character = character;

        // A non-null controller selects gamepad polling and null selects the keyboard; the polling
        // controller is given this player and is never rebuilt afterwards.
        controller = controls;
        if (controller != null) {
            pollingController = new GamepadPollingController(game, this, controller);
        }
        else pollingController = new KeyboardPollingController(game, this);

        // editData must exist before the buffer because the buffer's constructor takes it.
        editData = new PlayerEditData(game, this);
        editMenu = new PlayerEditMenu(game, this);
        actionBuffer  = new PlayerActionBuffer(editData);

        modeSwitched = false;

        this.immunePeriod = 0f;
        shielded = false;

        // Reads the UI atlas from game.assetManager, so "atlases/UI.pack" must already be loaded;
        // libGDX AssetManager.get throws for an asset that is not loaded.
        initUI(character);
    }

    @Override
    public void setProfile (PlayerProfile profile) {
        this.profile = profile;
    }

    @Override
    public PlayerProfile getProfile() {
        return profile;
    }

    @Override
    public void setConnected(boolean status) {
        // Only gamepad players can go offline; the call is ignored for keyboard players.
        if (pollingController instanceof GamepadPollingController) connected = status;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void setController(Controller controls) {
        // Only the Controller reference changes; the polling controller chosen in the constructor
        // stays, so this does not switch between keyboard and gamepad input.
        controller = controls;
    }

    @Override
    protected Animator initAnimations() {
        // Builds one Animator per PlayerAnimation value, each drawing the atlas region named by
        // that value, and returns IDLE_LEFT as the starting animation.
        animations = new ObjectMap<>();

        Animator animator;
        for(PlayerAnimation anim : PlayerAnimation.getAll()) {
            animator = new Animator(game.batch, atlas, anim.getRegionName());

            // The vertical melee plays once and must run to its end, so updateAnimation delays any
            // change of animation until it has finished.
            if(anim == PlayerAnimation.SARUKEN_LEFT || anim == PlayerAnimation.SARUKEN_RIGHT) {
                animator.setMustFinish(true);
                animator.setLooping(false);
            }
            else if(anim == PlayerAnimation.PUSH_LEFT || anim == PlayerAnimation.PUSH_RIGHT)
                animator.setFPS(5);
            else if (anim == PlayerAnimation.CLIMB) animator.setFPS(8);
            else if (anim == PlayerAnimation.DUCK_LEFT || anim == PlayerAnimation.DUCK_RIGHT)
                animator.setFPS(6);
            else if(anim == PlayerAnimation.IDLE_LEFT || anim == PlayerAnimation.IDLE_RIGHT) {
                animator.setFPS(10);
            }
            else if (anim == PlayerAnimation.CORPSE_LEFT || anim == PlayerAnimation.CORPSE_RIGHT) {
                // The sliding corpse must also finish before updateAnimation can move on to the
                // stopped corpse, which then plays once at 4 frames per second.
                animator.setMustFinish(true);
            }
            else if (anim == PlayerAnimation.CORPSE_STOP_LEFT || anim == PlayerAnimation.CORPSE_STOP_RIGHT) {
                animator.setLooping(false);
                animator.setFPS(4);
            }

            animations.put(anim, animator);
        }

        return animations.get(PlayerAnimation.IDLE_LEFT);
    }

    private void initUI(PlayerCharacter character) {
        TextureAtlas uiAtlas = game.assetManager.get("atlases/UI.pack", TextureAtlas.class);

        // Region names join a fixed prefix with the character name, for example "crosshair" +
        // charName; only the empty grenade region is shared by all characters.
        crosshairSprite = new Animator(game.batch, uiAtlas, "crosshair" + character.charName);
        reloadSprite = new Animator(game.batch, uiAtlas, "reloadBar" + character.charName);
        reloadSprite.setLooping(false);
        reloadSprite.setMustFinish(true);
        // At 2.5 frames per second the bar fills in frames divided by 2.5 seconds, so a 5-frame
        // bar takes 2 seconds.
        reloadSprite.setFPS(2.5f);

        grenadeEmptySprite = new Sprite(uiAtlas.findRegion("grenadeEmpty"));
        grenadeFullSprite = new Sprite(uiAtlas.findRegion("grenade" + character.charName));

        shieldSprite = new Animator(game.batch, uiAtlas, "shield" + character.charName);
    }

    @Override
    public PlayerCharacter getCharacter() {
        return character;
    }

    @Override
    public Controller getController() {
        return controller;
    }

    @Override
    public PollingController getPollingController() {
        return pollingController;
    }

    @Override
    public void switchMode() {
        actionBuffer.switchMode();
        // Flags the switch for modeSwitched() and refreshes the animation at once, so entering
        // EDIT shows the edit animation without waiting for the next frame.
        modeSwitched = true;
        updateAnimation();
    }

    @Override
    public boolean modeSwitched() {
        // Reads and clears the flag: the first call after a switch returns true and later calls
        // return false, so two switches between reads are reported only once.
        boolean result = false;
        if (modeSwitched) {
            modeSwitched = false;
            result = true;
        }
        return result;
    }

    @Override
    public Mode getMode() {
        return actionBuffer.getMode();
    }

    @Override
    public boolean isMenuOpen() {
        return menuOpen;
    }

    @Override
    public void setMenuOpen(boolean value) {
        menuOpen = value;
        if (menuOpen) editMenu.open();
        else editMenu.close();
    }

    @Override
    public void pollControls() {
        // The per-frame status is reset even for a dead player, so flags from the last frame do
        // not linger; a dead player skips polling and committing, so input cannot move it.
        actionBuffer.resetStatus();
        if (!isDead()) {
            pollingController.pollControls();
            actionBuffer.commitMove();
        }
    }

    @Override
    public void updateActionBuffer (PlayerAction action) {
        actionBuffer.update(action);
    }

    @Override
    public PlayerActionBuffer getActionBuffer() { return actionBuffer; }

    @Override
    public PlayerEditData getEditData() {
        return editData;
    }

    @Override
    public PlayerEditMenu getEditMenu() {
        return editMenu;
    }

    @Override
    public Animator getCurrentAnimation() {
        return currentAnimation;
    }

    @Override
    public PlayerAnimation getCurrentAnimationType() {
        // Reverse lookup by reference across the whole map; IDLE_RIGHT is returned when
        // currentAnimation is not one of the mapped animators.
        for (ObjectMap.Entry<PlayerAnimation, Animator> entry : animations.entries()) {
            if (entry.value == currentAnimation) return entry.key;
        }
        return PlayerAnimation.IDLE_RIGHT;
    }

    @Override
    public void updateAnimation() {
        // Must run before the switch check: getRelevantAnimation can call finish() on the current
        // animation and force slowing on death, and those effects take hold before the check
        // below.
        Animator relevantAnim = getRelevantAnimation();

        // A switch is considered when the buffer reports a change, when an earlier change is still
        // pending, or while dead, which lets the sliding corpse give way to the stopped corpse
        // without any buffer change.
        if (actionBuffer.hasAnimationChanged() || statusPreviouslyChanged || isDead()) {
            // A running must-finish animation blocks the switch; the pending flag keeps the
            // request alive for later calls.
            if (currentAnimation.mustFinish() && !currentAnimation.hasFinished()) {
                statusPreviouslyChanged = true;
            }
            else if (currentAnimation != relevantAnim) {
                currentAnimation = relevantAnim;
                // Restarts the new animation from its first frame and clears the pending request.
                currentAnimation.reset();
                statusPreviouslyChanged = false;
            }
        }

        // Positions are synced on every call, even when no switch happens, so the sprite and edit
        // overlay follow the actor.
        currentAnimation.setPosition(getX(), getY());
        editData.setPosition(getX(), getY());

        if (actionBuffer.isFiring()) {
            // Firing restarts the reload bar, so the next reload shows it from the start.
            reloadSprite.reset();
        }

        if (actionBuffer.isClimbing()) {
            // With no climb direction the climb animation is paused, so the player holds still on
            // the climb instead of cycling frames.
            if (actionBuffer.getClimbDirection() == Direction.NONE) currentAnimation.pause();
            else currentAnimation.resume();
        }
    }

    @Override
    protected Animator getRelevantAnimation() {
        // Checks states in a fixed order and the first match wins: edit mode, death, aiming,
        // rolling, melee, crouching, airborne or swimming, climbing, slowing, recovering, pushing,
        // moving, then idle.
        Animator relevantAnim;

        // Fallback when a direction matches none of the listed cases, such as Direction.NONE in
        // the facing-based branches.
        PlayerAnimation relevant = PlayerAnimation.IDLE_RIGHT;
        if (getMode() == Mode.EDIT) {
            // Finishing the current animation on every call means a must-finish animation never
            // holds off the edit animation.
            currentAnimation.finish();
            relevantAnim = animations.get(PlayerAnimation.EDIT);
        }

        else if (actionBuffer.isDead()) {
            // The sign of the impact's x velocity sets the slide: for x = 3 the buffer is forced
            // to slow LEFT and CORPSE_LEFT plays while slowing lasts; once slowing ends, the
            // stopped corpse follows the facing direction. For x = 0 there is no slide and a
            // stopped corpse is chosen at once.
            float impactVelX = meansOfDeath.getImpactVelocity().x;
            if (actionBuffer.justDied()) {
                currentAnimation.finish();
                if (impactVelX > 0) {
                    actionBuffer.forceSlowing(Direction.LEFT);
                }
                else if (impactVelX < 0) {
                    actionBuffer.forceSlowing(Direction.RIGHT);
                }
            }
            if (actionBuffer.isSlowing() && impactVelX != 0) {
                if (impactVelX > 0) relevant = PlayerAnimation.CORPSE_LEFT;
                else if (impactVelX < 0) relevant = PlayerAnimation.CORPSE_RIGHT;
            } else {
                if (actionBuffer.getDirection() == Direction.LEFT) {
                    relevant = PlayerAnimation.CORPSE_STOP_LEFT;
                } else if (actionBuffer.getDirection() == Direction.RIGHT) {
                    relevant = PlayerAnimation.CORPSE_STOP_RIGHT;
                }
            }

            relevantAnim = animations.get(relevant);
        } else {

            if (actionBuffer.isAiming()) {

                // A change while aiming cuts the current animation short so the new aim pose takes
                // over at once.
                if (actionBuffer.hasAnimationChanged()) currentAnimation.finish();

                if (actionBuffer.getAimDirection() == Direction.LEFT) {
                    // Behind cover, the left, right and upper diagonal aims use the over-cover
                    // poses; straight up and the lower diagonals have only one pose.
                    if (actionBuffer.isBehindCover()) relevant = PlayerAnimation.AIM_OVER_LEFT;
                    else relevant = PlayerAnimation.AIM_LEFT;
                }
                else if (actionBuffer.getAimDirection() == Direction.RIGHT) {
                    if (actionBuffer.isBehindCover()) relevant = PlayerAnimation.AIM_OVER_RIGHT;
                    else relevant = PlayerAnimation.AIM_RIGHT;
                }
                else if (actionBuffer.getAimDirection() == Direction.UP) relevant = PlayerAnimation.AIM_UP;
                else if (actionBuffer.getAimDirection() == Direction.UP_LEFT) {
                    if (actionBuffer.isBehindCover()) relevant = PlayerAnimation.AIM_OVER_UP_LEFT;
                    else relevant = PlayerAnimation.AIM_UP_LEFT;
                }
                else if (actionBuffer.getAimDirection() == Direction.UP_RIGHT) {
                    if (actionBuffer.isBehindCover()) relevant = PlayerAnimation.AIM_OVER_UP_RIGHT;
                    else relevant = PlayerAnimation.AIM_UP_RIGHT;
                }
                else if (actionBuffer.getAimDirection() == Direction.DOWN_LEFT) relevant = PlayerAnimation.AIM_DOWN_LEFT;
                else if (actionBuffer.getAimDirection() == Direction.DOWN_RIGHT) relevant = PlayerAnimation.AIM_DOWN_RIGHT;

                else if (actionBuffer.getAimDirection() == Direction.DOWN) {
                    if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.AIM_DOWN_AIR_LEFT;
                    else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.AIM_DOWN_AIR_RIGHT;
                }

            } else if (actionBuffer.isRolling()) {

                // Recovery and the active roll share the recovery poses used by melee and slowing,
                // and only the roll phase tells them apart.
                if (actionBuffer.hasAnimationChanged()) currentAnimation.finish();
                if (actionBuffer.getRollPhase() == ActionPhase.RECOVERY) {
                    if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.RECOVER_LEFT;
                    else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.RECOVER_RIGHT;
                } else {
                    if (actionBuffer.getDirection() == Direction.LEFT) {
                        relevant = PlayerAnimation.ROLL_LEFT;
                    } else if (actionBuffer.getDirection() == Direction.RIGHT) {
                        relevant = PlayerAnimation.ROLL_RIGHT;
                    }
                }
            }

            else if (actionBuffer.isMeleeing()) {
                // A new melee cuts off whatever is playing, including a must-finish vertical
                // melee, so the attack shows at once.
                if (actionBuffer.justMeleed()) {
                    currentAnimation.finish();
                }
                if (actionBuffer.getMeleePhase() == ActionPhase.RECOVERY) {
                    if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.RECOVER_LEFT;
                    else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.RECOVER_RIGHT;
                } else {

                    // Horizontal and aerial melee both show the jab poses; only vertical melee
                    // uses the must-finish SARUKEN poses.
                    if (actionBuffer.getMeleeType() == MeleeType.HORZ) {
                        if (actionBuffer.getDirection() == Direction.LEFT) {
                            relevant = PlayerAnimation.JAB_LEFT;
                        } else if (actionBuffer.getDirection() == Direction.RIGHT) {
                            relevant = PlayerAnimation.JAB_RIGHT;
                        }
                    }
                    if (actionBuffer.getMeleeType() == MeleeType.AERIAL) {
                        if (actionBuffer.getDirection() == Direction.LEFT) {
                            relevant = PlayerAnimation.JAB_LEFT;
                        } else if (actionBuffer.getDirection() == Direction.RIGHT) {
                            relevant = PlayerAnimation.JAB_RIGHT;
                        }
                    }else if (actionBuffer.getMeleeType() == MeleeType.VERT) {
                        if (actionBuffer.getDirection() == Direction.LEFT) {
                            relevant = PlayerAnimation.SARUKEN_LEFT;
                        } else if (actionBuffer.getDirection() == Direction.RIGHT) {
                            relevant = PlayerAnimation.SARUKEN_RIGHT;
                        }
                    }

                }
            } else if (actionBuffer.isCrouching()) {

                if (actionBuffer.hasAnimationChanged()) currentAnimation.finish();
                if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.DUCK_LEFT;
                else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.DUCK_RIGHT;
            }

            else if (actionBuffer.isJumping() || actionBuffer.isFalling() || actionBuffer.isSwimming()){
                // Jumping, falling and swimming share the jump poses.
                if(actionBuffer.hasAnimationChanged()) {
                    currentAnimation.finish();
                }
                if(actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.JUMP_LEFT;
                else if(actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.JUMP_RIGHT;
            }
            else if (actionBuffer.isClimbing()) {
                if (actionBuffer.hasAnimationChanged()) {
                    currentAnimation.finish();
                }
                relevant = PlayerAnimation.CLIMB;
            }
            else if (actionBuffer.isSlowing()) {
                // Slowing uses the recovery poses but is picked by the slowing direction, not by
                // the facing direction.
                if (actionBuffer.getSlowingDir() == Direction.LEFT) relevant = PlayerAnimation.RECOVER_LEFT;
                else if (actionBuffer.getSlowingDir() == Direction.RIGHT) relevant = PlayerAnimation.RECOVER_RIGHT;
            }
            else if (actionBuffer.isRecovering()) {
                if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.RECOVER_LEFT;
                else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.RECOVER_RIGHT;
            }
            else if (actionBuffer.isPushing()){
                if(actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.PUSH_LEFT;
                else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.PUSH_RIGHT;
            }
            else if (actionBuffer.isMoving()) {
                if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.WALK_LEFT;
                else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.WALK_RIGHT;
            } else {
                if (actionBuffer.getDirection() == Direction.LEFT) relevant = PlayerAnimation.IDLE_LEFT;
                else if (actionBuffer.getDirection() == Direction.RIGHT) relevant = PlayerAnimation.IDLE_RIGHT;
            }

            relevantAnim = animations.get(relevant);
        }

        return relevantAnim;
    }

    @Override
    public void updateUIAnimation(Vector2 basePosition) {
        float barX = getX();
        // The reload bar sits above the head, raised by half the crosshair's height.
        float barY = getY() + getHeight() + crosshairSprite.getHeight() / 2f;

        reloadSprite.setPosition(barX, barY);

        float posX = 0, posY = 0;
        // The crosshair sits one actor width from basePosition; diagonals are at 40 degrees, so
        // for a width of 32 the offsets are about 24.5 across and 20.6 up.
        float crosshairDistance = getWidth();
        float aimBaseX = Math.abs((float)Math.cos(Math.toRadians(40)) * crosshairDistance);
        float aimBaseY = Math.abs((float)Math.sin(Math.toRadians(40)) * crosshairDistance);

        switch(actionBuffer.getAimDirection()) {
            case LEFT:
                posX = -1 * crosshairDistance;
                break;
            case RIGHT:
                posX = crosshairDistance;
                break;
            case UP:
                posY = crosshairDistance;
                break;
            case DOWN:
                posY = -1 * crosshairDistance;
                break;
            case UP_LEFT:
                posX = -1 * aimBaseX;
                posY = aimBaseY;
                break;
            case UP_RIGHT:
                posX = aimBaseX;
                posY = aimBaseY;
                break;
            case DOWN_LEFT:
                posX = -1 * aimBaseX;
                posY = -1 * aimBaseY;
                break;
            case DOWN_RIGHT:
                posX = aimBaseX;
                posY = -1 * aimBaseY;
                break;
            // Direction.NONE leaves both offsets at zero, which centres the crosshair on
            // basePosition.
            default:
        }

        // Shifts by half the sprite size so the crosshair is centred on the aim point.
        posX -= crosshairSprite.getWidth()/2f;
        posY -= crosshairSprite.getHeight()/2f;

        // Offsets are relative to the basePosition passed by the caller, not to the actor's own
        // position.
        posX += basePosition.x;
        posY += basePosition.y;

        crosshairSprite.setPosition(posX, posY);
    }

    @Override
    public void setAnimation (PlayerAnimation anim) {
        // Unlike updateAnimation, this switches right away, ignoring must-finish; it restarts only
        // a finished animation and lets a running one continue.
        currentAnimation = animations.get(anim);
        currentAnimation.setPosition(getX(), getY());

        if (currentAnimation.hasFinished()) currentAnimation.reset();
    }

    @Override
    public boolean isDead() {
        // Death is tracked by the recorded means of death alone; setAlive and kill keep it matched
        // with the buffer's dead state.
        return meansOfDeath != null;
    }

    @Override
    public MeansOfDeath getMeansOfDeath() {
        return meansOfDeath;
    }

    @Override
    public void setAlive() {
        meansOfDeath = null;
        actionBuffer.setAlive();
    }

    @Override
    public boolean kill(MeansOfDeath killer) {
        boolean result = false;

        // An immune player still dies if it lost a melee clash: a non-melee killer counts as a won
        // clash, so immunity protects against it, but a melee killer beats an immune player who is
        // not meleeing. A raised shield then soaks the hit, and true is returned only when a death
        // is recorded.
        if (!isDead() && (!isImmune() || !wonMeleeClash(killer))) {
            if (isShielded()) shielded = false;
            else {
                // meansOfDeath is set before the buffer is marked dead, because the next
                // getRelevantAnimation reads its impact velocity to choose the corpse slide.
                meansOfDeath = killer;
                actionBuffer.setDead();
                actionBuffer.killUI();
                result = true;
            }
        }

        return result;
    }

    @Override
    public void setImmunePeriod(float seconds) {
        // Replaces any remaining immunity instead of adding to it; render counts it down.
        this.immunePeriod = seconds;
    }

    @Override
    public boolean isImmune() {
        // Immune during the dash phase of a roll or a melee, during a timed immunity period, or at
        // any time in edit mode.
        return actionBuffer.getRollPhase() == ActionPhase.DASH
                || actionBuffer.getMeleePhase() == ActionPhase.DASH
                || immunePeriod > 0f
                || getMode() == Mode.EDIT;
    }

    public boolean wonMeleeClash(MeansOfDeath killer) {
        // Returns true when this player wins or is not in a melee clash. Across types, AERIAL
        // beats HORZ, HORZ beats VERT and VERT beats AERIAL; the same type goes to wonMeleePhase.
        // A melee killer beats a player who is not meleeing.
        boolean result = true;
        if(killer instanceof MeleeDeath) {
            MeleeDeath meleeDeath = (MeleeDeath) killer;
            if (!actionBuffer.isMeleeing()) return false;

            if (meleeDeath.getMeleeType() == MeleeType.HORZ) {
                if (actionBuffer.getMeleeType() == MeleeType.VERT) return false;
                else if (actionBuffer.getMeleeType() == MeleeType.HORZ)
                    return wonMeleePhase(meleeDeath.getMeleePhase(), meleeDeath.getMeleeCounter());
                else if (actionBuffer.getMeleeType() == MeleeType.AERIAL) return true;
            }
            else if (meleeDeath.getMeleeType() == MeleeType.AERIAL) {
                if (actionBuffer.getMeleeType() == MeleeType.HORZ) return false;
                else if (actionBuffer.getMeleeType() == MeleeType.AERIAL)
                    return wonMeleePhase(meleeDeath.getMeleePhase(), meleeDeath.getMeleeCounter());
                else if (actionBuffer.getMeleeType() == MeleeType.VERT) return true;
            }
            else if (meleeDeath.getMeleeType() == MeleeType.VERT) {
                if (actionBuffer.getMeleeType() == MeleeType.HORZ) return true;
                else if (actionBuffer.getMeleeType() == MeleeType.AERIAL) return false;
                else if (actionBuffer.getMeleeType() == MeleeType.VERT)
                    return wonMeleePhase(meleeDeath.getMeleePhase(), meleeDeath.getMeleeCounter());
            }
        }

        return result;
    }


    /* Decides a clash between two melee attacks of the same type
        by comparing their phases and, on a tie, their counters.
    */
    private boolean wonMeleePhase(ActionPhase meleePhase, int actionCounter) {
        // Phases decide first and the counters break only same-phase ties: both in DASH with an
        // attacker counter of 2 against this player's 5 is a win, while equal counters lose.
        // Against an attacker in any other phase, being in DASH or DEACCEL wins.
        ActionPhase thisMeleePhase = actionBuffer.getMeleePhase();
        boolean won;
        if (meleePhase == ActionPhase.DASH) {
            won = thisMeleePhase == ActionPhase.DASH && actionCounter < actionBuffer.getMeleeCounter();
        }
        else if (meleePhase == ActionPhase.DEACCEL) {
            // The parentheses make a DASH win against a DEACCEL attacker whatever the counters;
            // only DEACCEL against DEACCEL compares counters.
            won = (thisMeleePhase == ActionPhase.DASH || (thisMeleePhase == ActionPhase.DEACCEL) && actionCounter < actionBuffer.getMeleeCounter());
        }
        else {
            won = thisMeleePhase == ActionPhase.DEACCEL || thisMeleePhase == ActionPhase.DASH;
        }
        return won;
    }

    @Override
    public boolean isShielded() {
        return shielded;
    }

    @Override
    public void setShieldsUp(boolean shieldsUp) {
        shielded = shieldsUp;
    }

    @Override
    public void render() {
        // Edit overlays are drawn before the player sprite, so the sprite is drawn on top of them.
        if (getMode() == Mode.EDIT) {
            editData.render();
            editMenu.render();
        }

        // A dead player passes 0.6 to the superclass render and an immune player 0.5, so both look
        // different from a normal draw.
        if (isDead()) super.render(0.6f);
        else if (immunePeriod > 0f) {
            super.render(0.5f);
            // Immunity only drains while the player is rendered, clamped at zero: 1.5 seconds at
            // 60 frames per second lasts about 90 frames.
            immunePeriod = Math.max(immunePeriod - Gdx.graphics.getDeltaTime(), 0f);
        }
        else super.render();
    }

    @Override
    public void renderUI() {
        // The UI is hidden in edit mode.
        if (getMode() == Mode.PLAY) {
            if (actionBuffer.isAiming()) crosshairSprite.render();

            if (actionBuffer.isReloading()) reloadSprite.render();

            if (actionBuffer.isDisplayingGrenades()) {
                float width = grenadeEmptySprite.getRegionWidth();
                // The slots are centred over the player: with x 100, width 32, 3 slots of 10
                // pixels, the row starts at 116 − 15 = 101, giving slots at 101, 111 and 121; the
                // vertical offset is half the region height by integer division.
                float startX = getX() + getWidth() / 2f - actionBuffer.getMaxGrenades() * width / 2;
                float startY = getY() + getHeight() + grenadeEmptySprite.getRegionHeight() / 2;
                for (int c = 0; c < actionBuffer.getMaxGrenades(); c++) {

                    Sprite grenadeSprite;

                    // The first grenadesLeft slots are drawn full and the rest empty.
                    if (c < actionBuffer.getGrenadesLeft()) grenadeSprite = this.grenadeFullSprite;
                    else grenadeSprite = grenadeEmptySprite;

                    grenadeSprite.setPosition(c * width + startX, startY);
                    grenadeSprite.draw(game.batch);
                }
            }
            if (shielded) {
                float width = shieldSprite.getWidth();
                float height = shieldSprite.getHeight();
                // Centred on the size HabitatConstants gives for this player, not on the actor's
                // own width and height.
                shieldSprite.setPosition(getX() + HabitatConstants.getWidth(this) / 2f - width / 2,
                        getY() + HabitatConstants.getHeight(this) / 2f - height / 2);
                // Gets a new random value each frame, kept at 0.5 or higher, which makes the
                // shield flicker.
                shieldSprite.render(Math.max(new Random().nextFloat(), 0.5f));
            }
        }
    }

    @Override
    public void dispose() {
        // Only editData is disposed here; the animators and sprites are not disposed.
        editData.dispose();
    }

}
