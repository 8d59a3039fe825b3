/*
 * Feeds keyboard keys into the inherited gamepad handling, passing each key code as the button
 * code and null as the controller. The keyboard is announced through connected(null) at most once:
 * either at construction or on its first key down or key up. Pointer, scroll and typed-character
 * events are all declined by returning false, which leaves them to other processors.
 */
package com.evlanor.muzzle.menu.listener;

import com.badlogic.gdx.InputProcessor;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.GameMenu;

/**
 * A MenuGamepadListener that also takes keyboard input. Keys reach the menu as button codes of
 * the null controller, which stands for the keyboard.
 */
public class MenuCombinedListener extends MenuGamepadListener implements InputProcessor {

	private boolean keyboardConnected = false;

	/**
	 * Constructor for MenuCombinedListener.
	 * @param game the parent Game object to refer to main game settings, etc.
	 * @param parentMenu the initial parent (top-level) Menu
	 * @param connectKeyboard true to announce the keyboard to the menu at once, false to wait for
	 * its first key, so that a menu giving each device a player only gets one for a keyboard in use
	 */
	public MenuCombinedListener(MuzzleToMuzzle game, GameMenu parentMenu, boolean connectKeyboard) {
		super(game, parentMenu);
		if (connectKeyboard) {
			announceKeyboard();
		}
	}

	private void announceKeyboard() {
		// The flag makes every later key skip the announcement, so connected(null) runs at most
		// once per listener.
		if (!keyboardConnected) {
			keyboardConnected = true;
			connected(null);
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		announceKeyboard();
		// Returns whatever the gamepad handling returns for this code.
		return buttonDown(null, keycode);
	}

	@Override
	public boolean keyUp(int keycode) {
		// A key held down on the previous screen can be released here before any press.
		announceKeyboard();
		return buttonUp(null, keycode);
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
