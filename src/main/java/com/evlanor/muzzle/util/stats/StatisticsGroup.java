package com.evlanor.muzzle.util.stats;

import com.badlogic.gdx.utils.XmlReader;

/**
 * A named set of statistics that Statistics handles as one unit. Its name is used as its XML
 * element name, so loadFrom has to read back whatever saveToElement writes into that element.
 */
public interface StatisticsGroup {

    /**
     * Used to retrieve the objects encapsulating the statistics-related data.
     *
     * @return An array of Statistic required to manage the group.
     */
    Statistic[] getAll();

    /**
     * Used to update group, and its components.
     *
     * @param statistic The statistic to log.
     * @param source An object relevant as the source of the event, if needed.
     * @param params Params to pass to each statistic, if required.
     */
    void log(StatisticType statistic, Object source, Object ...params);

    /**
     *
     * @return The name of the group. Not the same as its label.
     */
    String getName();

    /**
     * Maybe same as name, but might differ.
     *
     * @return Label to use in UI.
     */
    String getLabel();

    /**
     * Extracts the statistic values from the given Element.
     *
     * @param element The Element to read from.
     */
    void loadFrom(XmlReader.Element element);

    /**
     * Serializes the statistics into an Element.
     *
     * @param element The Element to serialize into.
     * @return The Element for further tampering, if needed.
     */
    XmlReader.Element saveToElement(XmlReader.Element element);
}
