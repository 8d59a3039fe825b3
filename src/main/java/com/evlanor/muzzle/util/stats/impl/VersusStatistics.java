/*
 * Builds a group for Versus play: time, habitats played, characters, movement, attacks, player
 * kills, suicides, minion kills and tiles destroyed.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * Versus play. Every kill here is also a killed-by, so only PLAYERS_KILLED is kept.
 */
public class VersusStatistics extends AbstractStatisticsGroup {

    public VersusStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIME_PLAYED, HABITATS_PLAYED, TIMES_PLAYED_AS, JUMP, DASH, BULLETS_FIRED,
                GRENADES_THROWN, MELEE_ATTACKS, PLAYERS_KILLED, SUICIDES, MINIONS_KILLED, TILES_DESTROYED);
    }
}
