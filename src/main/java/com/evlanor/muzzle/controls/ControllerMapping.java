/*
 * Translates one gamepad model's raw button and axis codes into Ouya codes, and Ouya codes back
 * into raw codes and texture region names. Each subclass supplies its default tables, which the
 * constructor loads twice: once as the editable live tables and once as reference defaults.
 * Forward lookups are direct map gets keyed by raw code, while reverse lookups scan the values for
 * a matching ouyaCode and return the first hit. Rebinding edits only the live button table, and
 * resetToDefaults copies the reference defaults back into it. ERROR_CODE marks any lookup that
 * finds nothing.
 */
package com.evlanor.muzzle.controls;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.ObjectMap.Entry;

import java.util.Iterator;

public abstract class ControllerMapping
{
    // Controller names
    protected final String[] gamepadNames;

    // Mappings for the controllers and their defaults:
    protected final ObjectMap<Integer, ButtonMap> buttonMappings;
    /**
     * Read only by the default lookups and by resetToDefaults; nothing in this class writes to it
     * after construction.
     */
    protected final ObjectMap<Integer, ButtonMap> buttonDefaults;
    protected final ObjectMap<Integer, ButtonMap> axisMappings;
    protected final ObjectMap<Integer, ButtonMap> axisDefaults;

    private final boolean ouyaEverywhere;

    /**
     * Returned by every int lookup here that finds no match, and rendered as "--" by
     * getButtonCodeLabel.
     */
    public static final int ERROR_CODE = 9999;

    public ControllerMapping(final String[] gamepadNames, final boolean ouyaEverywhere)
    {
        this.gamepadNames = gamepadNames;
        // Live and default tables each come from their own generator call, so rebinding and
        // resetting touch buttonMappings and only read buttonDefaults.
        this.buttonMappings = generateButtonDefaults(ouyaEverywhere);
        this.buttonDefaults = generateButtonDefaults(ouyaEverywhere);

        this.axisMappings = generateAxisDefaults(ouyaEverywhere);
        this.axisDefaults = generateAxisDefaults(ouyaEverywhere);

        this.ouyaEverywhere = ouyaEverywhere;
    }

    public void generateEntry(ObjectMap<Integer, ButtonMap> targetMap, int forgeCode,
            int ouyaCode, String textureRegionName, boolean ouyaEverywhere)
    {
        // The key depends on the mode, but the stored value always carries the Ouya code; for
        // example forgeCode 10 with ouyaCode 20 is keyed 10 normally and 20 when ouyaEverywhere is
        // set.
        targetMap.put(ouyaEverywhere ? ouyaCode : forgeCode, new ButtonMap(ouyaCode,
                textureRegionName));
    }

    public abstract ObjectMap<Integer, ButtonMap> generateButtonDefaults(
            boolean ouyaEverywhere);

    public abstract ObjectMap<Integer, ButtonMap> generateAxisDefaults(
            boolean ouyaEverywhere);

    public boolean matchesController(Controller controller)
    {
        return matchesName(controller.getName());
    }

    /**
     * Case-insensitive exact match against any listed name; an empty list or a null name gives
     * false.
     */
    public boolean matchesName(String controllerName)
    {
        boolean toReturn = false;
        for (int i = 0; i < gamepadNames.length; i++)
        {
            if (gamepadNames[i].equalsIgnoreCase(controllerName))
            {
                toReturn = true;
                break;
            }
        }
        return toReturn;
    }

    public abstract ControllerMapping newInstance(boolean ouyaEverywhere);

    public boolean usesAnalogueTriggers()
    {
        return usesZAxisTriggers();
    }

    public boolean usesZAxisTriggers()
    {
        return false;
    }

    /**
     * Moves an Ouya button to a new raw code: with 20 bound to 10, rebinding to 12 removes key 10
     * and stores the default pair for 20 under key 12. An existing entry under forgeCode is
     * overwritten.
     */
    public void updateButtonMapping(int ouyaCode, int forgeCode)
    {
        int replace = fromOuyaButton(ouyaCode);
        if (replace != ERROR_CODE)
        {
            buttonMappings.remove(replace);
        }
        buttonMappings.put(forgeCode, getDefaultMap(ouyaCode));
    }

    public void resetToDefaults()
    {
        // Clearing first drops rebinds whose raw codes are absent from the defaults, which put
        // alone would leave behind.
        buttonMappings.clear();
        Iterator<Entry<Integer, ButtonMap>> iterator
                = buttonDefaults.entries().iterator();
        while (iterator.hasNext())
        {
            final Entry<Integer, ButtonMap> next = iterator.next();
            buttonMappings.put(next.key, next.value);
        }
    }

    public ObjectMap<Integer, ButtonMap> getButtonMap()
    {
        // Returns the live table itself, so changes made through it alter every later lookup.
        return buttonMappings;
    }

