/*
 * Keeps a long total that increment and decrement move by amount(source), which subclasses
 * override to change the step. The name and label are fixed at construction. save and load
 * round-trip the total through the value attribute, and load parses it with setValue.
 */
package com.evlanor.muzzle.util.stats.impl.primitive;

import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticType;

/**
 * A whole number that each logged event raises by one. It is saved as the raw number in a value
 * attribute.
 */
public class CountStat implements Statistic {
    private final StatisticType type;
    private final String name;
    private final String label;
    protected long value;

    public CountStat(StatisticType type, String name, String label) {
        this.type = type;
        this.name = name;
        this.label = label;
    }

    /**
     * Named by the type's name() and labelled by it in sentence case: BULLETS_FIRED is "Bullets fired".
     */
    public CountStat(StatisticType type) {
        this(type, type.name(), type.name().charAt(0) + type.name().substring(1).toLowerCase().replace('_', ' '));
    }

    /**
     * How much one event adds.
     */
    protected long amount(Object source) {
        return 1;
    }

    @Override
    public void increment(Object source, Object... args) {
        // The extra arguments are ignored here; MapStat uses them to pick its keys.
        value += amount(source);
    }

    @Override
    public void decrement(Object source, Object... args) {
        value -= amount(source);
    }

    /**
     * Takes the number or its text, as load reads it.
     */
    @Override
    public void setValue(Object value) {
        // Any text that is not a whole number throws NumberFormatException.
        this.value = Long.parseLong(value.toString());
    }

    @Override
    public String getStringValue() {
        return Long.toString(value);
    }

    @Override
    public StatisticType getType() {
        return type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLabel() {
        return label;
    }

    /**
     * Arcade completions are shown only while Arcade can be played.
     */
    @Override
    public boolean isVisible() {
        // Every other type is always visible.
        return type != StatisticType.TIMES_COMPLETED_ARCADE || MuzzleToMuzzle.ARCADE_ENABLED;
    }

    public void save(XmlReader.Element element) {
        element.setAttribute("value", Long.toString(value));
    }

    public void load(XmlReader.Element element) {
        setValue(element.getAttribute("value"));
    }
}
