/*
 * Pairs each player animation constant with a region-name string, and exposes that string plus a
 * freshly built array of every constant.
 */
package com.evlanor.muzzle.game.actor.player;

/**
 * Provides an enumeration of player animations, each tied to the name of its atlas region.
 */
public enum PlayerAnimation {

    IDLE_LEFT("playerIdleLeft"),
    IDLE_RIGHT("playerIdleRight"),
    WALK_LEFT("playerWalkLeft"),
    WALK_RIGHT("playerWalkRight"),
    DUCK_LEFT("playerDuckLeft"),
    DUCK_RIGHT("playerDuckRight"),
    JUMP_LEFT("playerJumpLeft"),
    JUMP_RIGHT("playerJumpRight"),
    ROLL_LEFT("playerRollLeft"),
    ROLL_RIGHT("playerRollRight"),
    JAB_LEFT("playerJabLeft"),
    JAB_RIGHT("playerJabRight"),
    SARUKEN_LEFT("playerSarukenLeft"),
    SARUKEN_RIGHT("playerSarukenRight"),
    RECOVER_LEFT("playerRecoverLeft"),
    RECOVER_RIGHT("playerRecoverRight"),
    PUSH_LEFT("playerPushLeft"),
    PUSH_RIGHT("playerPushRight"),
    AIM_LEFT("playerAimLeft"),
    AIM_RIGHT("playerAimRight"),
    AIM_UP("playerAimUp"),
    AIM_UP_LEFT("playerAimUpLeft"),
    AIM_UP_RIGHT("playerAimUpRight"),
    AIM_DOWN_LEFT("playerAimDownLeft"),
    AIM_DOWN_RIGHT("playerAimDownRight"),
    /**
     * The airborne down-aim pair puts the direction before "AimDown", unlike the other aim names,
     * so lookups must use these strings exactly as written.
     */
    AIM_DOWN_AIR_LEFT("playerAirLeftAimDown"),
    AIM_DOWN_AIR_RIGHT("playerAirRightAimDown"),
    AIM_OVER_LEFT("playerAimOverLeft"),
    AIM_OVER_RIGHT("playerAimOverRight"),
    AIM_OVER_UP_LEFT("playerAimOverUpLeft"),
    AIM_OVER_UP_RIGHT("playerAimOverUpRight"),
    CORPSE_LEFT("playerCorpseLeft"),
    CORPSE_RIGHT("playerCorpseRight"),
    CORPSE_STOP_LEFT("playerCorpseStopLeft"),
    CORPSE_STOP_RIGHT("playerCorpseStopRight"),
    /**
     * CLIMB and EDIT are the only constants without a left/right pair, and EDIT's region name does
     * not follow its constant name.
     */
    CLIMB("playerClimb"),
    EDIT("playerCursor");

    private final String regionName;

    /**
     * The name is stored unchanged, with no null or format check, so a misspelled string only
     * surfaces when the region is looked up.
     */
    PlayerAnimation(String name) {
        regionName = name;
    }

    public String getRegionName() {
        return regionName;
    }

    /**
     * Returns a new array on each call, so callers can reorder or overwrite it freely; it holds
     * all 37 constants in declaration order, matching values().
     */
    public static PlayerAnimation[] getAll() {
        return new PlayerAnimation[]{
                IDLE_LEFT, IDLE_RIGHT,
                WALK_LEFT, WALK_RIGHT,
                DUCK_LEFT, DUCK_RIGHT,
                JUMP_LEFT, JUMP_RIGHT,
                ROLL_LEFT, ROLL_RIGHT,
                JAB_LEFT, JAB_RIGHT,
                SARUKEN_LEFT, SARUKEN_RIGHT,
                RECOVER_LEFT, RECOVER_RIGHT,
                PUSH_LEFT, PUSH_RIGHT,
                AIM_LEFT, AIM_RIGHT,
                AIM_UP,
                AIM_UP_LEFT, AIM_UP_RIGHT,
                AIM_DOWN_LEFT, AIM_DOWN_RIGHT,
                AIM_DOWN_AIR_LEFT, AIM_DOWN_AIR_RIGHT,
                AIM_OVER_LEFT, AIM_OVER_RIGHT,
                AIM_OVER_UP_LEFT, AIM_OVER_UP_RIGHT,
                CORPSE_LEFT, CORPSE_RIGHT,
                CORPSE_STOP_LEFT, CORPSE_STOP_RIGHT,
                CLIMB,
                EDIT
        };
    }
}
