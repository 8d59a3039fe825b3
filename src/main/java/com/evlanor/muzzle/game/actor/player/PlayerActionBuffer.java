package com.evlanor.muzzle.game.actor.player;

import com.badlogic.gdx.Gdx;
import com.evlanor.muzzle.game.actor.tile.ObjectiveTile;

public class PlayerActionBuffer {
    /**
     * Rolls and melee step through DASH, DEACCEL and RECOVERY and then return to NONE; any phase
     * other than NONE makes isBusy true and blocks play input.
     */
    public enum ActionPhase {
        DASH,
        RECOVERY,
        DEACCEL,
        NONE
    }

    public enum MeleeType {
        HORZ,
        VERT,
        AERIAL
    }

    public enum Mode {
        PLAY,
        EDIT
    }

    /**
     * All directions for movement / aiming.
     */
    public enum Direction {
        LEFT, RIGHT, UP, DOWN, UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT, NONE;

        // Returns the combined direction of two adjacent directions
        public Direction add(Direction newDir) {
            // Only the four straight directions combine. A straight direction paired with its own
            // axis or with a diagonal keeps this, so UP.add(LEFT) is UP_LEFT but UP.add(DOWN)
            // stays UP.
            if (this == Direction.UP) {
                if (newDir == Direction.LEFT) {
                    newDir = Direction.UP_LEFT;
                } else if (newDir == Direction.RIGHT) {
                    newDir = Direction.UP_RIGHT;
                } else {
                    newDir = this;
                }
            } else if (this == Direction.DOWN) {
                if (newDir == Direction.LEFT) {
                    newDir = Direction.DOWN_LEFT;
                } else if (newDir == Direction.RIGHT) {
                    newDir = Direction.DOWN_RIGHT;
                } else {
                    newDir = this;
                }
            } else if (this == Direction.LEFT) {
                if (newDir == Direction.UP) {
                    newDir = Direction.UP_LEFT;
                } else if (newDir == Direction.DOWN) {
                    newDir = Direction.DOWN_LEFT;
                } else {
                    newDir = this;
                }
            } else if (this == Direction.RIGHT) {
                if (newDir == Direction.UP) {
                    newDir = Direction.UP_RIGHT;
                } else if (newDir == Direction.DOWN) {
                    newDir = Direction.DOWN_RIGHT;
                } else {
                    newDir = this;
                }
            } else if (this != Direction.NONE) {
                newDir = this;
            }

            return newDir;
        }
    }

    /**
     * Used only by edit-mode category and type stepping; clones are given the same reference.
     */
    private final PlayerEditData editData;

    private Direction direction;
    /**
     * Snapshot of the state at the start of the current frame; it has no previous of its own, so
     * only plain getters and fields are read from it.
     */
    private PlayerActionBuffer previous;

    /**
     * Set by commitMove when a run ends and changed otherwise only by endSlowing or forceSlowing;
     * resetStatus leaves it alone, so it lasts across frames.
     */
    private Direction slowing = Direction.NONE;
    private Direction aiming;
    private Direction latching;
    private Direction climbDirection;
    private MeleeType meleeType;

    private boolean dead;
    private boolean moving;
    private boolean jumping;
    private boolean dropping;
    private boolean falling;
    private boolean swimming;
    private boolean climbing;
    private boolean crouching;
    private boolean firing;
    private boolean throwingGrenade;
    private boolean reloading;
    private boolean displayingGrenades;
    private boolean dryFired;
    private boolean pushing;
    private boolean recovering;
    private boolean behindCover;
    private boolean paintingTile;
    private boolean placingTile;
    private boolean darkeningBackground;
    private boolean deletingTile;
    private boolean changingTile;
    /**
     * One-frame value: resetStatus clears it, so takeObjective must be called again on each frame
     * it should hold. clone does not copy it.
     */
    private ObjectiveTile objectiveTaken;

    /**
     * Counts consecutive moving frames in one direction after the first; commitMove compares it
     * with the snapshot to start slowing.
     */
    private int moveLeftCounter = 0;
    private int moveRightCounter = 0;

