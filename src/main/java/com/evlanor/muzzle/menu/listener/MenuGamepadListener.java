package com.evlanor.muzzle.menu.listener;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.controls.ControllerMapping;
import com.evlanor.muzzle.menu.GameMenu;

/**
 * Turns gamepad events into calls on parentMenu. Button presses only set flags and the menu acts
 * on release. Stick and trigger movement is turned into press/release pairs of Ouya codes.
 */
public class MenuGamepadListener implements ControllerListener, MenuListener {

	/**
	 * Press threshold for the stick and analogue triggers. Release uses lower thresholds (0.1 for
	 * triggers, DEAD_ZONE - 0.2 = 0.3 for the stick), so a value hovering near 0.5 does not press
	 * and release over and over.
	 */
	public static final float DEAD_ZONE = 0.5f;		// For translating analogue inputs to digital
	
	// SETTINGS //
	protected GameMenu parentMenu;				// The current parent menu
	
	// CONTROLLER STUFF //
	private final MuzzleToMuzzle game;			// Reference to the parent Game object
	private final ObjectMap<Controller, MenuControlStatus> controllers;	// Map of connected controllers and control schemes
	/**
	 * Status used when the controller is null, so that input keeps its own press flags apart from
	 * any gamepad.
	 */
	private final MenuControlStatus kbStatus = new MenuControlStatus();

	/**
	 * Pauses input on this listener.
	 */
	@Override
	public void pause() {
		pauseInput = true;
	}
	
	/**
	 * Resumes input on this listener.
	 */
	@Override
	public void resume() {
		pauseInput = false;
	}
	
	/**
	 * Indicates whether or not this listener is paused.
	 * @return true if this listener is paused, false otherwise
	 */
	@Override
	public boolean isPaused() {
		return pauseInput;
	}
	
	// Listener mechanics
	private boolean pauseInput = false;
	
	
	// CONTROLLER STATUS //
	private class MenuControlStatus {

		/**
		 * Last raw axis values. A press fires only when the previous value was inside the
		 * threshold and the new one is past it.
		 */
		private float xAxis = 0, yAxis = 0;
		private float ltAxis = 0, rtAxis = 0;
		
		private boolean upDown = false;
		private boolean downDown = false;
		private boolean leftDown = false;
		private boolean rightDown = false;

		private boolean ltDown = false;	// Used for trigger hysteresis (keeps track of our last input being the fire button down command)
		private boolean rtDown = false;	// Used for trigger hysteresis (keeps track of our last input being the fire button down command)
		
		/**
		 * Set on press and cleared on release. Select, exit and back run only if the matching flag
		 * was set, so a release with no recorded press goes to function() instead.
		 */
		private boolean oDown = false;
		private boolean aDown = false;
		private boolean menuDown = false;
	}

	/**
	 * Constructor for MenuGamepadListener.
	 * @param game the parent Game object to refer to main game settings, etc.
	 * @param parentMenu the initial parent (top-level) Menu
	 */
	public MenuGamepadListener(MuzzleToMuzzle game, GameMenu parentMenu) {
		
		// Store references
		this.game = game;
		this.parentMenu = parentMenu;
		
		// Get our managers and collections of stuff
		controllers = new ObjectMap<>();

		// Register all currently connected controllers
		for (Controller controller: Controllers.getControllers()) {
			// connected() uses both parentMenu and controllers, so both must be assigned before
			// this loop.
			connected(controller);
		}
	}

	/**
	 * Fetches this controller's current parent menu (and, thus, its current menu state).
	 * @return this controller's current parent menu
	 */
	public GameMenu getParentMenu() {
		return parentMenu;
	}

	/**
	 * Sets this controller's new parent menu (and its new current menu state)
	 * @param parentMenu this controller's new parent menu (and its new current menu state)
	 */
	public void setParentMenu(GameMenu parentMenu) {
		this.parentMenu = parentMenu;
	}

