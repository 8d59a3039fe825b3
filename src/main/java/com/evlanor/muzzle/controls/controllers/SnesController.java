/*
 * Sets default tables for a device named SNES, routing every entry through generateEntry with the
 * flag passed in and forwarding the constructor flag to ControllerMapping. Button entries pair raw
 * button numbers with the shared codes, while axis entries keep axis numbers unchanged.
 * newInstance returns a fresh SnesController built with the given flag.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class SnesController extends ControllerMapping {

    public SnesController(boolean ouyaEverywhere) {
        super(new String[]{"SNES"}, ouyaEverywhere);
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // A, B, X, Y
        generateEntry(defaults, 1, 96, "buttonYellow", ouyaEverywhere);
        generateEntry(defaults, 0, 99, "buttonGreen", ouyaEverywhere);
        generateEntry(defaults, 3, 100, "buttonBlue", ouyaEverywhere);
        generateEntry(defaults, 5, 97, "buttonRed", ouyaEverywhere);

        //Menu
        generateEntry(defaults, 4, 82, "buttonMenu", ouyaEverywhere);

        // shoulder buttons
        generateEntry(defaults, 6, 102, "buttonL1", ouyaEverywhere);
        generateEntry(defaults, 7, 103, "buttonR1", ouyaEverywhere);

        // the triggers are keys instead of axis
        generateEntry(defaults, 8, 104, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 9, 105, "buttonR2", ouyaEverywhere);

        //Stick buttons
        generateEntry(defaults, 106, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 107, 107, "buttonStickR", ouyaEverywhere);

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

        //Left joystick
        generateEntry(defaults, 0, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 1, 1, "buttonStickL", ouyaEverywhere);

        //Right Joystick
        generateEntry(defaults, 3, 3, "buttonStickR", ouyaEverywhere);
        generateEntry(defaults, 4, 4, "buttonStickR", ouyaEverywhere);



        //L2 and R2
        generateEntry(defaults, 2, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 5, 5, "buttonR2", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere){
        return new SnesController(ouyaEverywhere);
    }
}
