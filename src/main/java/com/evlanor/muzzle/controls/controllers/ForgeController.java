/*
 * Supplies default input tables for gamepads reported under three device names, and switches
 * layout on the ouyaEverywhere flag. The constructor hands the names and the flag to
 * ControllerMapping and keeps its own copy, which usesZAxisTriggers reads; the two generate
 * methods read the flag they are passed instead. generateButtonDefaults and generateAxisDefaults
 * each build a fresh ObjectMap, filling most entries through the inherited generateEntry and, in
 * the flag-on branch, putting trigger and shoulder entries directly. newInstance builds another
 * mapping for a given flag value.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class ForgeController extends ControllerMapping {

    /**
     * Copy of the constructor flag; only usesZAxisTriggers reads it, because each generate method
     * has a parameter of the same name that hides this field.
     */
    private boolean ouyaEverywhere;

    public ForgeController(boolean ouyaEverywhere) {
        super(new String[]{"Razer Serval",
                "Controller (Razer Serval for PC)",
                "ASUS Gamepad"},
                ouyaEverywhere);
        this.ouyaEverywhere = ouyaEverywhere;
    }

    /**
     * Z-axis triggers are reported only when the flag is off; with it on, generateAxisDefaults
     * gives the two triggers separate keys.
     */
    @Override
    public boolean usesZAxisTriggers() {
        return !ouyaEverywhere;
    }

    @Override
    public boolean usesAnalogueTriggers(){
        return true;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // A, B, X, Y
        generateEntry(defaults, 0, 96, "buttonA", ouyaEverywhere);
        generateEntry(defaults, 2, 99, "buttonX", ouyaEverywhere);
        generateEntry(defaults, 3, 100, "buttonY", ouyaEverywhere);
        generateEntry(defaults, 1, 97, "buttonB", ouyaEverywhere);

        //Menu
        generateEntry(defaults, 7, 82, "buttonMenu", ouyaEverywhere);

        // shoulder buttons and triggers are mapped directly as keys
        if(ouyaEverywhere){
            // With the flag on, these entries bypass generateEntry and match OuyaController's
            // shoulder and trigger entries key for key, so key 102 holds 104/buttonL1 and key 104
            // holds 102/buttonL2; the codes cross between L1 and L2 and between R1 and R2.
            defaults.put(102, new ButtonMap(104, "buttonL1"));
            defaults.put(103, new ButtonMap(105, "buttonR1"));

            defaults.put(104, new ButtonMap(102, "buttonL2"));
            defaults.put(105, new ButtonMap(103, "buttonR2"));
        } else {
            // Without the flag, L1 and R1 use raw buttons 4 and 5, while the triggers pass 102 and
            // 103 as both raw and paired code.
            generateEntry(defaults, 4, 104, "buttonL1", ouyaEverywhere);
            generateEntry(defaults, 5, 105, "buttonR1", ouyaEverywhere);

            //L2 and R2
            generateEntry(defaults, 102, 102, "buttonL2", ouyaEverywhere);
            generateEntry(defaults, 103, 103, "buttonR2", ouyaEverywhere);
        }

        //Stick buttons
        generateEntry(defaults, 8, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 9, 107, "buttonStickR", ouyaEverywhere);

        //Direction buttons
        generateEntry(defaults, 21, 21, "keyLeft", ouyaEverywhere);
        generateEntry(defaults, 22, 22, "keyRight", ouyaEverywhere);
        generateEntry(defaults, 19, 19, "keyUp", ouyaEverywhere);
        generateEntry(defaults, 20, 20, "keyDown", ouyaEverywhere);

        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Joysticks come as axis

        //Left joystick
        generateEntry(defaults, 1, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 0, 1, "buttonStickL", ouyaEverywhere);

        //Right Joystick
        generateEntry(defaults, 3, 3, "buttonStickR", ouyaEverywhere);
        generateEntry(defaults, 2, 4, "buttonStickR", ouyaEverywhere);

        // the triggers are actually axis
        if(ouyaEverywhere){
            // Flag on: the triggers get distinct keys 6 and 4, with the paired codes 2 and 5 that
            // OuyaController also uses for its trigger axes.
            defaults.put(6, new ButtonMap(2, "buttonL2"));
            defaults.put(4, new ButtonMap(5, "buttonR2"));
        } else {
            //L2 and R2
            generateEntry(defaults, 4, 2, "buttonL2", ouyaEverywhere);
            generateEntry(defaults, 4, 5, "buttonR2", ouyaEverywhere);
        }

        return defaults;
    }

    /**
     * Returns a new mapping for the given flag and leaves this one as it is, since the field is
     * set only in the constructor.
     */
    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new ForgeController(ouyaEverywhere);
    }
}
