/*
 * Controller listener that can also reset its state and poll.
 */
package com.evlanor.muzzle.controls;

import com.badlogic.gdx.controllers.ControllerListener;

public interface PollingController extends ControllerListener
{
    public void resetState();
    public void pollControls();
}
