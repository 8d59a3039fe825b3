/*
 * Routes input translation requests to the right ControllerMapping for a given context and
 * controller. A null controller means the keyboard, served by a KeyboardController per context
 * created together on first use. Each real controller gets its own mapping per context from
 * ControllerMappingFactory the first time any context asks for it, so rebinding in one context
 * leaves the others alone. The public convert and label methods all resolve a mapping this way and
 * then delegate to it.
 */
package com.evlanor.muzzle.controls;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.controllers.KeyboardController;

public class UniversalRemote
{
    private final boolean ouyaEverywhere;
    /**
     * Outer map always holds all three contexts from the constructor onward, so lookups by any
     * ControlContext find an inner map.
     */
    private final ObjectMap<ControlContext, ObjectMap<Controller, ControllerMapping>>
            registeredControllers;
    /**
     * Stays null until a lookup with a null controller, which is how isKeyboardConnected reports
     * keyboard use.
     */
    private ObjectMap<ControlContext, ControllerMapping> keyboardMapping;

    public UniversalRemote(MuzzleToMuzzle game)
    {
        this.ouyaEverywhere = game.isOuyaEverywhere();

        registeredControllers = new ObjectMap<>();
        registeredControllers.put(ControlContext.MENU, new ObjectMap
                        <Controller, ControllerMapping>());
        registeredControllers.put(ControlContext.PLAY, new ObjectMap
                        <Controller, ControllerMapping>());
        registeredControllers.put(ControlContext.EDIT, new ObjectMap
                        <Controller, ControllerMapping>());
    }

    public ControllerMapping getControllerMapping(final ControlContext controlContext,
            final Controller controller)
    {
        ControllerMapping toReturn;
        if (controller == null)
        {
            if (keyboardMapping == null)
            {
                keyboardMapping = new ObjectMap<>();
                keyboardMapping.put(ControlContext.MENU, new KeyboardController());
                keyboardMapping.put(ControlContext.PLAY, new KeyboardController());
                keyboardMapping.put(ControlContext.EDIT, new KeyboardController());
            }
            toReturn = keyboardMapping.get(controlContext);
        }
        else
        {
            final ObjectMap<Controller, ControllerMapping> controllerMappingObjectMap
                    = registeredControllers.get(controlContext);
            // Registration fills all three contexts at once, so a controller is either present in
            // every context or in none.
            if (!controllerMappingObjectMap.containsKey(controller))
            {
                // The factory is called once per context so each context holds a distinct mapping
                // instance.
                registeredControllers.get(ControlContext.MENU).put(controller,
                        ControllerMappingFactory.getControllerMapping(controller,
                                ouyaEverywhere));
                registeredControllers.get(ControlContext.PLAY).put(controller,
                        ControllerMappingFactory.getControllerMapping(controller,
                                ouyaEverywhere));
                registeredControllers.get(ControlContext.EDIT).put(controller,
                        ControllerMappingFactory.getControllerMapping(controller,
                                ouyaEverywhere));
            }
            toReturn = controllerMappingObjectMap.get(controller);
        }
        return toReturn;
    }

    public boolean usesAnalogueTriggers(final Controller controller)
    {
        boolean toReturn = false;
        if (controller != null)
        {
            // MENU is used only as a fixed context to obtain a mapping; a null controller returns
            // false without creating the keyboard mappings.
            final ControllerMapping controllerMapping = getControllerMapping(
                    ControlContext.MENU, controller);
            toReturn = controllerMapping.usesAnalogueTriggers();
        }
        return toReturn;
    }

    public boolean isKeyboardConnected()
    {
        // True once any lookup has been made with a null controller, even if no key was pressed.
        return keyboardMapping != null;
    }

    public String getButtonTextureRegionName(final ControlContext controlContext,
                                             final Controller controller,
            final int ouyaCode)
    {
        final ControllerMapping controllerMapping
                = getControllerMapping(controlContext, controller);
        // Gives null when this controller's live table has no entry for the Ouya code.
        return controllerMapping.getTextureRegionName(ouyaCode);
    }

    public String getButtonCodeLabel(final ControlContext controlContext,
            final Controller controller, final int forgeCode)
    {
        final ControllerMapping controllerMapping = getControllerMapping(controlContext,
                controller);
        return controllerMapping.getButtonCodeLabel(forgeCode);
    }

    public int convertButtonToOuya(final ControlContext controlContext,
            final Controller controller, final int forgeCode)
    {
        final ControllerMapping controllerMapping = getControllerMapping(controlContext,
                controller);
        return controllerMapping.toOuyaButton(forgeCode);
    }

    public int convertAxisToOuya(final ControlContext controlContext,
            final Controller controller, final int axisCode, final float value)
    {
        final ControllerMapping controllerMapping = getControllerMapping(controlContext,
                controller);
        return controllerMapping.toOuyaAxis(axisCode, value);
    }
}