	/**
	 * Fetches the control status for the specified Controller.
	 * @param controller the Controller specified
	 * @return the control status for the specified Controller
	 */
	public MenuControlStatus getMenuControlStatus(Controller controller) {
		// Null maps to the keyboard status. A controller never passed to connected() has no entry,
		// so the lookup gives null for it.
		return controller == null ? kbStatus : controllers.get(controller);
	}
	
	/**
	 * Handles the addition of a new controller to the input assembly.
	 * @param controller the controller that has been connected
	 */
	@Override
	public void connected(Controller controller) {
		
		// The menu is told before the null check, so it also sees a null controller. Only non-null
		// controllers get a status.
		parentMenu.handleConnected(controller);
		
		// Add the controller to the list
		if (controller != null) {
			System.out.println("CONNECTED: " + controller.getName());
			// Replaces any earlier status, so a reconnect starts with all flags and axis values
			// cleared.
			controllers.put(controller, new MenuControlStatus());
		}
		
	}

	/**
	 * Handles the removal of an existing controller from the input assembly.
	 * @param controller the controller that has been disconnected
	 */
	@Override
	public void disconnected(Controller controller) {
		
		parentMenu.handleDisconnected(controller);
		
		// Remove the controller
		controllers.remove(controller);
		
	}

	/**
	 * Handles the _initial_ pressing of a controller's button.
	 * @param controller the controller whose button has been pressed
	 * @param buttonCode the unique code representing which button has been pressed
	 * @return true if the input has been handled, false if it should be passed down to the next InputHandler
	 */
	@Override
	public boolean buttonDown(Controller controller, int buttonCode) {
		
		// Presses made while paused are not recorded, and the return stays false either way.
		if (!pauseInput) {
			
			int convertedButtonCode = game.universalRemote.convertButtonToOuya(ControlContext.MENU, controller, buttonCode);
			MenuControlStatus status = getMenuControlStatus(controller);

			// 9999 means no conversion: fall back to the raw button code, as buttonUp does
			if (convertedButtonCode == ControllerMapping.ERROR_CODE) {
				convertedButtonCode = buttonCode;
			}

			// Only records the press; the menu action happens in buttonUp.
			fireConvertedButtonDown(status, convertedButtonCode);
			
		}
		
		// Standard button handling: pass to the next InputHandler
		return false;
		
	}
	
	private void fireConvertedButtonDown(MenuControlStatus status, int buttonCode) {
		
		// Only O, menu and A keep a down flag. Other codes change nothing here, and dpad codes act
		// on release alone.
		if (buttonCode == Ouya.BUTTON_O) {
			status.oDown = true;
		} else if (buttonCode == Ouya.BUTTON_MENU) {
			status.menuDown = true;
		} else if (buttonCode == Ouya.BUTTON_A) {
			status.aDown = true;
		}

	}

	/**
	 * Handles the releasing of a controller's button.
	 * @param controller the controller whose button has been released
	 * @param buttonCode the unique code representing which button has been released
	 * @return true if the input has been handled, false if it should be passed down to the next InputHandler
	 */
	@Override
	public boolean buttonUp(Controller controller, int buttonCode) {
		
		boolean handled = false;
			
			// Process the button
			if (!pauseInput) {
	
				// Convert the button input to an Ouya code
				int convertedButtonCode = game.universalRemote.convertButtonToOuya(ControlContext.MENU, controller, buttonCode);
				
				// Grab the corresponding ControlStatus
				MenuControlStatus status = getMenuControlStatus(controller);

				// 9999 means no conversion: fall back to the raw button code
				if (convertedButtonCode == ControllerMapping.ERROR_CODE) {
					convertedButtonCode = buttonCode;
				}
				
				// Performs various actions depending on which button is released
				handled = fireConvertedButtonUp(controller, status, convertedButtonCode);
				
			}
		
		return handled;
		
	}
	
