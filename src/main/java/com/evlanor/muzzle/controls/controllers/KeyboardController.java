/*
 * Maps keyboard keys onto the same paired codes the gamepad mappings use, so keys stand in for pad
 * buttons, and turns key codes into short display labels. The constructor registers the single
 * name Keyboard with the flag fixed at false, and newInstance ignores its argument, so each
 * keyboard mapping is built with that flag off. generateButtonDefaults pairs libGDX Input.Keys
 * constants with codes such as 96 and 82. generateAxisDefaults lists raw axis numbers, and
 * getButtonCodeLabel replaces the inherited label lookup with a chain of key checks.
 */
package com.evlanor.muzzle.controls.controllers;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;

public class KeyboardController extends ControllerMapping {

    public KeyboardController(){
        super(new String[]{ "Keyboard" }, false);
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateButtonDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        //Faux buttons
        generateEntry(defaults, Input.Keys.SPACE, 96, "keySpace", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.S, 99, "keyS", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.W, 100, "keyW", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.A, 97, "keyA", ouyaEverywhere);
        // F and E take 104 and 105, the codes the gamepad mappings pair with buttonL1 and
        // buttonR1.
        generateEntry(defaults, Input.Keys.F, 104, "keyF", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.E, 105, "keyE", ouyaEverywhere);

        //Escape button / menu
        generateEntry(defaults, Input.Keys.ESCAPE, 82, "keyEscape", ouyaEverywhere);

        //Shift
        generateEntry(defaults, Input.Keys.SHIFT_LEFT, 102, "keyShift", ouyaEverywhere);
        
        //D
        generateEntry(defaults, Input.Keys.D, 103, "keyD", ouyaEverywhere);

        //Stick buttons
        generateEntry(defaults, Input.Keys.TAB, 106, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.Q, 107, "buttonStickR", ouyaEverywhere);

        //Direction buttons
        generateEntry(defaults, Input.Keys.LEFT, 21, "keyLeft", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.RIGHT, 22, "keyRight", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.UP, 19, "keyUp", ouyaEverywhere);
        generateEntry(defaults, Input.Keys.DOWN, 20, "keyDown", ouyaEverywhere);
        return defaults;
    }

    @Override
    public ObjectMap<Integer, ButtonMap> generateAxisDefaults(boolean ouyaEverywhere) {
        ObjectMap<Integer, ButtonMap> defaults = new ObjectMap();

        // Axes 0, 1 and 3 all carry the buttonStickL label and axis 4 carries buttonStickR; each
        // raw axis pairs with the same number.
        generateEntry(defaults, 0, 0, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 1, 1, "buttonStickL", ouyaEverywhere);
        generateEntry(defaults, 3, 3, "buttonStickL", ouyaEverywhere);

        generateEntry(defaults, 4, 4, "buttonStickR", ouyaEverywhere);

        // the triggers are actually axis
        generateEntry(defaults, 2, 2, "buttonL2", ouyaEverywhere);
        generateEntry(defaults, 5, 5, "buttonR2", ouyaEverywhere);
        return defaults;
    }

    /**
     * The argument is dropped, so this mapping is built with the flag false whatever is asked for.
     */
    @Override
    public ControllerMapping newInstance(boolean ouyaEverywhere) {
        return new KeyboardController();
    }

    /**
     * The ternary chain is tested top to bottom and the first match wins; any code not listed
     * falls through to its decimal form, so every key code still gets a non-empty label.
     */
    @Override
    public String getButtonCodeLabel(int keyCode){
        // ERROR_CODE yields "--". The digit and letter ranges rely on libGDX keeping NUM_0..NUM_9
        // and A..Z as consecutive codes: NUM_7 gives "7", Keys.C gives 'A' + 2, that is "C", and
        // NUMPAD_4 gives "NUM 4".
        return keyCode == ERROR_CODE ? "--" :
                keyCode >= Input.Keys.NUM_0 && keyCode <= Input.Keys.NUM_9 ? Integer.toString(keyCode - Input.Keys.NUM_0) :
                keyCode == Input.Keys.STAR ? "*" :
                keyCode == Input.Keys.UP ? "UP" :
                keyCode == Input.Keys.DOWN ? "DOWN" :
                keyCode == Input.Keys.LEFT ? "LEFT" :
                keyCode == Input.Keys.RIGHT ? "RIGHT" :
                keyCode >= Input.Keys.A && keyCode <= Input.Keys.Z ? Character.toString((char) ('A' + (keyCode - Input.Keys.A))) :
                keyCode == Input.Keys.COMMA ? "," :
                keyCode == Input.Keys.PERIOD ? "." :
                keyCode == Input.Keys.ALT_LEFT ? "Alt" :
                keyCode == Input.Keys.SHIFT_LEFT ? "Left Shift" :
                keyCode == Input.Keys.SHIFT_RIGHT ? "Right Shift" :
                keyCode == Input.Keys.TAB ? "Tab" :
                keyCode == Input.Keys.SPACE ? "Space" :
                keyCode == Input.Keys.ENTER ? "Enter" :
                keyCode == Input.Keys.DEL ? "Backspace" :
                keyCode == Input.Keys.GRAVE ? "'" :
                keyCode == Input.Keys.MINUS ? "-" :
                keyCode == Input.Keys.EQUALS ? "+" :
                keyCode == Input.Keys.LEFT_BRACKET ? "[" :
                keyCode == Input.Keys.RIGHT_BRACKET ? "]" :
                keyCode == Input.Keys.BACKSLASH ? "\\" :
                keyCode == Input.Keys.SEMICOLON ? ";" :
                keyCode == Input.Keys.APOSTROPHE ? "#" :
                keyCode == Input.Keys.SLASH ? "/" :
                keyCode == Input.Keys.PLUS ? "+" :
                keyCode == Input.Keys.CONTROL_LEFT ? "Left Ctrl" :
                keyCode == Input.Keys.CONTROL_RIGHT ? "Right Ctrl" :
                keyCode == Input.Keys.ESCAPE ? "Escape" :
                keyCode >= Input.Keys.NUMPAD_0 && keyCode <= Input.Keys.NUMPAD_9 ? "NUM " + (keyCode - Input.Keys.NUMPAD_0) :
                Integer.toString(keyCode);
    }
}
