/*
 * Input handler behind the splash screen, holding no menu options. Select and exit each skip the
 * rest of the splash by moving straight to a new IntroScreen, the same screen SplashScreen itself
 * switches to after five seconds; up and down return true and the remaining handlers false. The
 * SplashScreen given at construction supplies the sound to stop and is the screen disposed.
 */
package com.evlanor.muzzle.menu.main.intro;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.GameMenu;

public class SplashGameMenu implements GameMenu {

    protected final MuzzleToMuzzle game;

    protected final SplashScreen screen;

    private String[] options;

    protected int selectedOption;

    public SplashGameMenu(MuzzleToMuzzle game, SplashScreen screen) {
        this.game = game;
        this.screen = screen;
        // Zero options, so getOptions never hands back null and selectedOption stays at 0.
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
        // The splash sound is stopped and the header's fade taken off the shared font before
        // leaving, then the intro is shown and this screen disposed. Exit returns true and select
        // returns false.
        screen.splashSound.stop();
        // Without this reset the shared font would keep the splash fade; skipping at 1 s, for
        // example, would leave its alpha at 5 / (5 - 1) - 1 = 0.25.
        game.muzzleFont.setColor(Color.WHITE);
        game.setScreen(new IntroScreen(game));
        screen.dispose();
        return false;
    }

    @Override
    public boolean back(Controller controller) {
        return false;
    }

    @Override
    public boolean exit(Controller controller) {
        screen.splashSound.stop();
        game.muzzleFont.setColor(Color.WHITE);
        game.setScreen(new IntroScreen(game));
        screen.dispose();
        return true;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        return false;
    }
}
