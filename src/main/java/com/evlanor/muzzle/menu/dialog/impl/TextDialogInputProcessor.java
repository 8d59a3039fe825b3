/*
 * Changes the dialog's contents field directly. keyTyped appends printable characters and removes
 * the last one on backspace, while keyDown turns Enter into invertSelection. Both methods return
 * true only for what they handle, so every other key passes on to later processors.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;

/**
 * Keyboard input for a TextDialog while its text box has focus. Typed characters edit the
 * contents, and Enter moves focus to the Accept and Cancel buttons.
 */
public class TextDialogInputProcessor extends InputAdapter {

    private final TextDialog dialog;

    public TextDialogInputProcessor(TextDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public boolean keyDown(int keycode){
        if (keycode == Input.Keys.ENTER){
            dialog.invertSelection();
            return true;
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character){
        if (character == '\b'){
            if (!dialog.contents.isEmpty()){
                dialog.contents = dialog.contents.substring(0, dialog.contents.length() - 1);
            }
        } else if (!Character.isISOControl(character)){
            dialog.contents += character;
        } else {
            // Other control characters, including the one typed by Enter, are left unhandled.
            return false;
        }
        return true;
    }
}
