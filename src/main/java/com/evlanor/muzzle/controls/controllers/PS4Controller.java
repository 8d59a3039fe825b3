/*
 * Defines default tables for pads named Wireless Controller, with or without the maker prefix;
 * every entry goes through generateEntry with the flag from the call. It reports analogue
 * triggers, and each trigger has both a button entry (codes 102 and 103) and an axis entry. Raw
 * codes are laid out differently from PS3Controller: face buttons run 0 to 3, the d-pad uses 19 to
 * 22 and the stick axes come in reverse order.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class PS4Controller extends ControllerMapping {

    public PS4Controller(boolean ouyaEverywhere){
        super(new String[]{"Wireless Controller",
                "Sony Computer Entertainment Wireless Controller"}, ouyaEverywhere);
    }

    /**
     * Answers true whatever the flag, unlike ForgeController's flag-dependent usesZAxisTriggers.
     */
    @Override
    public boolean usesAnalogueTriggers(){
        return true;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // Raw 1 pairs with 96 and raw 0 with 99, so raw order and paired order differ.
        generateEntry(defaults, 1, 96, "buttonBlue", ouyaEverywhere);
        generateEntry(defaults, 0, 99, "buttonPink", ouyaEverywhere);
        generateEntry(defaults, 3, 100, "buttonGreen", ouyaEverywhere);
        generateEntry(defaults, 2, 97, "buttonRed", ouyaEverywhere);




        // shoulder buttons
        generateEntry(defaults, 4, 104, "buttonL1", ouyaEverywhere);
        generateEntry(defaults, 5, 105, "buttonR1", ouyaEverywhere);

        //Menu
        generateEntry(defaults, 9, 82, "buttonMenu", ouyaEverywhere);

        // the triggers are keys instead of axis
        generateEntry(defaults, 102, 102, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 103, 103, "buttonR2", ouyaEverywhere);

        //Stick buttons
        generateEntry(defaults, 10, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 11, 107, "buttonStickR", ouyaEverywhere);

        //Direction buttons
        generateEntry(defaults, 19, 21, "keyLeft", ouyaEverywhere);
        generateEntry(defaults, 20, 22, "keyRight", ouyaEverywhere);
        generateEntry(defaults, 21, 19, "keyUp", ouyaEverywhere);
        generateEntry(defaults, 22, 20, "keyDown", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Joysticks come as axis
        generateEntry(defaults, 3, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 2, 1, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 1, 3, "buttonStickR", ouyaEverywhere);
        generateEntry(defaults, 0, 4, "buttonStickR", ouyaEverywhere);


        // the triggers are actually axis
        generateEntry(defaults, 5, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 4, 5, "buttonR2", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new PS4Controller(ouyaEverywhere);
    }
}
