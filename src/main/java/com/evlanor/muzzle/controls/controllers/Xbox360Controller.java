/*
 * Holds the default tables for pads reporting any of eight Xbox 360 device names, and forwards the
 * constructor flag to ControllerMapping. It answers true to usesZAxisTriggers for every flag
 * value, and generateAxisDefaults gives both triggers raw axis 4. Each entry goes through
 * generateEntry with the flag from the call. newInstance builds a new mapping for another flag
 * value.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class Xbox360Controller extends ControllerMapping {

    public Xbox360Controller(boolean ouyaEverywhere){
        // Spellings differ in case and word order, so both Controller (XBOX 360 For Windows) and
        // XBOX 360 For Windows (Controller) are listed.
        super(new String[]{"Controller (Gamepad for Xbox 360)",
            "Controller (XBOX 360 For Windows)",
            "Controller (Xbox 360 Wireless Receiver for Windows)",
                "Controller (Xbox wireless receiver for windows)",
            "XBOX 360 For Windows (Controller)",
            "Xbox 360 Wireless Receiver",
            "Xbox Receiver for Windows (Wireless Controller)",
                "Xbox wireless receiver for windows (Controller)"}, ouyaEverywhere);
    }

    /**
     * Always true, whatever flag the instance was built with, unlike ForgeController.
     */
    @Override
    public boolean usesZAxisTriggers() {
        return true;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere){
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();
        // The face buttons follow raw order 0, 2, 3, 1 against paired 96, 99, 100, 97, so raw 2
        // gives buttonBlue.
        generateEntry(defaults, 0, 96, "buttonGreen", ouyaEverywhere);
        generateEntry(defaults, 2, 99, "buttonBlue", ouyaEverywhere);
        generateEntry(defaults, 3, 100, "buttonYellow", ouyaEverywhere);
        generateEntry(defaults, 1, 97, "buttonRed", ouyaEverywhere);




        // shoulder buttons
        generateEntry(defaults, 4, 104, "buttonL1", ouyaEverywhere);
        generateEntry(defaults, 5, 105, "buttonR1", ouyaEverywhere);

        //Menu
        generateEntry(defaults, 7, 82, "buttonMenu", ouyaEverywhere);

        // the triggers are keys instead of axis
        generateEntry(defaults, 102, 102, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 103, 103, "buttonR2", ouyaEverywhere);

        //Stick buttons
        generateEntry(defaults, 8, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 9, 107, "buttonStickR", ouyaEverywhere);

        //Direction buttons
        generateEntry(defaults, 19, 21, "keyLeft", ouyaEverywhere);
        generateEntry(defaults, 20, 22, "keyRight", ouyaEverywhere);
        generateEntry(defaults, 21, 19, "keyUp", ouyaEverywhere);
        generateEntry(defaults, 22, 20, "keyDown", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere){
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Joysticks come as axis
        generateEntry(defaults, 1, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 0, 1, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 3, 3, "buttonStickR", ouyaEverywhere);
        generateEntry(defaults, 2, 4, "buttonStickR", ouyaEverywhere);

        // both triggers share axis 4
        generateEntry(defaults, 4, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 4, 5, "buttonR2", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new Xbox360Controller(ouyaEverywhere);
    }
}
