/*
 * Builds a group for the editor: play time, movement, attacks and the three tile counts, with no
 * kills, completions or characters.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * The habitat editor, including what players do after switching to play mode there.
 */
public class EditStatistics extends AbstractStatisticsGroup {

    public EditStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIME_PLAYED, JUMP, DASH, BULLETS_FIRED, GRENADES_THROWN, MELEE_ATTACKS,
                TILES_DESTROYED, TILES_PLACED, TILES_DELETED);
    }
}
