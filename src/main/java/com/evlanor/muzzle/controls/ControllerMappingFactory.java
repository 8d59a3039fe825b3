/*
 * Picks the ControllerMapping subclass for a connected controller by name. A fixed list of
 * prototype mappings is checked in order; the first whose names match the controller produces a
 * fresh instance in the requested mode, and an unrecognised name falls back to a new
 * ForgeController.
 */
package com.evlanor.muzzle.controls;

import com.badlogic.gdx.controllers.Controller;
import com.evlanor.muzzle.controls.controllers.ForgeController;
import com.evlanor.muzzle.controls.controllers.OuyaController;
import com.evlanor.muzzle.controls.controllers.PS3Controller;
import com.evlanor.muzzle.controls.controllers.PS4Controller;
import com.evlanor.muzzle.controls.controllers.SnesController;
import com.evlanor.muzzle.controls.controllers.Xbox360Controller;

public class ControllerMappingFactory
{
    /**
     * Prototypes used only for name matching; they are never handed out, so callers never share
     * one instance.
     */
    private static ControllerMapping[] CONTROLLER_MAPPINGS =
            new ControllerMapping[] {
                    new ForgeController(false),
                    new OuyaController(),
                    new PS4Controller(false),
                    new PS3Controller(false),
                    new Xbox360Controller(false),
                    new SnesController(false)
    };

    public static ControllerMapping getControllerMapping(Controller controller,
            boolean ouyaEverywhere)
    {
        ControllerMapping toReturn = null;
        for (int i = 0; i < CONTROLLER_MAPPINGS.length; i++)
        {
            // First match in array order wins, so the order matters if two models list the same
            // name.
            if (CONTROLLER_MAPPINGS[i].matchesController(controller))
            {
                toReturn = CONTROLLER_MAPPINGS[i].newInstance(ouyaEverywhere);
                break;
            }
        }
        if (toReturn == null)
        {
            // By default we'll assume the name isn't recognized and just use Forge.
            toReturn = new ForgeController(ouyaEverywhere);
        }
        return toReturn;
    }
}
