/*
 * Builds a group for one character, tracking kills in both directions and tile work but no play
 * time, and swaps the keyed TIMES_PLAYED_AS for a plain count.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.stats.StatisticType;
import com.evlanor.muzzle.util.stats.impl.primitive.CountStat;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * What players did as one character. Only events whose source is a Player reach it.
 */
public class CharacterStatistics extends AbstractStatisticsGroup {

    public CharacterStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIMES_COMPLETED_ARCADE, TIMES_PLAYED_AS, JUMP, DASH, BULLETS_FIRED, GRENADES_THROWN,
                MELEE_ATTACKS, PLAYERS_KILLED, PLAYERS_KILLED_BY, SUICIDES, MINIONS_KILLED, TILES_DESTROYED,
                TILES_PLACED, TILES_DELETED);
    }

    /**
     * The character played is always this group's own, so TIMES_PLAYED_AS is a plain count.
     */
    @Override
    protected CountStat create(StatisticType type) {
        // Every other type goes to the base create, so PLAYERS_KILLED and PLAYERS_KILLED_BY are
        // still broken down by cause of death.
        return type == TIMES_PLAYED_AS ? new CountStat(type) : super.create(type);
    }
}
