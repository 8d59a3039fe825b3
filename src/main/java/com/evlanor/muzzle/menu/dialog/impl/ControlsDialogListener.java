package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.controllers.mappings.Ouya;
import com.evlanor.muzzle.controls.ControlContext;

import java.util.HashMap;
import java.util.Map;

public class ControlsDialogListener {
    private final Map<ControlContext, Map<Integer, String>> buttonMap;
    private int mode;
    /**
     * The array order sets the cycle order for prev/next, and it is what the constructor's index
     * refers to: 0=MENU, 1=PLAY, 2=EDIT.
     */
    private final ControlContext[] MODES = new ControlContext[]{ControlContext.MENU, ControlContext.PLAY, ControlContext.EDIT};

    /**
     * Create a listener for the ControlsDialog. The contents of the dialog
     * will change depending on the current controls configuration mode.
     * @param initialMode The control context index to initially set the
     *                    dialog to.
     * @see com.evlanor.muzzle.controls.ControlContext
     */
    public ControlsDialogListener(int initialMode) {
        // initialMode must be 0 to 2. Otherwise getMode and getLabel throw
        // ArrayIndexOutOfBoundsException.
        this.mode = initialMode;
        this.buttonMap = new HashMap<ControlContext, Map<Integer, String>>();
        initializeValues();
    }

    private void initializeValues() {
        /***** MENU *****/
        Map<Integer, String> menuMap = new HashMap<Integer, String>();
        menuMap.put(Ouya.BUTTON_O, "Select");
        menuMap.put(Ouya.BUTTON_A, "Back");
        menuMap.put(Ouya.BUTTON_U, "Delete");
        menuMap.put(Ouya.BUTTON_Y, "New");
        menuMap.put(Ouya.BUTTON_MENU, "Select/close dialog");
        // Every MODES entry gets a map, so the first lookup in getLabel never returns null.
        buttonMap.put(MODES[0], menuMap);

        /***** PLAY *****/
        Map<Integer, String> playMap = new HashMap<Integer, String>();
        playMap.put(Ouya.BUTTON_O, "Jump");
        // Labels may contain "\n". GlyphLayout measures all lines, so the vertical centring in
        // renderLabel includes them.
        playMap.put(Ouya.BUTTON_A, "Switch mode\n(Edit Only)");
        playMap.put(Ouya.BUTTON_U, "Roll");
        playMap.put(Ouya.BUTTON_Y, "Horz melee");
        // Aim
        playMap.put(Ouya.BUTTON_L2, "Aim");
        playMap.put(Ouya.BUTTON_R2, "Vert melee\nAiming: musket");
        playMap.put(Ouya.BUTTON_R1, "Aiming: grenade");
        playMap.put(Ouya.BUTTON_MENU, "Pause/menu");
        buttonMap.put(MODES[1], playMap);

        /***** EDIT *****/
        Map<Integer, String> editMap = new HashMap<Integer, String>();
        editMap.put(Ouya.BUTTON_O, "Place tile");
        editMap.put(Ouya.BUTTON_A, "Switch mode");
        editMap.put(Ouya.BUTTON_U, "Delete tile");
        editMap.put(Ouya.BUTTON_Y, "Brush size\n(hold + dpad)");
        // Previous/next tile
        editMap.put(Ouya.BUTTON_L1, "Previous tile");
        editMap.put(Ouya.BUTTON_L2, "Tile menu (hold)");
        editMap.put(Ouya.BUTTON_R2, "Use in background (hold)");
        editMap.put(Ouya.BUTTON_R1, "Next tile");
        editMap.put(Ouya.BUTTON_R3, "Darken background\n(Click)");
        editMap.put(Ouya.BUTTON_MENU, "Pause/menu");
        buttonMap.put(MODES[2], editMap);
    }

    public void prevMode() {
        mode--;
        // Wraps around, so from MENU (0) it moves to EDIT (2).
        if (mode < 0) {
            mode = MODES.length - 1;
        }
    }

    public void nextMode() {
        mode++;
        // Wraps around, so from EDIT (2) it moves to MENU (0).
        if (mode > MODES.length - 1) {
            mode = 0;
        }
    }

    public ControlContext getMode() {
        return MODES[mode];
    }

    /**
     * Get the description of how the specified button is used
     * in the current controls configuration mode.
     * @param ouyaCode The button code of interest.
     * @return The button's description in the current mode, or an empty
     *         string if it has none.
     */
    public String getLabel(int ouyaCode) {
        String label = buttonMap.get(MODES[mode]).get(ouyaCode);
        // Codes with no mapping give "" instead of null, so callers can measure and draw without
        // checks.
        if (label == null) {
            label = "";
        }
        return label;
    }

}
