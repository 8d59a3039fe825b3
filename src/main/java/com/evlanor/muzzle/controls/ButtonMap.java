/*
 * Pairs a translated Ouya button or axis code with the name of the texture region that draws it,
 * and holds the region names used for gamepad buttons and keyboard keys. ControllerMapping stores
 * these pairs as map values keyed by raw controller codes, so a lookup by raw code yields the
 * ouyaCode here. Both fields are final, so a pair never changes once built.
 */
package com.evlanor.muzzle.controls;

public class ButtonMap
{
    /**
     * The code a raw controller code translates to; reverse lookups in ControllerMapping scan map
     * values for a match on this field.
     */
    public final int ouyaCode;
    /**
     * Returned by ControllerMapping.getTextureRegionName for the matching Ouya code.
     */
    public final String textureRegionName;

    // Button textures:
    public static final String A_REGION = "buttonA";
    public static final String X_REGION = "buttonX";
    public static final String B_REGION = "buttonB";
    public static final String Y_REGION = "buttonY";

    public static final String LB_REGION = "buttonL1";
    public static final String RB_REGION = "buttonR1";
    public static final String LT_REGION = "buttonL2";
    public static final String RT_REGION = "buttonR2";

    public static final String BLUE_REGION = "buttonBlue";
    public static final String RED_REGION = "buttonRed";
    public static final String YELLOW_REGION = "buttonYellow";
    public static final String GREEN_REGION = "buttonGreen";
    public static final String PINK_REGION = "buttonPink";

    public static final String MENU_REGION = "buttonMenu";
    public static final String STICK_L_REGION = "buttonStickL";
    public static final String STICK_R_REGION = "buttonStickR";

    // Key textures:

    public static final String UP_REGION = "keyUp";
    public static final String DOWN_REGION = "keyDown";
    public static final String LEFT_REGION = "keyLeft";
    public static final String RIGHT_REGION = "keyRight";

    public static final String KEY_UP_REGION = "keyUp";
    /**
     * The KEY_ direction constants hold the same strings as the plain direction constants, so
     * either set selects the same texture region.
     */
    public static final String KEY_DOWN_REGION = DOWN_REGION;
    public static final String KEY_LEFT_REGION = LEFT_REGION;
    public static final String KEY_RIGHT_REGION = RIGHT_REGION;

    public static final String KEY_A_REGION = "keyA";
    public static final String KEY_E_REGION = "keyE";
    public static final String KEY_F_REGION = "keyF";
    public static final String KEY_S_REGION = "keyS";
    public static final String KEY_D_REGION = "keyD";
    public static final String KEY_W_REGION = "keyW";

    public static final String KEY_SHIFT_REGION = "keyShift";
    public static final String KEY_SPACE_REGION = "keySpace";
    public static final String KEY_ESCAPE_REGION = "keyEscape";

    public ButtonMap(int ouyaCode, String textureRegionName)
    {
        this.ouyaCode = ouyaCode;
        this.textureRegionName = textureRegionName;
    }

    @Override
    public String toString() {
        // For example ouyaCode 20 with buttonA prints as "ButtonMap ouyaCode: 20,
        // textureRegionName: buttonA".
        return "ButtonMap " + "ouyaCode: " + ouyaCode + ", textureRegionName: "
                + textureRegionName;
    }
}
