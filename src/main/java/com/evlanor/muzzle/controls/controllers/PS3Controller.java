/*
 * Supplies default tables for devices reporting either of two PLAYSTATION(R)3 names; every entry
 * goes through the inherited generateEntry with the flag taken from the call. Raw codes differ
 * from the paired codes throughout, so the second argument carries the code the other mappings
 * agree on, such as 82 for buttonMenu. The class overrides neither usesZAxisTriggers nor
 * usesAnalogueTriggers, so both answers come from ControllerMapping.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class PS3Controller extends ControllerMapping {

    public PS3Controller(boolean ouyaEverywhere){
        super(new String[]{"Sony PLAYSTATION(R)3 Controller",
            "PLAYSTATION(R)3 Controller"}, ouyaEverywhere);
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // The face buttons are raw 12 to 15, listed in the 96, 99, 100, 97 order the other
        // mappings use.
        generateEntry(defaults, 14, 96, "buttonBlue", ouyaEverywhere);
        generateEntry(defaults, 15, 99, "buttonPink", ouyaEverywhere);
        generateEntry(defaults, 12, 100, "buttonGreen", ouyaEverywhere);
        generateEntry(defaults, 13, 97, "buttonRed", ouyaEverywhere);




        // shoulder buttons
        generateEntry(defaults, 10, 104, "buttonL1", ouyaEverywhere);
        generateEntry(defaults, 11, 105, "buttonR1", ouyaEverywhere);

        //Menu
        generateEntry(defaults, 16, 82, "buttonMenu", ouyaEverywhere);

        // the triggers are keys instead of axis
        generateEntry(defaults, 8, 102, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 9, 103, "buttonR2", ouyaEverywhere);

        //Stick buttons
        generateEntry(defaults, 1, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 2, 107, "buttonStickR", ouyaEverywhere);

        //Direction buttons
        generateEntry(defaults, 7, 21, "keyLeft", ouyaEverywhere);
        generateEntry(defaults, 5, 22, "keyRight", ouyaEverywhere);
        generateEntry(defaults, 4, 19, "keyUp", ouyaEverywhere);
        generateEntry(defaults, 6, 20, "keyDown", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Joysticks come as axis
        generateEntry(defaults, 0, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 1, 1, "buttonStickL", ouyaEverywhere);
        // Right-stick raw axes 2 and 3 pair with 3 and 4, each one below its paired code.
        generateEntry(defaults, 2, 3, "buttonStickR", ouyaEverywhere);
        generateEntry(defaults, 3, 4, "buttonStickR", ouyaEverywhere);


        // the triggers are actually axis
        generateEntry(defaults, 4, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 5, 5, "buttonR2", ouyaEverywhere);

        return defaults;
    }

    /**
     * Passes the flag through, unlike the keyboard and OUYA mappings.
     */
    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new PS3Controller(ouyaEverywhere);
    }
}