    private final int JUMP_FRAMES = 10;
    private final int LAND_FRAMES = 30;
    /**
     * Reset to 0 only by land, swim or climb, so after a jump ends it stays at JUMP_FRAMES and
     * blocks a second jump in mid-air.
     */
    private int jumpFrame = 0;
    private int landFrame = 0;
    /**
     * Scales getJumpImpulse; land and swim overwrite it with the surface's value.
     */
    private float jumpMod = 1;

    /**
     * Refills give MAX_GRENADES / 2, which is 1, and addGrenade caps the count at 2.
     */
    private int MAX_GRENADES = 2;
    private int grenadesLeft;

    /**
     * Also times how long the grenade count stays on display.
     */
    private final int RELOAD_FRAMES = 120;
    private int reloadFrame;
    private int displayGrenadeFrame;

    /**
     * Shared by roll and melee and reset to 0 at each phase change; commitMove advances only one
     * of them, and roll takes precedence.
     */
    private int actionCounter = 0;

    final int ROLL_DASH_FRAMES = 6;
    final int ROLL_DEACCEL_FRAMES = 24;
    final int ROLL_RECOVERY_FRAMES = 24;
    private ActionPhase rollPhase;

    final int MELEE_DASH_FRAMES = 10;
    final int MELEE_DEACCEL_FRAMES = 20;
    final int MELEE_RECOVERY_FRAMES = 24;
    private ActionPhase meleePhase;

    private float cursorMoveDuration = 0;
    private int cursorMovePhase = 0;

    private Mode mode;

    /**
     * grenadesLeft starts at 0 and previous at null; resetAll sets both to their starting values.
     */
    public PlayerActionBuffer(PlayerEditData parentEditData, Direction initialFacing) {
        editData = parentEditData;
        direction = initialFacing;

        rollPhase = ActionPhase.NONE;
        meleePhase = ActionPhase.NONE;
        mode = Mode.PLAY;

        dead = false;
    }

    public PlayerActionBuffer(PlayerEditData parentEditData) {
        this(parentEditData, Direction.RIGHT);
    }

    /**
     * Takes the snapshot before clearing, so previous holds the previous frame's final state.
     * Timers, reload, grenade display, roll and melee phases, jump, fall, swim, climb, cover,
     * pushing and dead survive this reset.
     */
    public void resetStatus() {
        previous = this.clone();
        moving = false;
        jumping = false;
        dropping = false;
        crouching = false;
        aiming = Direction.NONE;
        latching = Direction.NONE;
        climbDirection = Direction.NONE;
        firing = false;
        throwingGrenade = false;
        dryFired = false;
        objectiveTaken = null;

        paintingTile = false;
        placingTile = false;
        darkeningBackground = false;
        deletingTile = false;
        changingTile = false;
    }

    /**
     * Beyond the per-frame clear, this cancels roll, melee, the reload timer and the grenade
     * display, so the player is no longer busy and neither on-screen timer is still running.
     */
    public void roundOverStatus() {
        previous = this.clone();
        moving = false;
        jumping = false;
        crouching = false;
        dropping = false;

        aiming = Direction.NONE;
        latching = Direction.NONE;
        climbDirection = Direction.NONE;
        climbDirection = Direction.NONE;
        rollPhase = ActionPhase.NONE;
        meleePhase = ActionPhase.NONE;

        firing = false;
        throwingGrenade = false;
        dryFired = false;
        objectiveTaken = null;

        paintingTile = false;
        placingTile = false;
        darkeningBackground = false;
        deletingTile = false;
        changingTile = false;

        reloadFrame = 0;
        reloading = false;

        displayGrenadeFrame = 0;
        displayingGrenades = false;
    }

    /**
     * Resets the entire status of the player
     */
    public void resetAll(Direction initialFacing) {
        // Runs the per-frame clear first, which also snapshots the old state; the snapshot at the
        // end then replaces it.
        resetStatus();
        actionCounter = 0;
        reloading = false;
        displayingGrenades = false;
        pushing = false;
        swimming = false;
        latching = Direction.NONE;
        climbing = false;
        recovering = false;
        dead = false;
        dropping = false;

        // 2 / 2 gives one grenade at the start.
        grenadesLeft = MAX_GRENADES / 2;
        reloadFrame = 0;
        displayGrenadeFrame = 0;
        moveLeftCounter = 0;
        moveRightCounter = 0;
        jumpFrame = 0;
        landFrame = 0;
        direction = initialFacing;
        aiming = Direction.NONE;
        climbDirection = Direction.NONE;
        rollPhase = ActionPhase.NONE;
        meleePhase = ActionPhase.NONE;
        mode = Mode.PLAY;

        // Taken after clearing, so the next frame's comparisons start from the reset state: for
        // example, justDied cannot fire from a stale dead snapshot.
        previous = this.clone();
    }