    public int toOuyaButton(int forgeCode)
    {
        return buttonMappings.containsKey(forgeCode)
                ? buttonMappings.get(forgeCode).ouyaCode : ERROR_CODE;
    }

    public int toDefaultOuyaButton(int forgeCode)
    {
        return buttonDefaults.containsKey(forgeCode)
                ? buttonDefaults.get(forgeCode).ouyaCode : ERROR_CODE;
    }

    /**
     * Linear scan of the live table; if several raw codes share this Ouya code, which one comes
     * back depends on ObjectMap iteration order.
     */
    public int fromOuyaButton(int ouyaCode)
    {
        int toReturn = ERROR_CODE;
        Iterator<Entry<Integer, ButtonMap>> iterator = buttonMappings.entries().iterator();
        while (iterator.hasNext())
        {
            final Entry<Integer, ButtonMap> next = iterator.next();
            if (next.value.ouyaCode == ouyaCode)
            {
                toReturn =  next.key;
                break;
            }
        }
        return toReturn;
    }

    public int toOuyaAxis(int forgeCode, float value)
    {
        int returnAxis = ERROR_CODE;

        // The trigger override below applies only when the raw axis is mapped to an Ouya trigger
        // axis; unmapped axes give ERROR_CODE.
        if (axisMappings.containsKey(forgeCode))
        {
            returnAxis = axisMappings.get(forgeCode).ouyaCode;

            // Ouya trigger axes: 2 is the left trigger, 5 the right one.
            if (returnAxis == 2 || returnAxis == 5)
            {
                if (!ouyaEverywhere && usesZAxisTriggers())
                {
                    System.out.println(value);

                    // Because of how triggers work on different controllers,
                    // right and left triggers are configured to both be mapped
                    // to the Z axis. So the magnitude of the axis is ignored
                    // and its sign is used instead. Negative value means left
                    // trigger, positive means right trigger.
                    if (value >= -1 && value <= 1)
                    {
                        if (value < 0)
                        {
                            returnAxis = 2;
                        }
                        else if (value > 0)
                        {
                            returnAxis = 5;
                        }
                    }
                }
            }
        }
        return returnAxis;
    }

    /**
     * Reverse of toOuyaAxis over the live axis table, without any trigger sign handling.
     */
    public int fromOuyaAxis(int ouyaCode)
    {
        int toReturn = ERROR_CODE;
        Iterator<Entry<Integer, ButtonMap>> iterator = axisMappings.entries().iterator();
        while (iterator.hasNext())
        {
            final Entry<Integer, ButtonMap> next = iterator.next();
            if (next.value.ouyaCode == ouyaCode)
            {
                toReturn =  next.key;
                break;
            }
        }
        return toReturn;
    }

    /**
     * Gives null when no default pair carries this Ouya code, which updateButtonMapping then
     * stores as the value.
     */
    public ButtonMap getDefaultMap(int ouyaCode)
    {
        ButtonMap toReturn = null;
        Iterator<Entry<Integer, ButtonMap>> iterator = buttonDefaults.entries().iterator();
        while (iterator.hasNext())
        {
            final Entry<Integer, ButtonMap> next = iterator.next();
            if (next.value.ouyaCode == ouyaCode)
            {
                toReturn =  next.value;
                break;
            }
        }
        return toReturn;
    }

    public ButtonMap getButtonMap(int ouyaCode)
    {
        ButtonMap toReturn = null;
        Iterator<Entry<Integer, ButtonMap>> iterator = buttonMappings.entries().iterator();
        while (iterator.hasNext())
        {
            final Entry<Integer, ButtonMap> next = iterator.next();
            if (next.value.ouyaCode == ouyaCode)
            {
                toReturn =  next.value;
                break;
            }
        }
        return toReturn;
    }

    /**
     * Uses the live table, so after a rebind the region comes from the default pair that
     * updateButtonMapping stored.
     */
    public String getTextureRegionName(int ouyaCode)
    {
        String toReturn = null;
        ButtonMap buttonMap = getButtonMap(ouyaCode);
        if (buttonMap != null)
        {
            toReturn = buttonMap.textureRegionName;
        }
        return toReturn;
    }

    public String getDefaultTextureRegionName(int ouyaCode)
    {
        String toReturn = null;
        ButtonMap defaultMap = getDefaultMap(ouyaCode);
        if (defaultMap != null)
        {
            toReturn = defaultMap.textureRegionName;
        }
        return toReturn;
    }

    /**
     * ERROR_CODE becomes "--" and any other code its decimal text, so 10 becomes "10".
     */
    public String getButtonCodeLabel(int forgeCode)
    {
        return forgeCode != ERROR_CODE ? "" + forgeCode : "--";
    }
}
