package com.evlanor.muzzle.menu;

import com.badlogic.gdx.controllers.Controller;

/**
 * Each handler receives the controller that produced the input, so one menu can serve several
 * players at once.
 */
public interface GameMenu {

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean up(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean down(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean left(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean right(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean select(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean back(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean exit(Controller controller);

    /**
     * @return true if the handler captured the input, false otherwise
     */
    boolean function(Controller controller, int button);

    void handleConnected(Controller controller);

    void handleDisconnected(Controller controller);

    /**
     * Menus without a plain option list may return null here and -1 from getSelectedOption, as the
     * character select menu does.
     */
    String[] getOptions();

    int getSelectedOption();

}
