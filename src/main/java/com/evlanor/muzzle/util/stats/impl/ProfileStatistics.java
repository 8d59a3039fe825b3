/*
 * Builds a group for one profile, with the same types as CharacterStatistics but with
 * TIMES_PLAYED_AS kept broken down by character, and allows its name and label to change after it
 * is created.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * What one profile's player did. Only events whose source is a Player reach it.
 */
public class ProfileStatistics extends AbstractStatisticsGroup {

    public ProfileStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIMES_COMPLETED_ARCADE, TIMES_PLAYED_AS, JUMP, DASH, BULLETS_FIRED, GRENADES_THROWN,
                MELEE_ATTACKS, PLAYERS_KILLED, PLAYERS_KILLED_BY, SUICIDES, MINIONS_KILLED, TILES_DESTROYED,
                TILES_PLACED, TILES_DELETED);
    }

    /**
     * Follows a renamed profile, so that it is saved under its new name.
     */
    public void setName(String name, String label) {
        // Changes only the group's own name and label; its statistics and their values are left as
        // they are.
        this.name = name;
        this.label = label;
    }
}