	/**
	 * Dpad codes act without a recorded press, which lets the stick code below send releases
	 * directly.
	 */
	private boolean fireConvertedButtonUp(Controller controller, MenuControlStatus status, int buttonCode) {

		boolean handled;
		
		// Interpret the button based on the Ouya's control scheme
		if (buttonCode == Ouya.BUTTON_DPAD_LEFT) {
			handled = parentMenu.left(controller);
		} else if (buttonCode == Ouya.BUTTON_DPAD_RIGHT) {
			handled = parentMenu.right(controller);
		} else if (buttonCode == Ouya.BUTTON_DPAD_UP) {
			handled = parentMenu.up(controller);
		} else if (buttonCode == Ouya.BUTTON_DPAD_DOWN) {
			handled = parentMenu.down(controller);
		} else if (status.oDown && buttonCode == Ouya.BUTTON_O) {
			status.oDown = false;
			handled = parentMenu.select(controller);
		} else if (status.menuDown && buttonCode == Ouya.BUTTON_MENU) {
			status.menuDown = false;
			handled = parentMenu.exit(controller);
		} else if (status.aDown && buttonCode == Ouya.BUTTON_A) {
			status.aDown = false;
			handled = parentMenu.back(controller);
		} else {
			// Any code not matched above, including an O, menu or A release without its flag, goes
			// to the menu as a custom button.
			handled = parentMenu.function(controller, buttonCode);
		}
		
		return handled;
		
	}

	/**
	 * Handles the movement of an axis on a controller's stick.
	 * @param controller the controller whose stick has been moved
	 * @param axisCode the unique code representing which axis has been moved
	 * @param value the new value of this axis
	 * @return true if the input has been handled, false if it should be passed down to the next InputHandler
	 */
	@Override
	public boolean axisMoved(Controller controller, int axisCode, float value) {
		
		// Starts true, so trigger movement and axes other than 0, 1, 2 and 5 report handled. Only
		// a paused listener returns false.
		boolean handled = true;
		
		// Process the axis
		if (!pauseInput) {
			
			// Get the corresponding ControlStatus
			MenuControlStatus status = getMenuControlStatus(controller);

			// Convert the axis input to an Ouya code
			int ouyaAxisCode = game.universalRemote.convertAxisToOuya(ControlContext.MENU, controller, axisCode, value);
			// Without analogue triggers, axes 2 and 5 match neither branch and are ignored.
			boolean usesAnalogueTriggers = game.universalRemote.usesAnalogueTriggers(controller);
			
			// Put in hysteresis thresholds for triggers (axis 2 = left trigger, 5 = right trigger)
			if (usesAnalogueTriggers && (ouyaAxisCode == Ouya.AXIS_LEFT_TRIGGER || ouyaAxisCode == Ouya.AXIS_RIGHT_TRIGGER)) {

				handleTriggerAxis(status, controller, ouyaAxisCode, value);
				
			} else if (ouyaAxisCode == Ouya.AXIS_LEFT_X || ouyaAxisCode == Ouya.AXIS_LEFT_Y) {
				
				handled = handleLeftStickAxis(status, controller, ouyaAxisCode, value);
				
			}

		} else {
			handled = false;
		}
		
		return handled;
		
	}
	
