/*
 * Builds a group over nearly every type and checks the current game mode before logging
 * HABITATS_PLAYED.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.util.stats.StatisticType;

import static com.evlanor.muzzle.util.stats.StatisticType.*;

/**
 * Everything logged anywhere. Every kill here is also a killed-by, so only PLAYERS_KILLED is kept.
 */
public class GlobalStatistics extends AbstractStatisticsGroup {
    /**
     * Kept only so that log can read the current screen's game mode.
     */
    private final MuzzleToMuzzle game;

    public GlobalStatistics(MuzzleToMuzzle game, String name, String label) {
        super(name, label, TIME_PLAYED, HABITATS_PLAYED, TIMES_COMPLETED_ARCADE, TIMES_PLAYED_AS, JUMP, DASH,
                BULLETS_FIRED, GRENADES_THROWN, MELEE_ATTACKS, PLAYERS_KILLED, SUICIDES, MINIONS_KILLED,
                TILES_DESTROYED, TILES_PLACED, TILES_DELETED);
        this.game = game;
    }

    /**
     * Habitats count only in Versus: the tutorial and Arcade's campaign run as ARCADE, and the
     * sandbox as EDIT.
     */
    @Override
    public void log(StatisticType statistic, Object source, Object... params) {
        // Any other statistic passes through without the screen being read; for HABITATS_PLAYED
        // the cast requires the current screen to be a GameScreen.
        if (statistic != HABITATS_PLAYED || ((GameScreen) game.getScreen()).getGameMode() == GameMode.VERSUS) {
            super.log(statistic, source, params);
        }
    }
}
