/*
 * Settings submenu that the title screen swaps in. Up and down move a wrapping cursor over seven
 * entries, and left and right step the selected volume or overscan value. Select resets overscan
 * or opens the profiles overlay. The option strings are rebuilt from the live settings after most
 * inputs so the labels show current values. Leaving through back or exit saves the settings and
 * installs a fresh MainGameMenu on both the screen and the listener.
 */
package com.evlanor.muzzle.menu.main;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.GameMenu;

public class SettingsGameMenu implements GameMenu {
    protected final MuzzleToMuzzle game;
    protected final MainMenuScreen screen;
    /**
     * Replaced on every updateOptions call. The constructor's six-entry array is overwritten at
     * once by the seven-entry one, so navigation covers indices 0..6: Back, SFX, Music, horizontal
     * overscan, vertical overscan, Reset and Manage Profiles.
     */
    private String[] options;
    protected int selectedOption;
    private final Sound cursorBlip, confirmBlip, errorBlip;

    public SettingsGameMenu(final MuzzleToMuzzle game, final MainMenuScreen screen) {
        this.game = game;
        this.screen = screen;
        options = new String[] {"Back", "SFX Vol.",
                "Music Vol.", "Overscan (Horz)", "Overscan (Vert)", "Reset Overscan"};
        selectedOption = 0;
        cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        errorBlip = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
        updateOptions();
    }
    /**
     * Volumes are shown as rounded percentages; for example, 0.75 gives 75%. Overscan is shown in
     * 5-unit steps truncated to an int; for example, OVERSCAN_COMP_X of 15 shows 3.
     */
    private void updateOptions() {
        options = new String[] {"Back", "SFX Vol.: " + Math.round(game.settings.SFX_VOLUME * 100) + "%",
                "Music Vol.: " + Math.round(game.settings.getMusicVolume() * 100) + "%",
                "Overscan (Hz): " + (int)(game.settings.OVERSCAN_COMP_X / 5.0f),
                "Overscan (Vt): " + (int)(game.settings.OVERSCAN_COMP_Y / 5.0f),
                "Reset Overscan", "Manage Profiles"};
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
    public void handleConnected(Controller controller) {}

    @Override
    public void handleDisconnected(Controller controller) {}

    @Override
    public boolean up(Controller controller) {
        // Moving up from index 0 wraps to the last entry, 6. Moving down from 6 wraps back to 0.
        if(selectedOption == 0) {
            selectedOption = options.length - 1;
        } else {
            selectedOption--;
        }
        cursorBlip.play(game.settings.SFX_VOLUME);
        updateOptions();
        return true;
    }

    @Override
    public boolean down(Controller controller) {
        if(selectedOption == options.length - 1) {
            selectedOption = 0;
        } else {
            selectedOption++;
        }
        cursorBlip.play(game.settings.SFX_VOLUME);
        updateOptions();
        return true;
    }

    @Override
    public boolean left(Controller controller) {
        // Volumes move in steps of 0.05 and are clamped at 0. Hitting the clamp plays the error
        // blip instead of the cursor blip. Music volume is read, changed and written back through
        // its setter, while SFX_VOLUME is edited in place.
        if(selectedOption == 1) {
            game.settings.SFX_VOLUME -= 0.05f;
            if(game.settings.SFX_VOLUME < 0.0f) {
                game.settings.SFX_VOLUME = 0.0f;
                errorBlip.play(game.settings.SFX_VOLUME);
            } else {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
        } else if(selectedOption == 2) {
            float volume = game.settings.getMusicVolume();
            volume -= 0.05f;
            if(volume < 0.0f) {
                volume = 0.0f;
                errorBlip.play(game.settings.SFX_VOLUME);
            } else {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            game.settings.setMusicVolume(volume);
        } else if(selectedOption == 3) {
            // Overscan drops one 5-unit step but never below zero, and each change is followed by
            // SetOverscan.
            game.settings.OVERSCAN_COMP_X = Math.max(game.settings.OVERSCAN_COMP_X - 5.0f, 0.0f);
            game.SetOverscan();
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else if(selectedOption == 4) {
            game.settings.OVERSCAN_COMP_Y = Math.max(game.settings.OVERSCAN_COMP_Y - 5.0f, 0.0f);
            game.SetOverscan();
            cursorBlip.play(game.settings.SFX_VOLUME);
        }
        updateOptions();
        return true;
    }

    @Override
    public boolean right(Controller controller) {
        // Mirror of left: volumes are clamped at 1.0, and overscan grows by one 5-unit step,
        // followed by SetOverscan.
        if(selectedOption == 1) {
            game.settings.SFX_VOLUME += 0.05f;
            if(game.settings.SFX_VOLUME > 1.0f) {
                game.settings.SFX_VOLUME = 1.0f;
                errorBlip.play(game.settings.SFX_VOLUME);
            } else {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
        } else if(selectedOption == 2) {
            float volume = game.settings.getMusicVolume();
            volume += 0.05f;
            if(volume > 1.0f) {
                volume = 1.0f;
                errorBlip.play(game.settings.SFX_VOLUME);
            } else {
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            game.settings.setMusicVolume(volume);
        } else if(selectedOption == 3) {
            game.settings.OVERSCAN_COMP_X += 5.0f;
            game.SetOverscan();
            cursorBlip.play(game.settings.SFX_VOLUME);
        } else if(selectedOption == 4) {
            game.settings.OVERSCAN_COMP_Y += 5.0f;
            game.SetOverscan();
            cursorBlip.play(game.settings.SFX_VOLUME);
        }
        updateOptions();
        return true;
    }

    @Override
    public boolean select(Controller controller) {
        // Skip updating options at the end
        if(selectedOption == 0) {
            // back replaces this menu on both the screen and the listener, so nothing is rebuilt
            // here.
            return back(controller);
        } else if(selectedOption == 5) {
            // Zeroes both overscan axes, so after updateOptions both overscan labels read 0.
            game.settings.OVERSCAN_COMP_X = 0.0f;
            game.settings.OVERSCAN_COMP_Y = 0.0f;
            game.SetOverscan();
            confirmBlip.play(game.settings.SFX_VOLUME);
        } else if(selectedOption == 6){
            // Opens the profiles dialog on the title screen. Its confirm or cancel later hands
            // input back to the screen's current menu, which is still this settings menu.
            screen.openProfilesOverlay(controller);
            confirmBlip.play(game.settings.SFX_VOLUME);
        }
        updateOptions();
        return false;
    }

    /**
     * Settings are saved before the menu swap. The new MainGameMenu is installed on the screen
     * and, separately, on the listener. Without the listener step, input would keep going to this
     * menu while the main menu is drawn. The new menu's cursor starts at index 4.
     */
    @Override
    public boolean back(Controller controller) {
        // Save settings
        game.settings.saveSettings();

        // Build and set a new MainGameMenu
        final MainGameMenu mainMenu = new MainGameMenu(game, screen);
        screen.setMenu(mainMenu);
        mainMenu.selectedOption = 4;

        // Update listener to use the new Menu
        screen.getListener().setParentMenu(mainMenu);

        // Play "back" sound
        confirmBlip.play(game.settings.SFX_VOLUME);
        return false;
    }

    @Override
    public boolean exit(Controller controller) {
        // Behaves exactly like back.
        return back(controller);
    }

    /**
     * Extra buttons are ignored.
     */
    @Override
    public boolean function(Controller controller, int buttonCode) {
        return false;
    }
}