    /**
     * Clearing reloading also ends the fire lock, because FIRE checks only this flag; the frame
     * counters keep their values.
     */
    public void killUI() {
        reloading = false;
        displayingGrenades = false;
    }

    /**
     * Direction the player (or the edit cursor) is facing
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Whether player is moving in the direction they are facing.
     */
    public boolean isMoving() {
        return moving;
    }

    /**
     * Whether player is slowing down after having moved for some frames in one direction.
     */
    public boolean isSlowing() {
        return slowing != Direction.NONE;
    }

    /**
     * Also turns the player to face dir.
     */
    public void forceSlowing(Direction dir) {
        slowing = dir;
        direction = dir;
    }

    public Direction getSlowingDir() {
        return slowing;
    }

    public void endSlowing() {
        this.slowing = Direction.NONE;
    }

    public boolean isJumping() {
        // jumping stays true for one more commit after jumpFrame reaches 10, but this check
        // already reports false on that frame.
        return jumping && jumpFrame < JUMP_FRAMES;
    }

    public boolean justJumped() {
        // beginJump leaves jumpFrame at 0 and the same frame's commitMove raises it to 1, so this
        // is true only on the frame the jump started.
        return isJumping() && jumpFrame == 1;
    }

    public float getJumpImpulse() {
        // Grows with the rise: at jumpFrame 5 and jumpMod 1 this gives 0.35, and jumpMod 0.5
        // halves it to 0.175.
        float force = 0.3f;
        float bonus = 0.01f;
        return (force + (jumpFrame * bonus)) * jumpMod;
    }

    public boolean isFalling() {
        return falling;
    }

    public boolean isAirbourne() {
        return isFalling() || isJumping();
    }

    public boolean isDropping() {
        return dropping;
    }

    public boolean wasDropping() {
        // True on the first frame after dropping was cleared, which resetStatus does every frame
        // unless DOWN sets it again.
        return previous.isDropping() && !isDropping();
    }

    public boolean justDropping() {
        return !previous.isDropping() && isDropping();
    }

    public boolean isSwimming() {
        return swimming;
    }

    public boolean isLatching() {
        // A latch request is ignored while the jump is still rising.
        return !isJumping() && latching != Direction.NONE;
    }

    public Direction getLatchDirection() {
        return latching;
    }

    public boolean isClimbing() {
        return climbing;
    }

