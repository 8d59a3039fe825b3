package com.evlanor.muzzle.util.stats;

/**
 * The key passed to Statistics.log. It names what an event updates, and the same key is handed to
 * every group the event reaches.
 */
public enum StatisticType {
    /** How many different habitats (level scenarios) have been started, excluding campaign, sandbox, and tutorials. */
    HABITATS_PLAYED,
    /** How long the player has spent playing the game in total (via number of frames passed). */
    TIME_PLAYED,
    /** Number of times player has completed Arcade Mode. */
    TIMES_COMPLETED_ARCADE,
    /** Number of times players have jumped. */
    JUMP,
    /** Number of times players have dashed. */
    DASH,
    /** All bullets (from all guns) fired by players (excluding those fired from the minion cannon). */
    BULLETS_FIRED,
    /** All grenades thrown by players (excluding those fired from the minion cannon). */
    GRENADES_THROWN,
    /** All melee attacks performed by players (excluding melee-type minions). */
    MELEE_ATTACKS,
    /** Individual count of times played (in campaign, sandbox, tutorial, and Arcade). */
    TIMES_PLAYED_AS,
    /** Times killed by a hazard (via collision with an enemy, or one of their coincident weapons, or an environmental
     * hazard such as spikes). */
    HAZARDS,
    /** Times reset via death (command or nearly drowned). */
    SUICIDES,
    /** Total players actually hit with attacks. Not incidental damage (e.g., same grenade exploding more than once). */
    PLAYERS_KILLED,
    /** Total times player was killed by an enemy player (not via minions). */
    PLAYERS_KILLED_BY,
    /** Minions killed by player. */
    MINIONS_KILLED,
    /** Tiles destroyed by player via bullets or grenades. */
    TILES_DESTROYED,
    /** Editor tiles placed. */
    TILES_PLACED,
    /** Editor tiles deleted. */
    TILES_DELETED;

    /**
     * Ways a player can be killed. The name is not unique: GRENADE_DIRECT and GRENADE_EXPLOSION
     * both use "Grenade", so only the label tells them apart.
     */
    public enum KilledBy {
        GUNSHOT("Gunshot", "Gunshot"),
        GRENADE_DIRECT("Grenade", "Grenade (direct)"),
        GRENADE_EXPLOSION("Grenade", "Grenade (explosion)"),
        MELEE_JAB("MeleeJab", "Melee (jab)"),
        MELEE_UPPERCUT("MeleeUppercut", "Melee (uppercut)"),
        MELEE_AERIAL("MeleeAerial", "Melee (aerial)"),
        STOMP("Stomp", "Stomp attack");

        /**
         * This field is separate from the enum's name() method. For example, GUNSHOT.name is
         * "Gunshot" while GUNSHOT.name() is "GUNSHOT".
         */
        public final String name;
        public final String label;

        KilledBy(String name, String label) {
            this.name = name;
            this.label = label;
        }

        /**
         * Builds a new array in declaration order on each call. The list is written by hand, so
         * any new constant must be added here too.
         */
        public static KilledBy[] getAll() {
            return new KilledBy[]{GUNSHOT, GRENADE_DIRECT, GRENADE_EXPLOSION, MELEE_JAB, MELEE_UPPERCUT, MELEE_AERIAL,
                    STOMP};
        }
    }
}
