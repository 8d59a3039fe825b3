/*
 * Extends the menu contract with the window of options shown.
 */
package com.evlanor.muzzle.menu;

public interface ScrollingGameMenu extends GameMenu {

    int getFirstDisplayedOption();

    int getMaxMenuItemsDisplayed();

}
