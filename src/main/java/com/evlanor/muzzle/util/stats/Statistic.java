package com.evlanor.muzzle.util.stats;

/**
 * A single tracked value held in a StatisticsGroup. Numeric statistics change through increment
 * and decrement, which take the event source and optional arguments. Other values go through
 * setValue. Type and name are separate identifiers. The label is the text for the UI, and
 * isVisible decides whether it is shown there.
 */
public interface Statistic {

    /**
     * Performs an increment on the statistic. If relevant, it will also assume its value can be computed via the
     * arguments. If not, it will just set the incremented value; args will be ignored. This is intended to be used
     * for all non-boolean numbers.
     *
     * @param source The source of the update caused by the triggered event.
     * @param args The arguments. Cannot be set directly. Should be relevant to whatever logged the statistic. If
     *             none, leave blank.
     */
    void increment(Object source, Object ...args);

    /**
     * Performs a decrement on the statistic. If relevant, it will also assume its value can be computed via the
     * arguments. If not, it will just set the decremented value; args will be ignored. This is intended to be used
     * for all possibly negative non-boolean numbers.
     *
     * @param source The source of the update caused by the triggered event.
     * @param args The arguments. Cannot be set directly. Should be relevant to whatever logged the statistic. If
     *             none, leave blank.
     */
    void decrement(Object source, Object ...args);

    /**
     *
     * @param value An object to set as the return value. Whether it can be set depends on whether the statistic has
     *              different possible return values.
     */
    void setValue(Object value);

    /**
     *
     * @return A string representation of the statistic.
     */
    String getStringValue();

    /**
     *
     * @return The StatisticType used to identify the statistic. Not the same as its name().
     */
    StatisticType getType();

    /**
     *
     * @return The name of the statistic. Not the same as getType().
     */
    String getName();

    /**
     *
     * @return The statistic's label.
     */
    String getLabel();

    /**
     *
     * @return Whether the statistic should be displayed in the UI.
     */
    boolean isVisible();
}
