/*
 * Input handler behind the intro screen, holding no menu options. Up and down answer true and the
 * other directions and back answer false, while select and exit both call game.SetOverscan, put a
 * new MainMenuScreen on the game and dispose the intro screen given at construction. The two exits
 * differ only in what they return.
 */
package com.evlanor.muzzle.menu.main.intro;

import com.badlogic.gdx.controllers.Controller;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.main.MainMenuScreen;

public class IntroGameMenu implements GameMenu {

    protected final MuzzleToMuzzle game;

    protected final IntroScreen screen;

    private String[] options;

    protected int selectedOption;

    public IntroGameMenu(MuzzleToMuzzle game, IntroScreen screen) {
        this.game = game;
        this.screen = screen;
        // An empty array rather than null, so callers of getOptions get zero options to draw and
        // selectedOption keeps its fixed 0.
        this.options = new String[0];
        this.selectedOption = 0;
    }

    @Override
    public String[] getOptions() {
        return options;
    }

    @Override
    public int getSelectedOption() {
        return selectedOption;
    }

    @Override
    public void handleConnected(Controller controller) {
    }

    @Override
    public void handleDisconnected(Controller controller) {
    }

    @Override
    public boolean up(Controller controller) {
        return true;
    }

    @Override
    public boolean down(Controller controller) {
        return true;
    }

    @Override
    public boolean left(Controller controller) {
        return false;
    }

    @Override
    public boolean right(Controller controller) {
        return false;
    }

    @Override
    public boolean select(Controller controller) {
        game.SetOverscan();
        game.setScreen(new MainMenuScreen(game));
        screen.dispose();
        return false;
    }

    @Override
    public boolean back(Controller controller) {
        return false;
    }

    /**
     * Kept identical to select apart from returning true, so a change to the hand-off has to be
     * made in both.
     */
    @Override
    public boolean exit(Controller controller) {
        game.SetOverscan();
        game.setScreen(new MainMenuScreen(game));
        screen.dispose();
        return true;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        return false;
    }
}
