/*
 * Holds a fixed array of statistics, one for each type given to the constructor, each built by the
 * overridable create. log passes an event to every statistic of the matching type. loadFrom and
 * saveToElement walk the same array to read and write one child element per statistic, named by
 * that statistic's name. Subclasses choose the types and may override create.
 */
package com.evlanor.muzzle.util.stats.impl;

import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticType;
import com.evlanor.muzzle.util.stats.StatisticsGroup;
import com.evlanor.muzzle.util.stats.impl.primitive.CountStat;
import com.evlanor.muzzle.util.stats.impl.primitive.TimeStat;
import com.evlanor.muzzle.util.stats.impl.primitive.category.MapStat;

/**
 * Base of the groups, which differ only in the types they are built with. There is one statistic
 * per type, shown in the order given, and each is saved as a child element named by its name().
 */
public abstract class AbstractStatisticsGroup implements StatisticsGroup {
    protected String name;
    protected String label;
    private final CountStat[] statistics;

    protected AbstractStatisticsGroup(String name, String label, StatisticType... types) {
        this.name = name;
        this.label = label;
        statistics = new CountStat[types.length];
        for (int i = 0; i < types.length; i++) {
            // create is called from the constructor, so an override runs before the subclass's own
            // fields are assigned.
            statistics[i] = create(types[i]);
        }
    }

    /**
     * Called by the constructor for each type.
     */
    protected CountStat create(StatisticType type) {
        switch (type) {
            case TIME_PLAYED:
                return new TimeStat(type);
            case HABITATS_PLAYED:
            case TIMES_PLAYED_AS:
            case PLAYERS_KILLED:
            case PLAYERS_KILLED_BY:
                return new MapStat(type);
            default:
                return new CountStat(type);
        }
    }

    @Override
    public Statistic[] getAll() {
        // The live array is returned, not a copy.
        return statistics;
    }

    @Override
    public void log(StatisticType statistic, Object source, Object... params) {
        for (CountStat stat : statistics) {
            // A type that is not in this group is ignored, and every statistic of the given type
            // is raised.
            if (stat.getType() == statistic) stat.increment(source, params);
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void loadFrom(XmlReader.Element element) {
        for (CountStat stat : statistics) {
            XmlReader.Element child = element.getChildByName(stat.getName());
            // A missing child leaves that statistic at its starting value instead of failing.
            if (child != null) stat.load(child);
        }
    }

    @Override
    public XmlReader.Element saveToElement(XmlReader.Element element) {
        for (CountStat stat : statistics) {
            // The child is created with the group's element as its parent and then added, one per
            // statistic, in array order.
            XmlReader.Element child = new XmlReader.Element(stat.getName(), element);
            stat.save(child);
            element.addChild(child);
        }
        return element;
    }
}