    public Direction getClimbDirection() {
        return climbDirection;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public Direction getAimDirection() {
        return aiming;
    }

    public boolean isAiming() {
        return aiming != Direction.NONE;
    }

    public boolean justAimed() {
        return isAiming() && !previous.isAiming();
    }

    public boolean isBehindCover() {
        return behindCover;
    }


    public boolean isFiring() {
        return firing;
    }

    public boolean isThrowingGrenade() {
        return throwingGrenade;
    }

    public boolean isDisplayingGrenades() {
        return displayingGrenades;
    }

    public void displayGrenades() {
        // Restarting the frame counter means each throw shows the count for a full RELOAD_FRAMES
        // span.
        displayingGrenades = true;
        displayGrenadeFrame = 0;
    }

    public int getGrenadesLeft() {
        return grenadesLeft;
    }

    public int getMaxGrenades() {
        return MAX_GRENADES;
    }

    public void resetGrenades() {
        grenadesLeft = MAX_GRENADES / 2;
    }

    public void addGrenade() {
        grenadesLeft = Math.min(grenadesLeft + 1, MAX_GRENADES);
    }

    public boolean hasDryFired() {
        return dryFired;
    }

    public boolean isReloading() {
        return reloading;
    }

    public boolean isRecovering() {
        return recovering;
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isDead() {
        return dead;
    }

    public boolean justDied() {
        // True only on the first frame dead is set, provided the snapshot was taken before
        // setDead.
        return !previous.isDead() && isDead();
    }

    public void setAlive() {
        dead = false;
    }

    public void setDead() {
        dead = true;
    }

    public boolean isObjectiveTaken() {
        return objectiveTaken != null;
    }

    public ObjectiveTile getObjectiveTaken() {
        return objectiveTaken;
    }

    public void takeObjective(ObjectiveTile objective) {
        objectiveTaken = objective;
    }

    public boolean isPaintingTile() {
        return paintingTile;
    }

    public boolean isPlacingTile() {
        return placingTile;
    }

    public boolean isDarkeningBackground() {
        return darkeningBackground;
    }

    public boolean isDeletingTile() {
        return deletingTile;
    }

    public boolean isChangingTile() {
        return changingTile;
    }

    public ActionPhase getRollPhase() {
        return rollPhase;
    }

    public boolean isRolling() {
        return rollPhase != ActionPhase.NONE;
    }

    public boolean justRolled() {
        // Reads the snapshot's field directly; the same pattern is used by justMeleed.
        return previous.rollPhase == ActionPhase.NONE && isRolling();
    }

    public ActionPhase getMeleePhase() {
        return meleePhase;
    }

    public MeleeType getMeleeType() {
        return meleeType;
    }

    public int getMeleeCounter() {
        // Returns the counter shared with rolls, so during a roll it counts roll frames.
        return actionCounter;
    }

    public boolean isMeleeing() {
        return meleePhase != ActionPhase.NONE;
    }

    public boolean justMeleed() {
        return previous.meleePhase == ActionPhase.NONE && isMeleeing();
    }

    public boolean isBusy() {
        return isRolling() || isMeleeing();
    }

    public Mode getMode() {
        return mode;
    }

    public int getCursorMovePhase() {
        return cursorMovePhase;
    }

    public void resetCursorMovePhase() {
        cursorMoveDuration = 0;
        cursorMovePhase = 0;
    }

    /**
     * @return Whether the animation needs to be changed, and this data loaded
     */
    public boolean hasAnimationChanged() {
        // Only visual state is compared; firing, reloading, dryFired and grenade count are not, so
        // changes in them alone never report a change.
        return previous.getAimDirection() != this.getAimDirection() ||
                previous.isMoving() != this.isMoving() ||
                previous.isCrouching() != this.isCrouching() ||
                previous.getDirection() != this.getDirection() ||
                previous.isJumping() != this.isJumping() ||
                previous.isFalling() != this.isFalling() ||
                previous.isSwimming() != this.isSwimming() ||
                previous.isClimbing() != this.isClimbing() ||
                previous.isRolling() != this.isRolling() ||
                previous.isMeleeing() != this.isMeleeing() ||
                previous.isThrowingGrenade() != this.isThrowingGrenade() ||
                previous.isDead() != this.isDead() ||
                previous.getSlowingDir() != this.getSlowingDir() ||
                previous.isRecovering() != this.isRecovering() ||
                previous.isPushing() != this.isPushing() ||
                previous.isBehindCover() != this.isBehindCover() ||
                previous.getMode() != this.getMode();
    }

    /**
     * Leaves landFrame alone; commitMove zeroes it on each falling frame outside water.
     */
    public void fall() {
        falling = true;
        swimming = false;
        climbing = false;
    }

    /**
     * On a climbable landing, the landing lag counts up and jumpFrame is freed after LAND_FRAMES
     * calls, for example after 30 grounded frames; a false flag frees it at once.
     */
    public void land(float jumpMod, boolean climbable) {
        falling = false;
        if (climbable) {
            landFrame++;
            if (landFrame >= LAND_FRAMES) {
                jumpFrame = 0;
            }
        } else { // couldn't climb, so end it now
            landFrame = LAND_FRAMES;
            jumpFrame = 0;
        }

        this.jumpMod = jumpMod;
        swimming = false;
        climbing = false;
    }

    /**
     * Counts the same landing lag as land, so a new jump from water waits LAND_FRAMES calls unless
     * the previous frame was still a jump; falling is not cleared here.
     */
    public void swim(float jumpMod) {
        landFrame++;
        if (landFrame >= LAND_FRAMES) {
            jumpFrame = 0;
        }

        this.jumpMod = jumpMod;
        swimming = true;
        climbing = false;
    }

    /**
     * Counts the landing lag like land and swim, so a jump begun while climbing waits out the same
     * LAND_FRAMES.
     */
    public void climb() {
        falling = false;
        landFrame++;
        if (landFrame >= LAND_FRAMES) {
            jumpFrame = 0;
        }

        swimming = false;
        climbing = true;
    }

    public void beginRecover() {
        recovering = true;
    }

    public void endRecover() {
        recovering = false;
    }

    public void push() {
        pushing = true;
    }

    public void stopPush() {
        pushing = false;
    }

    public void enterCover() {
        behindCover = true;
    }

    public void leaveCover() {
        behindCover = false;
    }

    /**
     * Clears the one-frame flags before switching, so no play action carries into edit mode.
     */
    public void edit() {
        resetStatus();
        mode = Mode.EDIT;
    }

    public void play() {
        resetStatus();
        mode = Mode.PLAY;
        // Edit mode lets the cursor face UP or DOWN, but play mode faces only LEFT or RIGHT.
        if (direction != Direction.LEFT && direction != Direction.RIGHT) {
            direction = Direction.RIGHT;
        }
    }

    public void switchMode() {
        if (mode == Mode.PLAY) {
            edit();
        } else if (mode == Mode.EDIT) {
            // Leaving edit mode refills grenades to one.
            resetGrenades();
            play();
        }
    }

    /**
     * Called once per action in a frame; the order of calls matters, because later actions read
     * flags set by earlier ones.
     */
    public void update(PlayerAction action) {
        if (getMode() == Mode.PLAY) {
            updatePlay(action);
        } else if (getMode() == Mode.EDIT) {
            updateEdit(action);
        }
    }

    // Does not allow changing of actions when melee or rolling is happening
    private void updatePlay(PlayerAction action) {
        // A roll or melee blocks every play action, including aim and fire, until it returns to
        // NONE.
        if (!isBusy()) {
            switch (action) {
                case UP:
                    // UP means aim, climb or latch, in that priority, depending on what this frame
                    // has already set.
                    if (isAiming()) {
                        aiming = Direction.UP;
                    } else if (isClimbing()) {
                        climbDirection = Direction.UP;
                    } else {
                        latching = Direction.UP;
                    }
                    break;

                case DOWN:
                    if (isAiming()) {
                        // In the air or in water the aim points straight down; on the ground it
                        // becomes the downward diagonal on the facing side.
                        if (jumping || falling || swimming) {
                            aiming = Direction.DOWN;
                        } else {
                            // A facing other than LEFT or RIGHT leaves the aim unchanged.
                            if (direction == Direction.LEFT) {
                                aiming = Direction.DOWN_LEFT;
                            } else if (direction == Direction.RIGHT) {
                                aiming = Direction.DOWN_RIGHT;
                            }
                        }
                    } else if (isClimbing()) {
                        climbDirection = Direction.DOWN;
                    } else {
                        // On solid ground DOWN crouches and latches downward; while falling or
                        // swimming it starts a drop instead.
                        if (!falling && !jumping && !swimming && !climbing) {
                            crouching = true;
                            latching = Direction.DOWN;
                        } else if ((falling || swimming) && !climbing) {
                            dropping = true;
                        }
                    }
                    break;

                case LEFT:
                    direction = Direction.LEFT;
                    moving = true;

                    // Grows only when the previous frame also moved left, so the first frame of a
                    // run leaves the counter at 0.
                    if (previous.direction == Direction.LEFT && previous.moving) {
                        moveLeftCounter++;
                    }
                    if (isAiming()) {
                        // The vertical part of the aim is kept: UP followed by LEFT in the same
                        // frame gives UP_LEFT, but LEFT followed by UP ends at plain UP.
                        if (aiming == Direction.UP || aiming == Direction.UP_LEFT ||
                                aiming == Direction.UP_RIGHT) {
                            aiming = Direction.UP_LEFT;
                        } else if (aiming == Direction.DOWN || aiming == Direction.DOWN_LEFT ||
                                aiming == Direction.DOWN_RIGHT) {
                            aiming = Direction.DOWN_LEFT;
                        } else {
                            aiming = Direction.LEFT;
                        }
                    }
                    break;

                case RIGHT:
                    direction = Direction.RIGHT;
                    moving = true;

                    if (previous.direction == Direction.RIGHT && previous.moving) {
                        moveRightCounter++;
                    }
                    if (isAiming()) {
                        if (aiming == Direction.UP || aiming == Direction.UP_RIGHT ||
                                aiming == Direction.UP_LEFT) {
                            aiming = Direction.UP_RIGHT;
                        } else if (aiming == Direction.DOWN || aiming == Direction.DOWN_RIGHT ||
                                aiming == Direction.DOWN_LEFT) {
                            aiming = Direction.DOWN_RIGHT;
                        } else {
                            aiming = Direction.RIGHT;
                        }
                    }
                    break;

                case JUMP:
                    beginJump();
                    break;

                case HORZ_ATTACK:
                    // Unaimed, not climbing: on the ground this is a horizontal strike, and while
                    // jumping or falling it becomes aerial.
                    if (aiming == Direction.NONE && !climbing && !jumping && !falling) {
                        beginMelee(MeleeType.HORZ);
                    } else if (aiming == Direction.NONE && !climbing) {
                        beginMelee(MeleeType.AERIAL);
                    }
                    break;

                case VERT_ATTACK:
                    if (aiming == Direction.NONE && !climbing) {
                        beginMelee(MeleeType.VERT);
                    }
                    break;

                case ROLL:
                    if (!climbing) {
                        beginRoll();
                    }
                    break;

                // resetStatus clears aiming every frame, so AIM must arrive each frame, and before
                // the direction and fire actions that check isAiming.
                case AIM:
                    if (!isClimbing()) {
                        aiming = direction;
                    }
                    break;

                case FIRE:
                    // A shot needs an aim and starts the reload at once; a FIRE during the reload
                    // only records a dry fire.
                    if (aiming != Direction.NONE) {
                        if (!reloading) {
                            firing = true;
                            reloading = true;
                            reloadFrame = 0;

                            displayingGrenades = false;
                            displayGrenadeFrame = 0;
                        } else {
                            dryFired = true;
                        }
                    }
                    break;

                case FIRE_ALT:
                    // The count is shown even when no grenade is left, so an empty throw still
                    // displays zero.
                    if (aiming != Direction.NONE && !reloading) {
                        if (grenadesLeft > 0) {
                            throwingGrenade = true;
                            grenadesLeft--;
                        }

                        displayGrenades();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // More relaxed action timing, like tile cursor must be able to move immediately
    private void updateEdit(PlayerAction action) {
        // Edit input has no busy lock, so the cursor responds on the same frame the key is
        // pressed.
        switch (action) {
            case UP:
                direction = Direction.UP;
                moving = true;
                break;

            case DOWN:
                direction = Direction.DOWN;
                moving = true;
                break;

            case LEFT:
                direction = Direction.LEFT;
                moving = true;
                break;

            case RIGHT:
                direction = Direction.RIGHT;
                moving = true;
                break;

            // The category and type actions step the edit data at once and set changingTile for
            // one frame.
            case PREV_CAT:
                changingTile = true;
                editData.prevCategory();
                break;

            case NEXT_CAT:
                changingTile = true;
                editData.nextCategory();
                break;

            case PREV_TYPE:
                changingTile = true;
                editData.prevType();
                break;

            case NEXT_TYPE:
                changingTile = true;
                editData.nextType();
                break;

            case DARKEN_BACKGROUND:
                darkeningBackground = true;
                break;

            case PAINT_TILE:
                paintingTile = true;
                break;

            case PLACE_TILE:
                placingTile = true;
                break;

            case DELETE_TILE:
                deletingTile = true;
                break;

            default:
                break;
        }
    }

    /**
     * Called at the end of updates of all actions so that all necessary computation can occur (such
     * as movement).
     */
    public void commitMove() {
        if (mode == Mode.PLAY) {
            // Each commit while rising raises jumpFrame; the commit after it reaches JUMP_FRAMES
            // ends the jump. Otherwise, aiming or crouching while not falling stops horizontal
            // movement.
            if (jumping) {
                crouching = false;
                if (jumpFrame < JUMP_FRAMES) {
                    jumpFrame++;
                } else {
                    jumping = false;
                }
            } else if ((isAiming() || crouching) && !falling)
                moving = false;

            // Any rising frame, or falling outside water, restarts the landing lag from zero.
            if (jumping && jumpFrame < JUMP_FRAMES) {
                landFrame = 0;
            } else if (falling && !swimming) {
                landFrame = 0;
            }

            // FIRE leaves reloadFrame at 0 and that frame's commit makes it 1; after 120 commits
            // it reaches 120, and the 121st clears reloading.
            if (reloading) {
                if (reloadFrame < RELOAD_FRAMES) {
                    reloadFrame++;
                } else {
                    reloading = false;
                }
            }

            if (displayingGrenades) {
                if (displayGrenadeFrame < RELOAD_FRAMES) {
                    displayGrenadeFrame++;
                } else {
                    displayingGrenades = false;
                }
            }

            // Counter for melee and roll move commits
            if (isRolling()) {
                updateRoll();
            } else if (isMeleeing()) {
                updateMelee();
            }

            // Slowing
            if (!moving) {
                // Stopping clears both counters, and moving one way clears the other, so the
                // snapshot's larger value marks the end of a run.
                moveLeftCounter = 0;
                moveRightCounter = 0;
            } else if (direction == Direction.LEFT) {
                moveRightCounter = 0;
            } else if (direction == Direction.RIGHT) {
                moveLeftCounter = 0;
            }
            // Example: holding LEFT for 5 frames leaves the counter at 4; on release it drops to 0
            // while the snapshot still holds 4, so slowing becomes LEFT. A one-frame tap never
            // gets past 0 and causes no slowing.
            if (previous.moveLeftCounter > moveLeftCounter) {
                slowing = Direction.LEFT;
            } else if (previous.moveRightCounter > moveRightCounter) {
                slowing = Direction.RIGHT;
            }
        }

        // Cursor movement phase updates
        if (mode == Mode.EDIT) {
            // resetStatus clears moving each frame, so releasing the keys resets the phase on the
            // next commit.
            if (!moving) {
                cursorMoveDuration = 0;
                cursorMovePhase = 0;
            } else {
                // The duration is tested before it grows, so the first held frame stays in phase
                // 0. At about 60 frames a second, phase 1 comes on the second frame, phase 2 after
                // about a tenth of a second, and phase 3 after half a second.
                if (cursorMoveDuration > 0.5f) {
                    cursorMovePhase = 3;
                } else if (cursorMoveDuration > 0.1f) {
                    cursorMovePhase = 2;
                } else if (cursorMoveDuration > 0) {
                    cursorMovePhase = 1;
                }

                // Uses libGDX's time for the last frame in seconds, so the phase timing does not
                // depend on frame rate.
                cursorMoveDuration += Gdx.graphics.getDeltaTime();
            }
        }
    }

    public void beginJump() {
        // Cannot jump in water until waiting out the landing lag, UNLESS
        // previous action was a jump
        // Cannot jump while aiming.
        // Cannot start or continue jump once falling has started, unless was just jumping
        if ((!swimming || (swimming && previous.isJumping())
                || (swimming && landFrame >= LAND_FRAMES)) && !isAiming() &&
                (!falling || jumpFrame == 0 || (jumpFrame < JUMP_FRAMES &&
                        previous.isJumping()))) {
            // Example: after a finished jump the player is falling with jumpFrame 10, which is
            // neither 0 nor below JUMP_FRAMES, so the request is ignored until land, swim or climb
            // frees jumpFrame.
            jumping = true;
            climbing = false;
            climbDirection = Direction.NONE;
            latching = Direction.NONE;
        }
    }

    // Melee is only begun if not falling or jumping, or if type is aerial
    public void beginMelee(MeleeType type) {
        // A melee already running is never restarted, and the counter begins at 0 for the DASH
        // phase.
        if (meleePhase == ActionPhase.NONE && (!isAirbourne() || type == MeleeType.AERIAL)) {
            moving = true;
            meleePhase = ActionPhase.DASH;
            meleeType = type;
            actionCounter = 0;
        }
    }

    /**
     * The phase checks are not exclusive, so the call that ends one phase also counts the first
     * frame of the next. Counting the commit of the frame the melee began, DASH covers commits 1
     * to 10, DEACCEL 11 to 30 and RECOVERY 31 to 54, and the melee returns to NONE on commit 55.
     */
    public void updateMelee() {
        if (meleePhase == ActionPhase.DASH) {
            if (actionCounter < MELEE_DASH_FRAMES) {
                moving = true;
                actionCounter++;
            } else {
                meleePhase = ActionPhase.DEACCEL;
                actionCounter = 0;
            }
        }
        if (meleePhase == ActionPhase.DEACCEL) {
            if (actionCounter < MELEE_DEACCEL_FRAMES) {
                moving = true;
                actionCounter++;
            } else {
                meleePhase = ActionPhase.RECOVERY;
                actionCounter = 0;
            }
        }
        // Recovery does not set moving, so after resetStatus the player stands still until the
        // phase ends.
        if (meleePhase == ActionPhase.RECOVERY) {
            if (actionCounter < MELEE_RECOVERY_FRAMES) {
                actionCounter++;
            } else {
                meleePhase = ActionPhase.NONE;
                meleeType = null;
            }
        }
    }

    /**
     * A roll can begin only on the ground, not while jumping or falling.
     */
    public void beginRoll() {
        if (rollPhase == ActionPhase.NONE && !isAirbourne()) {
            moving = true;
            rollPhase = ActionPhase.DASH;
            actionCounter = 0;
        }
    }

    /**
     * Uses the same carry-over between phases as updateMelee: DASH covers commits 1 to 6, DEACCEL
     * 7 to 30 and RECOVERY 31 to 54, and the roll ends on commit 55.
     */
    public void updateRoll() {
        if (rollPhase == ActionPhase.DASH) {
            if (actionCounter < ROLL_DASH_FRAMES) {
                moving = true;
                actionCounter++;
            } else {
                rollPhase = ActionPhase.DEACCEL;
                actionCounter = 0;
            }
        }
        if (rollPhase == ActionPhase.DEACCEL) {
            if (actionCounter < ROLL_DEACCEL_FRAMES) {
                moving = true;
                actionCounter++;
            } else {
                rollPhase = ActionPhase.RECOVERY;
                actionCounter = 0;
            }
        }
        if (rollPhase == ActionPhase.RECOVERY) {
            if (actionCounter < ROLL_RECOVERY_FRAMES) {
                actionCounter++;
            } else {
                rollPhase = ActionPhase.NONE;
            }
        }
    }

    @Override
    public PlayerActionBuffer clone() {
        // The copy starts from the constructor's defaults and is then overwritten; jumpFrame,
        // landFrame, jumpMod, objectiveTaken and the cursor fields keep those defaults.
        PlayerActionBuffer clone = new PlayerActionBuffer(editData);
        clone.aiming = this.aiming;
        clone.crouching = this.isCrouching();
        clone.direction = this.getDirection();
        // Copies the effective isJumping value, so with the copy's jumpFrame at 0 the snapshot
        // reports the same jump state as the live object did.
        clone.jumping = this.isJumping();
        clone.dropping = this.isDropping();
        clone.falling = this.isFalling();
        clone.swimming = this.isSwimming();
        clone.climbing = this.isClimbing();
        clone.latching = this.getLatchDirection();
        clone.climbDirection = this.getClimbDirection();
        clone.moving = this.isMoving();
        clone.recovering = this.isRecovering();
        clone.pushing = this.isPushing();
        clone.behindCover = this.isBehindCover();
        clone.firing = this.isFiring();
        clone.throwingGrenade = this.isThrowingGrenade();
        clone.grenadesLeft = this.getGrenadesLeft();
        clone.displayingGrenades = this.isDisplayingGrenades();
        clone.displayGrenadeFrame = this.displayGrenadeFrame;
        clone.dryFired = this.hasDryFired();
        clone.reloading = this.isReloading();
        clone.reloadFrame = this.reloadFrame;
        clone.rollPhase = this.getRollPhase();
        clone.meleePhase = this.getMeleePhase();
        clone.meleeType = this.getMeleeType();
        clone.actionCounter = this.actionCounter;
        clone.moveLeftCounter = this.moveLeftCounter;
        clone.moveRightCounter = this.moveRightCounter;
        clone.slowing = this.slowing;
        clone.dead = this.isDead();
        clone.mode = this.getMode();
        clone.paintingTile = this.isPaintingTile();
        clone.darkeningBackground = this.isDarkeningBackground();
        clone.placingTile = this.isPlacingTile();
        clone.deletingTile = this.isDeletingTile();
        clone.changingTile = this.isChangingTile();

        return clone;
    }
}
