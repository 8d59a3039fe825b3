/*
 * Changes the step to the caller's millisecond count and the display to hours, minutes and
 * seconds.
 */
package com.evlanor.muzzle.util.stats.impl.primitive;

import com.evlanor.muzzle.util.stats.StatisticType;

/**
 * Milliseconds of play. Each event adds the Long milliseconds passed as its source, and the total
 * is shown as h:mm:ss.
 */
public class TimeStat extends CountStat {

    public TimeStat(StatisticType type) {
        super(type);
    }

    @Override
    protected long amount(Object source) {
        // The source must be a Long, or the cast throws.
        return (Long) source;
    }

    @Override
    public String getStringValue() {
        // Milliseconds below a whole second are dropped: 3723500 ms becomes 3723 s, shown as
        // 1:02:03. Hours are not wrapped.
        long seconds = value / 1000;
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
