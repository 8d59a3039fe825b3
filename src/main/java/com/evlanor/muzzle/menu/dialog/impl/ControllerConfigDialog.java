/*
 * Shows a modal controls dialog that lists each play and edit action with the button bound to it
 * on one chosen input device, and lets the user rebind or reset those bindings. Two tables of rows
 * are flattened into one scrolling list, and each table has a null header slot at index 0.
 * updateControllerMappings caches each row's current device code from game.universalRemote, and
 * render() draws the rows from that cache. open() installs an anonymous ScrollingGameMenu on the
 * listener; that menu holds the cursor, the scroll offset and the disconnect state, and all input
 * goes through it. The buttonSelected flag is shared by that menu and render() and switches
 * between browsing and waiting for a press to bind.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.controls.ControllerMapping;
import com.evlanor.muzzle.menu.ScrollingGameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;

/**
 * Navigation presses must come from menuController, while bindings are read and written for
 * selectedController. Each binding change is written straight into that device's ControllerMapping
 * as it happens, and back and exit call cancel() before close().
 */
public abstract class ControllerConfigDialog implements DialogOverlay {
    /**
     * One row of the list. ouyaMapping is the abstract button code that identifies the control
     * inside a ControllerMapping. controllerMapping caches the device-specific code that button
     * currently resolves to, and updateControllerMappings refreshes it.
     */
    private class ControlMapping {
        // 9999 marks a control with no button mapped
        public int controllerMapping = ControllerMapping.ERROR_CODE;
        final int ouyaMapping;
        final String label;
        public ControlMapping(int ouyaMapping, String label) {
            this.ouyaMapping = ouyaMapping;
            this.label = label;
        }
    }

    /**
     * Rows for the PLAY context. The null at index 0 stands for the Play header, and a play row's
     * flat list index equals its index here, so with 12 entries the flat indices 0 to 11 belong to
     * this table.
     */
    private final ControlMapping[] playLabels = {
            null,
            new ControlMapping(Input.Keys.UP, "Up"),
            new ControlMapping(Input.Keys.DOWN, "Down"),
            new ControlMapping(Input.Keys.LEFT, "Left"),
            new ControlMapping(Input.Keys.RIGHT, "Right"),
            new ControlMapping(Input.Keys.BUTTON_A, "Jump"),
            new ControlMapping(Input.Keys.BUTTON_X, "Dash"),
            new ControlMapping(Input.Keys.BUTTON_Y, "Jab"),
            new ControlMapping(Input.Keys.BUTTON_R2, "Grenade"),
            new ControlMapping(Input.Keys.BUTTON_L1, "Aim (hold)"),
            new ControlMapping(Input.Keys.BUTTON_R1, "Uppercut / (Aim): Fire"),
            new ControlMapping(Input.Keys.MENU, "Pause")
    };

    /**
     * Rows for the EDIT context, which follow the play table in the flat list. Flat index c maps
     * to editLabels[c - playLabels.length], so the null Edit header sits at flat index 12 and the
     * 14 edit rows at 13 to 26.
     */
    private final ControlMapping[] editLabels = {
            null,
            new ControlMapping(Input.Keys.UP, "Up"),
            new ControlMapping(Input.Keys.DOWN, "Down"),
            new ControlMapping(Input.Keys.LEFT, "Left"),
            new ControlMapping(Input.Keys.RIGHT, "Right"),
            new ControlMapping(Input.Keys.BUTTON_A, "Place tile"),
            new ControlMapping(Input.Keys.BUTTON_X, "Delete tile"),
            new ControlMapping(Input.Keys.BUTTON_Y, "Adjust brush (hold)"),
            new ControlMapping(Input.Keys.BUTTON_B, "Toggle Edit Mode"),
            new ControlMapping(Input.Keys.BUTTON_L2, "Previous tile"),
            new ControlMapping(Input.Keys.BUTTON_R2, "Next tile"),
            new ControlMapping(Input.Keys.BUTTON_L1, "Tile menu"),
            new ControlMapping(Input.Keys.BUTTON_R1, "Background (hold)"),
            new ControlMapping(Input.Keys.BUTTON_THUMBR, "Dim background"),
            new ControlMapping(Input.Keys.MENU, "Pause")
    };
    /**
     * True while the dialog waits for a button to bind. Every input handler then sends its press
     * to updateButton instead of navigating, and render() greys the other rows and shows the
     * capture prompt instead of the footer buttons.
     */
    private boolean buttonSelected = false;

