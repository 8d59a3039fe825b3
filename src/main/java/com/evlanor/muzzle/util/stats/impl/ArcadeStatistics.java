/*
 * Builds a group for arcade play: time, completions, characters played, movement, attacks and
 * minion kills, with no player-kill or tile statistics.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * Arcade play, which includes the tutorial.
 */
public class ArcadeStatistics extends AbstractStatisticsGroup {

    public ArcadeStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIME_PLAYED, TIMES_COMPLETED_ARCADE, TIMES_PLAYED_AS, JUMP, DASH, BULLETS_FIRED,
                GRENADES_THROWN, MELEE_ATTACKS, MINIONS_KILLED);
    }
}