	private void handleTriggerAxis(MenuControlStatus status, Controller controller, int ouyaAxisCode, float rawValue) {
		
		// Get the axis' absolute value
		float value = Math.abs(rawValue);
		
		// Get the previous values of our triggers
		float prevL = status.ltAxis, prevR = status.rtAxis;
		
		// Set our trigger values to their current values
		if (ouyaAxisCode == Ouya.AXIS_LEFT_TRIGGER) {
			status.ltAxis = value;
		} else if (ouyaAxisCode == Ouya.AXIS_RIGHT_TRIGGER) {
			status.rtAxis = value;
		}
		
		// If we should be firing the corresponding trigger button (102 = left, 103 = right)
		if (ouyaAxisCode == Ouya.AXIS_LEFT_TRIGGER) {
			// Example: 0.3 to 0.6 presses; dropping to 0.4 keeps it held; 0.05 releases.
			if (!status.ltDown && prevL < DEAD_ZONE && status.ltAxis > DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_L2);
				status.ltDown = true;
				
			}
		} else if (ouyaAxisCode == Ouya.AXIS_RIGHT_TRIGGER) {
			if (!status.rtDown && prevR < DEAD_ZONE && status.rtAxis > DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_R2);
				status.rtDown = true;
				
			}
		}
		
		// If we should be releasing the corresponding trigger button
		if (ouyaAxisCode == Ouya.AXIS_LEFT_TRIGGER) {
			// The release is what reaches the menu, through fireConvertedButtonUp with code 102 or
			// 103.
			if (status.ltDown && status.ltAxis < 0.1f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_L2);
				status.ltDown = false;
				
			}
		} else if (ouyaAxisCode == Ouya.AXIS_RIGHT_TRIGGER) {
			if (status.rtDown && status.rtAxis < 0.1f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_R2);
				status.rtDown = false;
				
			}
		}

	}
	
	// Translates left stick movement into dpad presses and releases
	private boolean handleLeftStickAxis(MenuControlStatus status, Controller controller, int ouyaAxisCode, float rawValue) {
	
		// Always true; stick movement is reported as handled even when no press or release fires.
		boolean handled = true;
		
		// Get our axis values
		float prevX = status.xAxis, prevY = status.yAxis;
		
		// Set our axis values to their current values (0 = X axis, 1 = Y axis)
		if (ouyaAxisCode == Ouya.AXIS_LEFT_X) {
			status.xAxis = rawValue;
		} else if (ouyaAxisCode == Ouya.AXIS_LEFT_Y) {
			status.yAxis = rawValue;
		}
		
		if (ouyaAxisCode == Ouya.AXIS_LEFT_Y) {
			// Negative Y is up. Example: 0 to -0.6 presses up; -0.4 stays held; -0.2 is above
			// -0.3, so it releases and the menu moves up once.
			if (!status.upDown && prevY > -DEAD_ZONE && status.yAxis < -DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_DPAD_UP);
				status.upDown = true;
				
			} else if (!status.downDown && prevY < DEAD_ZONE && status.yAxis > DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_DPAD_DOWN);
				status.downDown = true;
				
			}
		} else if (ouyaAxisCode == Ouya.AXIS_LEFT_X) {
			if (!status.leftDown && prevX > -DEAD_ZONE && status.xAxis < -DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_DPAD_LEFT);
				status.leftDown = true;
				
			} else if (!status.rightDown && prevX < DEAD_ZONE && status.xAxis > DEAD_ZONE) {
				
				// Fire
				fireConvertedButtonDown(status, Ouya.BUTTON_DPAD_RIGHT);
				status.rightDown = true;
				
			}
		}
		
		if (ouyaAxisCode == Ouya.AXIS_LEFT_Y) {
			// Release needs the stick back 0.2 inside the press threshold. Since the menu acts on
			// release, each push and return moves exactly one step.
			if (status.upDown && status.yAxis > -DEAD_ZONE + 0.2f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_DPAD_UP);
				status.upDown = false;
				
			} else if (status.downDown && status.yAxis < DEAD_ZONE - 0.2f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_DPAD_DOWN);
				status.downDown = false;
				
			}
		} else if (ouyaAxisCode == Ouya.AXIS_LEFT_X) {
			if (status.leftDown && status.xAxis > -DEAD_ZONE + 0.2f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_DPAD_LEFT);
				status.leftDown = false;
				
			} else if (status.rightDown && status.xAxis < DEAD_ZONE - 0.2f) {
				
				// Unfire
				fireConvertedButtonUp(controller, status, Ouya.BUTTON_DPAD_RIGHT);
				status.rightDown = false;
				
			}
		}
		
		return handled;
		
	}

	/**
	 * POV input is ignored by this listener.
	 * @param controller the controller whose POV has been moved
	 * @param povCode the unique code representing which POV has moved
	 * @param value the new direction of this POV
	 * @return always false, so the input is passed down to the next InputHandler
	 */
	@Override
	public boolean povMoved(Controller controller, int povCode, PovDirection value) {
		
		return false;
		
	}

	@Override
	public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
		return false;
	}

	@Override
	public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
		return false;
	}

}