    private final MuzzleToMuzzle game;
    private final Screen parent;

    private final Texture background;
    private final TextureAtlas uiAtlas;

    private final Animator buttonReset;
    private final Animator buttonChange;
    private final Animator buttonClose;

    /**
     * Bottom-left corner of the dialog. setPosition derives it from a requested centre point.
     */
    private float x, y;

    private final Animator menuLeft, menuRight;
    private final Animator menuCursorLeft, menuCursorRight;

    private final float width, height;

    private boolean open;

    private final MenuCombinedListener listener;

    /**
     * menuController is the device whose presses navigate the menu; it changes only when a
     * controller connects after the menu device was lost. selectedController is the device whose
     * bindings are shown and edited, and null means the keyboard.
     */
    private Controller menuController;
    private Controller selectedController;
    /**
     * Kept in step with selectedController by the constructor and by the left and right handlers.
     */
    private String title;

    private final Sound confirmBleep;
    private final Sound cursorBleep;
    private final Sound errorBleep;

    private final Animator menuCursorUp, menuCursorDown;
    private final Animator menuScrollBar, menuScrollTrack;

    public ControllerConfigDialog(final MuzzleToMuzzle game,
                                  final MenuCombinedListener listener,
                                  final Controller controller,
                                  final Screen parent) {
        this.game = game;
        this.parent = parent;

        background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);
        uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);

        // Footer prompt icons are resolved once, in the MENU context, for the controller passed
        // in. They keep showing that device's buttons after left or right switches the device
        // being shown.
        buttonReset = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_Y));
        buttonChange = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_A));
        buttonClose = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));

        x = 0f;
        y = 0f;
        menuLeft =        new Animator(game.batch, uiAtlas, "menuScrollLeft");
        menuRight =       new Animator(game.batch, uiAtlas, "menuScrollRight");
        menuCursorLeft =  new Animator(game.batch, uiAtlas, "menuCursorLeft");
        menuCursorRight = new Animator(game.batch, uiAtlas, "menuCursorRight");
        this.width = background.getWidth();
        this.height = background.getHeight();
        open = false;

        this.listener = listener;
        menuController = controller;
        selectedController = controller;
        title = selectedController == null ?
                "Keyboard" :
                selectedController.getName();
        // Runs after selectedController is assigned, because it reads that field to fill the row
        // cache.
        updateControllerMappings();

        confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        cursorBleep = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        errorBleep = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);

        menuCursorUp =      new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.UP));
        menuCursorDown =    new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DOWN));
        menuScrollBar =     new Animator(game.batch, uiAtlas, "menuScrollBar");
        menuScrollTrack =   new Animator(game.batch, uiAtlas, "menuScrollTrack");

        // Runs last because the layout needs width and height from the background texture and all
        // the animators built above.
        initializeUI();
    }

    /**
     * Places the page arrows, their cursors and the footer prompts relative to the current corner.
     * With a width of 1000 the left arrow is centred at x+200 and the right at x+800. The change
     * prompt starts at x+560, reset at x+700 and close at x+810.
     */
    private void initializeUI() {
        menuLeft       .setPosition( x + width * 0.2f  - menuLeft.getWidth()  / 2f, y + height - 46f);
        menuRight      .setPosition( x + width * 0.8f  - menuRight.getWidth() / 2f, y + height - 46f);
        menuCursorLeft .setPosition( x + width * 0.25f - menuCursorLeft.getWidth()  / 2f, y + height - 50f);
        menuCursorRight.setPosition( x + width * 0.75f - menuCursorRight.getWidth() / 2f, y + height - 50f);

        buttonChange.setPosition(x + width * 0.84f - 280f, y + 25f);
        buttonReset.setPosition( x + width * 0.84f - 140f, y + 25f);
        buttonClose.setPosition( x + width * 0.81f,         y + 25f);
    }

    /**
     * Refreshes the cached device code of every row from the mappings of selectedController. Both
     * loops start at 1 to skip the null header. It must run after any change to selectedController
     * or to a mapping, because render() tests the cached codes to decide whether a row gets a
     * button icon.
     */
    private void updateControllerMappings() {
        ControllerMapping playMapping = game.universalRemote.getControllerMapping(ControlContext.PLAY, selectedController);
        for (int c=1; c<playLabels.length; c++)
            playLabels[c].controllerMapping = playMapping.fromOuyaButton(playLabels[c].ouyaMapping);

        ControllerMapping editMapping = game.universalRemote.getControllerMapping(ControlContext.EDIT, selectedController);
        for (int c=1; c<editLabels.length; c++)
            editLabels[c].controllerMapping = editMapping.fromOuyaButton(editLabels[c].ouyaMapping);
    }

    /**
     * Takes a centre point and stores the bottom-left corner: a centre of (640, 360) with a
     * 600x400 background gives x=340 and y=160. Only the page arrows and footer prompts move again
     * here. The scroll arrows, bar and track are placed in open() from the corner current at that
     * time.
     */
    @Override
    public void setPosition(float x, float y) {
        this.x = x - this.width / 2f;
        this.y = y - this.height / 2f;
        initializeUI();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() {
        // Each call builds a fresh menu, so every opening starts with the cursor on the first play
        // row and the list scrolled to the top.
        open = true;

        listener.setParentMenu(new ScrollingGameMenu() {
            // Set when menuController disconnects. While it is set, navigation presses are ignored
            // and their handlers return false, but capture mode still passes presses to
            // updateButton.
            private boolean disconnected = false;

            // Starts at 1 because index 0 is the Play header. up() and down() never leave it on 0
            // or on the Edit header index.
            private int selectedOption = 1;
            private int firstDisplayedOption = 0;

            @Override
            public String[] getOptions() {
                // Sets up the list of mapping labels to list on the menu. The null headers are
                // listed as the "Play" and "Edit" that render() draws for them.
                String[] labels = new String[playLabels.length + editLabels.length];
                int c;
                for (c=0; c<playLabels.length; c++)
                    labels[c] = playLabels[c] == null ? "Play" : playLabels[c].label;
                for (c=0; c<editLabels.length; c++)
                    labels[playLabels.length + c] = editLabels[c] == null ? "Edit" : editLabels[c].label;
                return labels;
            }

            // The currently selected option is highlighted and colored differently than the others.
            @Override
            public int getSelectedOption() {
                return selectedOption;
            }

            @Override
            public int getFirstDisplayedOption() {
                return firstDisplayedOption;
            }

            @Override
            public int getMaxMenuItemsDisplayed() {
                // Eight rows fit at once. With 27 flat entries that leaves 19 window positions,
                // which updateCursor uses to place the scroll bar.
                return 8;
            }

            @Override
            public void handleConnected(Controller controller) {
                // Any controller that connects while the menu device is lost becomes the new menu
                // device. Connections at other times change nothing.
                if (disconnected) {
                    menuController = controller;
                    disconnected = false;
                }
            }

            @Override
            public void handleDisconnected(Controller controller) {
                // Losing the menu controller blocks navigation until the next connect. Losing any
                // other controller changes nothing.
                if (!disconnected && controller == menuController) {
                    disconnected = true;
                }
            }

            @Override
            public boolean up(Controller controller) {
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.UP);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        // Wraps from the first play row to the last edit row and steps over the
                        // Edit header. From 13 the cursor reaches 12, which equals
                        // playLabels.length, so it lands on 11; from 1 it reaches 0 and wraps to
                        // 26.
                        selectedOption--;
                        if (selectedOption <= 0)
                            selectedOption = playLabels.length + editLabels.length - 1;
                        if (selectedOption == playLabels.length)
                            selectedOption--;
                        updateCursor(true);
                        cursorBleep.play(game.settings.SFX_VOLUME);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean down(Controller controller) {
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.DOWN);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        // Mirror of up(): from 11 the cursor reaches 12 and skips to 13, and past
                        // 26 it wraps back to 1.
                        selectedOption++;
                        if (selectedOption > playLabels.length + editLabels.length - 1)
                            selectedOption = 1;
                        if (selectedOption == playLabels.length)
                            selectedOption++;
                        updateCursor(false);
                        cursorBleep.play(game.settings.SFX_VOLUME);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            private void updateCursor(boolean up) {
                // Here we move the cursor up or down and possibly scroll the menu up or down to match.
                if (up) {
                    // Going up with 8 visible rows, landing on 26 after a wrap shows rows 19 to
                    // 26. Moving from 13 to 11 while the window starts at 12 sets the start to 10,
                    // which keeps the row above the cursor visible.
                    if (selectedOption == playLabels.length + editLabels.length - 1) {
                        // Moving to the last menu option.
                        firstDisplayedOption = Math.max(0, playLabels.length + editLabels.length - getMaxMenuItemsDisplayed());
                    } else if (selectedOption <= firstDisplayedOption) {
                        // Moving off the top of the currently displayed options; scroll up.
                        firstDisplayedOption = selectedOption - 1;
                    }
                } else {
                    // Going down, the window scrolls once the cursor reaches its second-to-last
                    // visible row. With the window at 0 and the cursor reaching 7, the start
                    // becomes 7 - 8 + 2 = 1, showing rows 1 to 8.
                    if (selectedOption == 1) {
                        // Moving to the top of the menu.
                        firstDisplayedOption = 0;
                    } else if (selectedOption == playLabels.length + editLabels.length - 1) {
                        // Moving to the bottom of the menu.
                        firstDisplayedOption = playLabels.length + editLabels.length - getMaxMenuItemsDisplayed();
                    } else if (selectedOption >= firstDisplayedOption + getMaxMenuItemsDisplayed() - 1) {
                        // Moving off the bottom of the currently displayed options; scroll down.
                        firstDisplayedOption = Math.max(0, selectedOption - getMaxMenuItemsDisplayed() + 2);
                    }
                }
                // Figure out the Y position of the scroll bar relative to the total number of menu options.
                float displayableOptions = playLabels.length + editLabels.length - getMaxMenuItemsDisplayed();
                // Window start divided by 19 positions gives the bar's fraction of travel; a start
                // of 10 puts it about 53 percent of the way down.
                float percentageScrolled = firstDisplayedOption / displayableOptions;
                // top and bottom bound the bar's y between the two arrows with a 10 pixel gap on
                // each side. At fraction 0 the bar sits just under the up arrow, and at fraction 1
                // just above the down arrow.
                float top = menuCursorUp.getY() - 10f - menuScrollBar.getHeight();
                float bottom = menuCursorDown.getY() + menuCursorDown.getHeight() + 10f;
                float dist = top - bottom;
                menuScrollBar.setPosition(
                        menuCursorUp.getX() + (menuCursorUp.getWidth() / 2f) - menuScrollBar.getWidth() / 2f,
                        top - (dist * percentageScrolled));
            }

            // Only the shown device may bind; a press from any other device plays the error sound.
            // The press arrives as an abstract code, and passing it through the MENU mapping gives
            // this device's own code. When the MENU mapping has no entry for it, the abstract code
            // is stored as it is. The code is written under the row's ouyaMapping in the PLAY or
            // EDIT mapping, chosen by the table the cursor is in.
            private void updateButton(Controller controller, int ouyaButton) {
                if (controller == selectedController) {
                    int buttonCode = game.universalRemote.getControllerMapping(ControlContext.MENU, controller).fromOuyaButton(ouyaButton);
                    ControlContext context;
                    ControlMapping selectedMapping;
                    // A flat index of 12 or more is an edit row; for example, 15 selects
                    // editLabels[3], the Left row.
                    if (selectedOption >= playLabels.length) {
                        context = ControlContext.EDIT;
                        selectedMapping = editLabels[selectedOption - playLabels.length];
                    } else {
                        context = ControlContext.PLAY;
                        selectedMapping = playLabels[selectedOption];
                    }
                    ControllerMapping mapping = game.universalRemote.getControllerMapping(context, controller);
                    mapping.updateButtonMapping(selectedMapping.ouyaMapping, buttonCode == ControllerMapping.ERROR_CODE ? ouyaButton : buttonCode);
                    updateControllerMappings();
                    confirmBleep.play(game.settings.SFX_VOLUME);
                } else {
                    errorBleep.play(game.settings.SFX_VOLUME);
                }
                // Cleared on both paths, so a single press from the wrong device also ends the
                // capture.
                buttonSelected = false;
            }

            @Override
            public boolean left(Controller controller) {
                // Cycles the shown device backwards, with the keyboard placed before the first
                // controller when it is connected. From the keyboard it jumps to the last
                // controller, or stays on the keyboard when there are none. From the first
                // controller, or from one no longer listed (indexOf gives -1), it moves to the
                // keyboard if connected, else to the last controller.
                boolean keyboardSelected = false;
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.LEFT);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        if (selectedController == null)
                            keyboardSelected = true;

                        Array<Controller> controllers = Controllers.getControllers();
                        if (keyboardSelected) {
                            if (controllers.size > 0)
                                selectedController = controllers.get(controllers.size - 1);
                        } else {
                            int controllerIndex = controllers.indexOf(selectedController, true);
                            if (controllerIndex > 0) {
                                selectedController = controllers.get(controllerIndex - 1);
                            } else {
                                if (game.universalRemote.isKeyboardConnected()) {
                                    selectedController = null;
                                } else {
                                    selectedController = controllers.get(controllers.size - 1);
                                }
                            }
                        }

                        // Refreshes the cached rows and the title so the next render shows the
                        // newly chosen device.
                        updateControllerMappings();
                        title = selectedController == null ? "Keyboard" : selectedController.getName();
                        cursorBleep.play(game.settings.SFX_VOLUME);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean right(Controller controller) {
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.RIGHT);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        // Forward counterpart of left(). The keyboard goes to controller 0 and
                        // each controller to the next; the last one goes to the keyboard if
                        // connected, else back to controller 0. A controller no longer listed
                        // gives index -1 and so moves to controller 0.
                        boolean keyboardSelected = selectedController == null;
                        Array<Controller> controllers = Controllers.getControllers();
                        if (keyboardSelected) {
                            if (controllers.size > 0)
                                selectedController = controllers.get(0);
                        } else {
                            int controllerIndex = controllers.indexOf(selectedController, true);
                            if (controllerIndex+1 < controllers.size) {
                                selectedController = controllers.get(controllerIndex + 1);
                            } else {
                                if (game.universalRemote.isKeyboardConnected()) {
                                    selectedController = null;
                                } else {
                                    selectedController = controllers.get(0);
                                }
                            }
                        }

                        updateControllerMappings();
                        title = selectedController == null ? "Keyboard" : selectedController.getName();
                        cursorBleep.play(game.settings.SFX_VOLUME);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean select(Controller controller) {
                // Outside capture mode, the menu device arms capture for the current row. The next
                // press from the shown device becomes the binding, whichever handler receives it.
                // In capture mode the select press itself is bound as BUTTON_A.
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.BUTTON_A);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        buttonSelected = true;
                        cursorBleep.play(game.settings.SFX_VOLUME);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean back(Controller controller) {
                // In capture mode the back press is bound as BUTTON_B like any other button.
                // Otherwise the menu device leaves the dialog through cancel() and then close().
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.BUTTON_B);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        cancel();
                        close();
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean exit(Controller controller) {
                // Same as back(), except that MENU is the code bound in capture mode.
                boolean handled = true;
                if (buttonSelected) {
                    updateButton(controller, Input.Keys.MENU);
                } else if (!disconnected && controller == menuController) {
                    if (!buttonSelected) {
                        cancel();
                        close();
                    }
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean function(Controller controller, int buttonCode) {
                // In capture mode the raw code is bound and the press is consumed. Otherwise this
                // handler reports false in every case, including after a reset has run.
                boolean handled;
                if (buttonSelected) {
                    updateButton(controller, buttonCode);
                    handled = true;
                } else {
                    if (!disconnected && controller == menuController) {
                        // BUTTON_Y resets the whole context of the current row, PLAY or EDIT, to
                        // defaults. It uses the mapping of the device shown.
                        if (!buttonSelected && buttonCode == Input.Keys.BUTTON_Y) {
                            ControlContext context;
                            if (selectedOption >= playLabels.length)
                                context = ControlContext.EDIT;
                            else
                                context = ControlContext.PLAY;
                            // Resets the mapping of selectedController, which may differ from the
                            // menu device, then refreshes the cached rows so the new defaults are
                            // drawn.
                            ControllerMapping mapping = game.universalRemote.getControllerMapping(context, selectedController);
                            mapping.resetToDefaults();
                            updateControllerMappings();
                            confirmBleep.play(game.settings.SFX_VOLUME);
                        }
                    }
                    handled = false;
                }
                return handled;
            }
        });

        // The scroll arrows and bar are placed here, not in initializeUI. The up arrow sits two
        // arrow widths in from the right edge. The down arrow's y is 405 - 8 * 30 - 10 = 155,
        // measured from the screen origin rather than from the dialog corner.
        menuCursorUp   .setPosition(x + width - menuCursorUp.getWidth() * 2, y + height - menuCursorUp.getHeight() * 4 + 10f);
        menuCursorDown .setPosition(x + width - menuCursorUp.getWidth() * 2, 405f - ((ScrollingGameMenu) listener.getParentMenu()).getMaxMenuItemsDisplayed() * 30 - 10f);

        // The bar starts at the top of its range, matching the fresh window start of 0. The track
        // is centred vertically in the gap between the top of the down arrow and the bottom of the
        // up arrow.
        menuScrollBar  .setPosition(menuCursorUp.getX() + menuCursorUp.getWidth() / 2f - menuScrollBar.getWidth() / 2f, menuCursorUp.getY() - 10f - menuScrollBar.getHeight());
        menuScrollTrack.setPosition(menuCursorUp.getX() + menuCursorUp.getWidth() / 2f - menuScrollTrack.getWidth() / 2f, menuCursorDown.getY() + menuCursorDown.getHeight() + (((menuCursorUp.getY() - (menuCursorDown.getY() + menuCursorDown.getHeight())) / 2f) - menuScrollTrack.getHeight() / 2f));
    }

    @Override
    public void close() {
        // Only clears the flag and plays the sound; the menu installed on the listener by open()
        // is not replaced here.
        open = false;
        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    @Override
    public void render() {
        // Draws nothing while closed. The font colour is copied first and restored after the batch
        // ends, because the rows change it.
        if (open) {
            game.batch.begin();

            game.batch.draw(background, x, y);

            Color currentColor = game.menuFont.getColor().cpy();

            // GlyphLayout measures the title so it can be centred across the dialog width.
            GlyphLayout titleGlyph = new GlyphLayout(game.menuFont, title);
            game.menuFont.setColor(Color.ORANGE);
            game.menuFont.draw(game.batch, title, x + (width / 2f) - (titleGlyph.width / 2f), y + height - 21f);

            game.menuFont.setColor(Color.WHITE);
            Color darkColor = new Color(0xbababaff);
            menuLeft       .render();
            menuCursorLeft .render(darkColor);
            menuRight      .render();
            menuCursorRight.render(darkColor);

            ScrollingGameMenu menu = (ScrollingGameMenu) listener.getParentMenu();
            // Draws at most 8 rows starting at the window start. itemOffset runs from 1 to 8 down
            // the dialog in 25 pixel steps, so with the window at 10, row 10 is drawn at y +
            // height - 85 and row 17 at y + height - 260.
            for (int c=menu.getFirstDisplayedOption();
                 c < playLabels.length + editLabels.length &&
                 c-menu.getFirstDisplayedOption() < menu.getMaxMenuItemsDisplayed();
                 c++) {
                int itemOffset = c - menu.getFirstDisplayedOption() + 1;
                ControlMapping relevantMap;
                if (c < playLabels.length) {
                    relevantMap = playLabels[c];
                } else {
                    relevantMap = editLabels[c - playLabels.length];
                }

                // A null entry is a header; a non-null one is a control row.
                if (relevantMap != null) {
                    // The cursor row is orange; while waiting for a press the other rows turn
                    // grey, otherwise white.
                    if (c == menu.getSelectedOption())
                        game.menuFont.setColor(Color.ORANGE);
                    else if (buttonSelected)
                        game.menuFont.setColor(Color.GRAY);
                    else
                        game.menuFont.setColor(Color.WHITE);

                    game.menuFont.draw(game.batch, relevantMap.label, x + 50, y + height - 60 - (itemOffset * 25));

                    // Picks the PLAY or EDIT mapping of the shown device for this row.
                    // controlMapping is the same table entry as relevantMap.
                    ControllerMapping mapping = game.universalRemote.getControllerMapping(c < playLabels.length ? ControlContext.PLAY : ControlContext.EDIT, selectedController);
                    ControlMapping controlMapping;
                    if (c < playLabels.length) {
                        controlMapping = playLabels[c];
                    } else {
                        controlMapping = editLabels[c - playLabels.length];
                    }

                    // Rows whose cached code is the error code get no icon. Otherwise the device
                    // code is turned back into its default abstract button, whose region name
                    // picks the icon. createSprite returns null when the atlas has no such region,
                    // and the icon is then skipped.
                    if (controlMapping.controllerMapping != ControllerMapping.ERROR_CODE) {
                        int ouyaMapping = mapping.toDefaultOuyaButton(controlMapping.controllerMapping);
                        Sprite buttonSprite = uiAtlas.createSprite(mapping.getDefaultTextureRegionName(ouyaMapping));
                        if (buttonSprite != null) {
                            // Controller icons sit 60 pixels further right. For the keyboard, that
                            // space holds the key name in brackets at 0.6 of the width plus 42,
                            // which is drawn even when no icon was.
                            buttonSprite.setPosition(x + width*0.6f + (selectedController == null ? 0f : 60f), y + height - 80 - (itemOffset * 25));
                            buttonSprite.setSize(21f, 21f);
                            buttonSprite.draw(game.batch);
                        }
                    }
                    if (selectedController == null)
                        game.menuFont.draw(game.batch, "(" + mapping.getButtonCodeLabel(controlMapping.controllerMapping) + ")", x + width*0.6f + 42f, y + height - 60 - (itemOffset * 25));
                } else {
                    // Headers are grey and indented 10 pixels less than control rows. Their text
                    // comes from the table that the flat index falls in.
                    game.menuFont.setColor(Color.GRAY);
                    String s = c < playLabels.length ? "Play" : "Edit";
                    game.menuFont.draw(game.batch, s, x + 40, y + height - 60 - (itemOffset * 25));
                }
            }

            game.menuFont.setColor(Color.WHITE);

            // While waiting for a press, the capture prompt replaces the three footer prompts.
            if (buttonSelected) {
                String pressAnyText = "Press any button to map";
                GlyphLayout pressAnyLayout = new GlyphLayout(game.menuFont, pressAnyText);
                game.menuFont.draw(game.batch, pressAnyText, x + (width / 2f) - (pressAnyLayout.width / 2f), y + 45);
            } else {
                buttonReset.render();
                game.menuFont.draw(game.batch, "Reset", buttonReset.getX() + buttonReset.getWidth() + 10, buttonReset.getY() + 20);

                buttonChange.render();
                game.menuFont.draw(game.batch, "Change", buttonChange.getX() + buttonChange.getWidth() + 10, buttonChange.getY() + 20);

                buttonClose.render();
                game.menuFont.draw(game.batch, "Close", buttonClose.getX() + buttonClose.getWidth() + 10, buttonClose.getY() + 20);
            }

            // The second argument is the gap between the two arrows divided by the track's own
            // height, so the track is drawn to match that gap.
            menuScrollTrack .render(1.0f, ((menuCursorUp.getY() - (menuCursorDown.getY() + menuCursorDown.getHeight())) / menuScrollTrack.getHeight()), 1.0f);

            menuCursorUp    .render();
            menuCursorDown  .render();
            menuScrollBar   .render();

            game.batch.end();

            // Restores the colour copied before drawing, so the colour changes made for the rows
            // do not carry into other drawing with this font.
            game.menuFont.setColor(currentColor);
        }
    }
}
