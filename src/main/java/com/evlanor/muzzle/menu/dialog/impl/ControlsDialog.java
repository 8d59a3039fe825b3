/*
 * Draws an overlay listing what each gamepad button does in one of three control contexts (menu,
 * play, edit), with left and right cycling between them. While it is open, input goes through an
 * anonymous GameMenu installed on the shared listener, and only presses from the controller passed
 * to the constructor are handled. Each press resets a per-button timer to zero. Render draws a
 * button in white while its timer is below one second and dimmed otherwise, then advances every
 * timer by the frame delta. A mode change rebuilds the button art through refreshButtons, which
 * re-runs initializeUI, and setPosition re-runs initializeUI too, so every widget stays placed
 * relative to the dialog's corner.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;
import com.evlanor.muzzle.util.Animator;

public abstract class ControlsDialog implements DialogOverlay {
    private final MuzzleToMuzzle game;
    private final Screen parent;

    /**
     * Seconds since each button was last pressed. Starting at 1 makes every button begin dimmed. A
     * press sets the value to 0, and at 60 fps (about 0.0167 s per frame) the button stays white
     * for roughly 60 frames.
     */
    private float upDown = 1f, downDown = 1f, leftDown = 1f, rightDown = 1f,
            greenDown = 1f, redDown = 1f, blueDown = 1f, yellowDown = 1f,
            l1Down = 1f, l2Down = 1f, l3Down = 1f, r1Down = 1f, r2Down = 1f,
            r3Down = 1f, menuDown = 1f;

    private final Texture background;
    private float x, y;
    /**
     * Taken from the background texture's size; every layout offset in initializeUI is measured
     * from these.
     */
    private final float width, height;
    private final Sound confirmBleep;
    private boolean open;
    private final MenuCombinedListener listener;
    /**
     * Holds the selected context index and the label tables; its mode is the state that title,
     * refreshButtons and the drawn labels all read.
     */
    private final ControlsDialogListener controlsConfig;

    private String title;

    /**
     * Compared by reference in every input handler and used to pick button art; when it is null,
     * initializeUI uses the alternate d-pad layout.
     */
    private final Controller menuControls;
    private Animator buttonUp, buttonDown, buttonLeft, buttonRight,
                     buttonGreen,buttonRed, buttonYellow, buttonBlue,
                     buttonL1, buttonL2, buttonL3, buttonR1, buttonR2, buttonR3,
                     buttonMenu, buttonClose, buttonConfig;
    /**
     * Built once in the constructor and not rebuilt when the mode changes, unlike the per-button
     * animators.
     */
    private Animator menuLeft, menuRight, menuCursorLeft, menuCursorRight;


    public ControlsDialog(MuzzleToMuzzle game, MenuCombinedListener listener,
                          Controller controller, int initialMenu, Screen parent) {
        this.game = game;
        this.parent = parent;
        // AssetManager.get throws if the asset has not finished loading, so every asset used here
        // must be loaded before construction.
        this.background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);

        TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        this.menuLeft = new Animator(game.batch, uiAtlas, "menuScrollLeft");
        this.menuRight = new Animator(game.batch, uiAtlas, "menuScrollRight");
        this.menuCursorLeft = new Animator(game.batch, uiAtlas, "menuCursorLeft");
        this.menuCursorRight = new Animator(game.batch, uiAtlas, "menuCursorRight");

        this.x = 0f;
        this.y = 0f;
        this.width = background.getWidth();
        this.height = background.getHeight();
        this.confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        this.open = false;

        this.listener = listener;
        // initialMenu indexes MENU, PLAY, EDIT in that order; a value outside 0..2 throws on the
        // very next line when getMode reads the array.
        this.controlsConfig = new ControlsDialogListener(initialMenu);
        this.title = controlsConfig.getMode().label + " Controls";

        menuControls = controller;
        // Close and Config use MENU-context art whatever mode is shown, so they are built here
        // once rather than in refreshButtons.
        buttonClose = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, menuControls, Ouya.BUTTON_O));
        buttonConfig = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, menuControls, Ouya.BUTTON_U));

        // This call must come after controlsConfig, menuControls and the menu arrows are set,
        // because refreshButtons and initializeUI read all of them.
        refreshButtons();
    }

    /**
     * Loads/updates the button texture regions for the currently selected menu.
     */
    private void refreshButtons() {
        // Each call replaces all fifteen mode-dependent animators with fresh ones for the current
        // context. The closing initializeUI call is required, because the new animators would
        // otherwise not be placed.
        TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        ControlContext context = controlsConfig.getMode();
        buttonUp = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_DPAD_UP));
        buttonDown = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_DPAD_DOWN));
        buttonLeft = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_DPAD_LEFT));
        buttonRight = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_DPAD_RIGHT));
        buttonGreen = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_O));
        buttonRed = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_A));
        buttonYellow = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_Y));
        buttonBlue = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_U));
        buttonL1 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_L1));
        buttonL2 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_L2));
        buttonL3 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_L3));
        buttonR1 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_R1));
        buttonR2 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_R2));
        buttonR3 = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_R3));
        buttonMenu = new Animator(game.batch, uiAtlas,
                game.universalRemote.getButtonTextureRegionName(context, menuControls, Ouya.BUTTON_MENU));
        initializeUI();
    }

    /**
     * Offsets are in screen units from the bottom-left corner (x, y), and most vertical offsets
     * count down from the top edge. For example, with a height of 400 and a controller present,
     * buttonUp sits at y + 230.
     */
    private void initializeUI() {
        // With a controller, the d-pad forms a cross. Without one, left, down and right share one
        // row at height − 240 and up sits 40 units above down.
        if (menuControls != null) {
            buttonRight.setPosition(x + 210f, y + height - 220f);
            buttonDown.setPosition(x + 160f, y + height - 260f);
            buttonLeft.setPosition(x + 120f, y + height - 220f);
            buttonUp.setPosition(x + 160f, y + height - 170f);
        }else{
            buttonRight.setPosition(x + 200f, y + height - 240f);
            buttonDown.setPosition(x + 160f, y + height - 240f);
            buttonLeft.setPosition(x + 120f, y + height - 240f);
            buttonUp.setPosition(x + 160f, y + height - 200f);
        }
        buttonRed.setPosition(x + width - 140f, y + height - 220f);
        buttonGreen.setPosition(x + width - 180f, y + height - 260f);
        buttonBlue.setPosition(x + width - 220f, y + height - 220f);
        buttonYellow.setPosition(x + width - 180f, y + height - 180f);

        buttonL1.setPosition(x + 50f, y + height - 130f);
        buttonL2.setPosition(x + 50f, y + height - 90f);
        buttonR1.setPosition(x + width - 80f, y + height - 130f);
        buttonR2.setPosition(x + width - 80f, y + height - 90f);
        buttonL3.setPosition(x + 40f, y + 65f);
        // Right-aligned so its right edge is 40 units from the dialog's right edge, mirroring L3's
        // 40-unit inset on the left.
        buttonR3.setPosition(x + width - 40f - buttonR3.getWidth(), y + 65f);

        // Centred horizontally; its bottom edge sits at a quarter of the height minus its own
        // height.
        buttonMenu.setPosition(x + width/2f - buttonMenu.getWidth()/2f, y + height/4f - buttonMenu.getHeight());

        // Arrows are centred at 30% and 70% of the width, and cursors at 35% and 65%, so each
        // cursor sits inside its arrow.
        menuLeft.setPosition(x + width*0.30f - menuLeft.getWidth()/2f, y + height - 46f);
        menuRight.setPosition(x + width*0.70f - menuRight.getWidth()/2f, y + height - 46f);
        menuCursorLeft.setPosition(x + width*0.35f - menuCursorLeft.getWidth()/2f, y + height - 50f);
        menuCursorRight.setPosition(x + width*0.65f - menuCursorRight.getWidth()/2f, y + height - 50f);

        buttonClose.setPosition(x + width*0.81f, y + 25f);
        buttonConfig.setPosition(x + width*0.84f  - 140f, y + 25f);
    }

    @Override
    public void setPosition(float x, float y) {
        // The caller passes the desired centre, which is converted to the bottom-left corner. For
        // example, width 600, height 400 and setPosition(640, 360) give x = 340 and y = 160.
        this.x = x - width/2f;
        this.y = y - height/2f;
        // Without this call, every widget would stay at its old coordinates while the background
        // moved.
        initializeUI();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() {
        // Installs the handler below. Each method compares the controller by reference and returns
        // false for any other controller, so those presses count as unhandled.
        open = true;
        listener.setParentMenu(new GameMenu() {
            @Override
            public String[] getOptions() {
                // There is no option list; the dialog reacts only to direct button events.
                return null;
            }

            @Override
            public int getSelectedOption() {
                return 0;
            }

            @Override
            public void handleConnected(Controller controller) {}

            @Override
            public void handleDisconnected(Controller controller) {}

            @Override
            public boolean up(Controller controller) {
                // Up and down only light their icons; they do not change the mode.
                boolean handled = false;
                if (controller == menuControls) {
                    upDown = 0f;
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean down(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    downDown = 0f;
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean left(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    // Steps backward with wraparound (MENU goes to EDIT). The title and art are
                    // then rebuilt so they match the new context.
                    controlsConfig.prevMode();
                    leftDown = 0f;
                    title = controlsConfig.getMode().label + " Controls";
                    refreshButtons();
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean right(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    // Steps forward with wraparound (EDIT goes to MENU).
                    controlsConfig.nextMode();
                    rightDown = 0f;
                    title = controlsConfig.getMode().label + " Controls";
                    refreshButtons();
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean select(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    // Select dismisses the dialog. close clears open and plays the confirm sound,
                    // so the green highlight set afterwards is not drawn, because render draws
                    // only while open.
                    ControlsDialog.this.cancel();
                    ControlsDialog.this.close();
                    greenDown = 0f;
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean back(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    redDown = 0f;
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean exit(Controller controller) {
                boolean handled = false;
                if (controller == menuControls) {
                    // Closes the dialog the same way as select, but without touching any highlight
                    // timer.
                    ControlsDialog.this.cancel();
                    ControlsDialog.this.close();
                    handled = true;
                }
                return handled;
            }

            @Override
            public boolean function(Controller controller, int buttonCode) {
                boolean handled = false;
                if (controller == menuControls) {
                    // Any code from this controller is marked handled, including codes not listed
                    // here, so unlisted buttons are consumed too.
                    if (buttonCode == Ouya.BUTTON_Y) {
                        yellowDown = 0f;
                    } else if (buttonCode == Ouya.BUTTON_U) {
                        // Blue closes this dialog and, when the parent is the main or pause menu
                        // screen, opens that screen's controller config overlay for the same
                        // controller. For any other parent, the dialog just closes.
                        blueDown = 0f;
                        ControlsDialog.this.cancel();
                        ControlsDialog.this.close();
                        if (parent instanceof MainMenuScreen) {
                            ((MainMenuScreen)parent).openControllerConfigOverlay(controller);
                        }else if (parent instanceof PauseMenuScreen) {
                            ((PauseMenuScreen)parent).openControllerConfigOverlay(controller);
                        }
                    } else if (buttonCode == Ouya.BUTTON_L1) {
                        l1Down = 0f;
                    } else if (buttonCode == Ouya.BUTTON_L2) {
                        l2Down = 0f;
                    } else if (buttonCode == Ouya.BUTTON_R1) {
                        r1Down = 0f;
                    } else if (buttonCode == Ouya.BUTTON_R2) {
                        r2Down = 0f;
                    } else if (buttonCode == Ouya.BUTTON_L3) {
                        l3Down = 0f;
                    } else if (buttonCode == Ouya.BUTTON_R3) {
                        r3Down = 0f;
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void close() {
        open = false;
        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    @Override
    public void render() {
        if (open) {
            // A tint for idle buttons and the cursors, created anew on every rendered frame.
            Color darkColor = new Color(0xbababaff);
            game.batch.begin();
            game.batch.draw(background, x, y);
            // White while the button was pressed less than one second ago.
            buttonGreen.render((greenDown < 1f ? Color.WHITE : darkColor));
            buttonRed.render((redDown < 1f ? Color.WHITE : darkColor));
            buttonYellow.render((yellowDown < 1f ? Color.WHITE : darkColor));
            buttonBlue.render((blueDown < 1f ? Color.WHITE : darkColor));


            buttonUp.render((upDown < 1f ? Color.WHITE : darkColor));
            buttonDown.render((downDown < 1f ? Color.WHITE : darkColor));
            buttonLeft.render((leftDown < 1f ? Color.WHITE : darkColor));
            buttonRight.render((rightDown < 1f ? Color.WHITE : darkColor));

            buttonL1.render(l1Down < 1f ? Color.WHITE : darkColor);
            buttonL2.render(l2Down < 1f ? Color.WHITE : darkColor);
            buttonL3.render(l3Down < 1f ? Color.WHITE : darkColor);
            buttonR1.render(r1Down < 1f ? Color.WHITE : darkColor);
            buttonR2.render(r2Down < 1f ? Color.WHITE : darkColor);
            buttonR3.render(r3Down < 1f ? Color.WHITE : darkColor);

            buttonMenu.render(menuDown < 1f ? Color.WHITE : darkColor);

            // game.font's colour is copied so it can be restored after the batch ends; menuFont is
            // simply set back to white instead.
            Color currentColor = game.font.getColor().cpy();
            // Measured so the title can be centred horizontally.
            GlyphLayout titleGlyph = new GlyphLayout(game.menuFont, title);
            game.menuFont.setColor(Color.ORANGE);
            game.menuFont.draw(
                    game.batch, title,
                    (x + width/2f - titleGlyph.width/2f), (y + height - 21f)
            );
            game.menuFont.setColor(Color.WHITE);

            menuLeft.render();
            menuCursorLeft.render(darkColor);
            menuRight.render();
            menuCursorRight.render(darkColor);

            game.font.setColor(Color.WHITE);
            // true puts the label to the right of the button and false to its left; L3 and R3
            // labels are shifted 5 units down.
            renderLabel(buttonL1, Ouya.BUTTON_L1, true);
            renderLabel(buttonL2, Ouya.BUTTON_L2, true);
            renderLabel(buttonR1, Ouya.BUTTON_R1, false);
            renderLabel(buttonR2, Ouya.BUTTON_R2, false);
            renderLabel(buttonL3, Ouya.BUTTON_L3, true, 0f, -5f);
            renderLabel(buttonR3, Ouya.BUTTON_R3, false, 0f, -5f);

            renderLabel(buttonRed, Ouya.BUTTON_A, true);
            renderLabel(buttonYellow, Ouya.BUTTON_Y, true);
            renderLabel(buttonGreen, Ouya.BUTTON_O, false);
            renderLabel(buttonBlue, Ouya.BUTTON_U, false);

            // getLabel returns an empty string for buttons with no entry in the current mode, so
            // those draw nothing. All three modes define this entry.
            String menuLabel = controlsConfig.getLabel(Ouya.BUTTON_MENU);
            final GlyphLayout menuLabelLayout = new GlyphLayout(game.font, menuLabel);
            game.font.draw(game.batch,
                    menuLabel,
                    (x + width/2 - menuLabelLayout.width/2) + 2f,
                    buttonMenu.getY() - 10f);

            buttonClose.render();
            game.menuFont.draw(game.batch,
                    "Close",
                    buttonClose.getX() + buttonClose.getWidth() + 10f,
                    buttonClose.getY() + 20f);

            buttonConfig.render();
            game.menuFont.draw(game.batch,
                    "Config",
                    buttonConfig.getX() + buttonConfig.getWidth() + 10f,
                    buttonConfig.getY() + 20f);

            game.batch.end();
            game.font.setColor(currentColor);

            // Timers advance only while the dialog is open and only after drawing, so a press
            // always appears white for at least one frame.
            updateButtons();
        }
    }

    /**
     * Uses no extra offset.
     */
    private void renderLabel(Animator button, int buttonCode, boolean rightSide) {
        renderLabel(button, buttonCode, rightSide, 0f, 0f);
    }

    private void renderLabel(Animator button, int buttonCode, boolean rightSide, float xOffset, float yOffset) {
        String label = controlsConfig.getLabel(buttonCode);
        final GlyphLayout layout = new GlyphLayout(game.font, label);
        float x = button.getX();
        // On the right side, text starts 10 units past the button's right edge; on the left, it
        // ends 8 units before the button's left edge. For example, a button at x = 100 with width
        // 32 and a 50-wide label gives 142 on the right and 42 on the left.
        float xPos = x + (rightSide ? button.getWidth() + 10f : -(layout.width + 8f)) + xOffset;
        // BitmapFont draws downward from the given y, so half the text height is added to the
        // button's middle to centre the label vertically.
        float yPos = button.getY() + button.getHeight()/2f + layout.height/2f + yOffset;
        game.font.draw(game.batch, label, xPos, yPos);
    }

    /**
     * Only the comparison against 1 in render matters, so values that keep growing past 1 while
     * idle do not change what is drawn.
     */
    private void updateButtons() {
        greenDown += Gdx.graphics.getDeltaTime();
        redDown += Gdx.graphics.getDeltaTime();
        blueDown += Gdx.graphics.getDeltaTime();
        yellowDown += Gdx.graphics.getDeltaTime();

        upDown += Gdx.graphics.getDeltaTime();
        downDown += Gdx.graphics.getDeltaTime();
        leftDown += Gdx.graphics.getDeltaTime();
        rightDown += Gdx.graphics.getDeltaTime();

        l1Down += Gdx.graphics.getDeltaTime();
        l2Down += Gdx.graphics.getDeltaTime();
        l3Down += Gdx.graphics.getDeltaTime();
        r1Down += Gdx.graphics.getDeltaTime();
        r2Down += Gdx.graphics.getDeltaTime();
        r3Down += Gdx.graphics.getDeltaTime();

        menuDown += Gdx.graphics.getDeltaTime();
    }
}
