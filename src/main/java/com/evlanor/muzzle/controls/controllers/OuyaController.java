/*
 * Gives default tables for the device named OUYA Game Controller, whose raw codes are largely the
 * paired codes themselves. The constructor passes that one name with the flag false, and
 * newInstance ignores its argument. Buttons and stick axes are written with direct ObjectMap.put
 * calls, key first and ButtonMap second. Only the two trigger axes go through the inherited
 * generateEntry with the flag passed in.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class OuyaController extends ControllerMapping {

    public OuyaController() {
        super(new String[]{"OUYA Game Controller"},
                false);
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // A, B, X, Y
        defaults.put(96, new ButtonMap(96, "buttonGreen"));
        defaults.put(99, new ButtonMap(99, "buttonBlue"));
        defaults.put(100, new ButtonMap(100, "buttonYellow"));
        defaults.put(97, new ButtonMap(97, "buttonRed"));

        // shoulder buttons
        defaults.put(102, new ButtonMap(104, "buttonL1"));
        defaults.put(103, new ButtonMap(105, "buttonR1"));

        //OUYA Menu
        defaults.put(82, new ButtonMap(82, "buttonMenu"));

        // the triggers are keys instead of axis
        defaults.put(104, new ButtonMap(102, "buttonL2"));
        defaults.put(105, new ButtonMap(103, "buttonR2"));

        //Stick buttons
        defaults.put(106, new ButtonMap(106, "buttonStickL"));
        defaults.put(107, new ButtonMap(107, "buttonStickR"));

        //Direction buttons
        defaults.put(21, new ButtonMap(21, "keyLeft"));
        defaults.put(22, new ButtonMap(22, "keyRight"));
        defaults.put(19, new ButtonMap(19, "keyUp"));
        defaults.put(20, new ButtonMap(20, "keyDown"));

        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Joysticks come as axis

        //Left joystick
        defaults.put(0, new ButtonMap(0, "buttonStickL"));
        defaults.put(1, new ButtonMap(1, "buttonStickL"));

        //Right Joystick
        defaults.put(3, new ButtonMap(3, "buttonStickR"));
        defaults.put(4, new ButtonMap(4, "buttonStickR"));


        // the triggers are actually axis
        generateEntry(defaults, 2, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 5, 5, "buttonR2", ouyaEverywhere);
        return defaults;
    }

    /**
     * Returns a fresh OuyaController whatever the argument is.
     */
    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new OuyaController();
    }
}
