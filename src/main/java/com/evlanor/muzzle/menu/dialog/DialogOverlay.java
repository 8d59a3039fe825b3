package com.evlanor.muzzle.menu.dialog;

/**
 * Dialogs that overlay the current menu should implement this interface.
 */
public interface DialogOverlay {

    /**
     * Called when the dialog should be rendered.
     */
    void render();

    /**
     * Set the dialog's position.
     * @param x x position in game-space
     * @param y y position in game-space
     */
    void setPosition(float x, float y);

    /**
     * Open the dialog and display it on the screen.
     */
    void open();

    /**
     * Close the dialog.
     */
    void close();

    /**
     * Called when the selection button is pressed.
     */
    void confirm();

    /**
     * Called when the cancel button is pressed.
     */
    void cancel();

    /**
     * Whether the dialog is currently open.
     * @return true if open
     */
    boolean isOpen();
}
