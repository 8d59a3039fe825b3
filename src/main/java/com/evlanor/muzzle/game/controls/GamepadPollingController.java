/*
 * Turns one gamepad's libgdx controller events into player actions, edit-mode commands and screen
 * changes, read once per frame through pollControls. The buttonDown, buttonUp and axisMoved
 * callbacks accept events only from the bound controller. They convert each code to an Ouya code
 * using a context taken from the player's mode. Presses go into an ordered list of held buttons,
 * and releases wait in a separate queue. Stick and trigger movement is made into the same
 * synthetic button presses, with hysteresis. Each poll runs every held button through stillDown,
 * then applies the queued releases, so the list order decides what one poll does.
 */
package com.evlanor.muzzle.game.controls;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.controls.PollingController;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerAction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;

public class GamepadPollingController implements PollingController {
    /**
     * A stick or trigger counts as pressed past this magnitude and as released only below a fifth
     * of it (0.1), so small jitter near 0.5 cannot toggle it.
     */
    public static final float DEAD_ZONE = 0.5f;

    private final MuzzleToMuzzle game;
    private Player player;
    private Controller controls;
    /**
     * Set when the bound controller drops out; only while it is set will connected() adopt a newly
     * connected controller.
     */
    private boolean disconnected;

    /**
     * Kept in a deliberate order (L2 first, then O, then D-pad up/down, then the rest) because
     * stillDown handles entries in list order and earlier entries change menu state that later
     * ones read.
     */
    private Array<ButtonPress> buttonsDown;
    /**
     * Releases are queued here and applied at the end of the next poll, not as they arrive.
     */
    private Array<Integer> buttonsReleased;

    /**
     * Last reported value of each axis, kept so the next event can tell whether a threshold was
     * crossed rather than merely exceeded.
     */
    private float xAxis = 0f;
    private float yAxis = 0f;
    private float ltAxis = 0f;
    private float rtAxis = 0f;

    /**
     * Whether each synthetic press from the stick or triggers is currently held, so crossing the
     * threshold again while held cannot queue a second press.
     */
    private boolean upDown = false;
    private boolean downDown = false;
    private boolean leftDown = false;
    private boolean rightDown = false;
    private boolean ltDown = false;
    private boolean rtDown = false;

    public GamepadPollingController(MuzzleToMuzzle game, Player player, Controller controls) {
        this.game = game;

        this.player = player;
        this.controls = controls;

        this.disconnected = false;

        this.buttonsDown = new Array<ButtonPress>();
        this.buttonsReleased = new Array<Integer>();
    }

    /**
     * Linear scan over the held list; true if any entry, including a duplicate, has this code.
     */
    private boolean isDown(int buttonCode) {
        for (int i = 0; i < buttonsDown.size; i++) {
            if (buttonsDown.get(i).CODE == buttonCode) return true;
        }

        return false;
    }

    @Override
    public void pollControls() {
        // Held buttons are processed before releases run. If a press and its release both arrive
        // between two polls, that button still reaches stillDown once and fires its actions.
        for (ButtonPress buttonPress : buttonsDown) {
            stillDown(buttonPress);
        }

        // Releases run only after every held button has had its turn, and the queue is emptied at
        // the end so each release is applied once.
        for (Integer buttonCode : buttonsReleased) {
            release(buttonCode);
        }
        buttonsReleased.clear();
    }

    /**
     * Forgets all axis values, synthetic-press flags, held buttons and pending releases, without
     * running any release logic.
     */
    @Deprecated
    @Override
    public void resetState() {
        xAxis = 0f;
        yAxis = 0f;
        ltAxis = 0f;
        rtAxis = 0f;

        upDown = downDown = leftDown = rightDown = ltDown = rtDown = false;

        buttonsDown.clear();
        buttonsReleased.clear();
    }

    /**
     * Applies one queued release: drops the button from the held list, then runs the actions that
     * fire on letting go rather than on pressing.
     */
    void release(int buttonCode) {
        // Remove the button from the list of buttons down.
        for (int i = 0; i < buttonsDown.size; i++) {
            // Every matching entry is removed, so duplicate presses of one code go at once; the
            // i-- keeps the scan from skipping the element shifted into slot i.
            if (buttonsDown.get(i).CODE == buttonCode) {
                buttonsDown.removeIndex(i);
                i--;
            }
        }

        // Menu button opens the pause menu
        if (buttonCode == Ouya.BUTTON_MENU) {
            // The pause screen is built only over a running GameScreen, which it receives together
            // with the current controller.
            if (game.getScreen() instanceof GameScreen) {
                Screen pauseMenu = new PauseMenuScreen(game, (GameScreen) game.getScreen(),
                        controls, false);
                game.setScreen(pauseMenu);
            }
        }

        if (player.getMode() == PlayerActionBuffer.Mode.EDIT) {
            // Darken background
            if (buttonCode == Ouya.BUTTON_R3) {
                player.getActionBuffer().update(PlayerAction.DARKEN_BACKGROUND);
            }

            // Releasing L2 closes the edit menu that a fresh L2 press opened in stillDown, so the
            // menu stays open only while L2 is held.
            if (buttonCode == Ouya.BUTTON_L2
                    && player.isMenuOpen()) {
                player.setMenuOpen(false);
            }
        }
    }

    /**
     * Runs once per poll for every held button; justPressed() is true only on its first poll,
     * which splits one-shot actions from actions repeated every frame while held.
     */
    private void stillDown(ButtonPress button) {
        // Movement is suppressed in edit mode while Y is held, because the D-pad then resizes the
        // brush, or while the edit menu is open, because the D-pad then moves the menu cursor.
        if (!(player.getMode() == PlayerActionBuffer.Mode.EDIT
                && (isDown(Ouya.BUTTON_Y) || player.isMenuOpen()))) {
            // Up
            if (button.CODE == Ouya.BUTTON_DPAD_UP) {
                player.updateActionBuffer(PlayerAction.UP);
            }

            // Down
            if (button.CODE == Ouya.BUTTON_DPAD_DOWN) {
                player.updateActionBuffer(PlayerAction.DOWN);
            }

            // Left
            if (button.CODE == Ouya.BUTTON_DPAD_LEFT) {
                player.updateActionBuffer(PlayerAction.LEFT);
            }

            // Right
            if (button.CODE == Ouya.BUTTON_DPAD_RIGHT) {
                player.updateActionBuffer(PlayerAction.RIGHT);
            }
        }

        // In play mode, AIM and JUMP are sent on every poll while held, while firing, rolling and
        // the horizontal attack fire only on the first poll of a press.
        if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
            // Aim
            if (button.CODE == Ouya.BUTTON_L2) {
                player.updateActionBuffer(PlayerAction.AIM);
            }

            // Vertical Attack
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_R2) {
                player.updateActionBuffer(PlayerAction.FIRE);
                player.updateActionBuffer(PlayerAction.VERT_ATTACK);
            }

            // Alternate fire
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_R1) {
                player.updateActionBuffer(PlayerAction.FIRE_ALT);
            }

            // Jump
            if (button.CODE == Ouya.BUTTON_O) {
                player.updateActionBuffer(PlayerAction.JUMP);
            }

            // Roll
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_U) {
                player.updateActionBuffer(PlayerAction.ROLL);
            }

            // Horizontal Attack
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_Y) {
                player.updateActionBuffer(PlayerAction.HORZ_ATTACK);
            }
        }

        // Switching between play and edit, and opening the edit menu, are allowed only when the
        // current screen is a GameScreen whose game mode is EDIT.
        if (game.getScreen() instanceof GameScreen) {
            GameScreen gameScreen = (GameScreen) game.getScreen();

            if (gameScreen.getGameMode() == GameMode.EDIT) {
                // Mode switching
                if (!player.isMenuOpen()
                        && button.justPressed()
                        && button.CODE == Ouya.BUTTON_A) {
                    player.switchMode();
                }

                // L2 sits first in the held list, so the menu opened here is already open when O
                // or the D-pad are handled later in the same poll, and they go to the menu branch
                // below.
                if (player.getMode() == PlayerActionBuffer.Mode.EDIT
                        && button.justPressed()
                        && button.CODE == Ouya.BUTTON_L2) {
                    player.setMenuOpen(true);
                }
            }
        }

        // Edit-mode tile commands: R1 cycles the tile type here, whereas in play mode it is
        // alternate fire; placing, erasing and painting repeat every poll while held.
        if (player.getMode() == PlayerActionBuffer.Mode.EDIT && !player.isMenuOpen()) {
            // Cycle to the previous drawn tile type
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_L1) {
                player.updateActionBuffer(PlayerAction.PREV_TYPE);
            }

            // Cycle to the next drawn tile type
            if (button.justPressed()
                    && button.CODE == Ouya.BUTTON_R1) {
                player.updateActionBuffer(PlayerAction.NEXT_TYPE);
            }

            // Draw the current tile type
            if (button.CODE == Ouya.BUTTON_O) {
                player.updateActionBuffer(PlayerAction.PLACE_TILE);
            }

            // Erase the tile
            if (button.CODE == Ouya.BUTTON_U) {
                player.updateActionBuffer(PlayerAction.DELETE_TILE);
            }

            // Paint with the current tile type
            if (button.CODE == Ouya.BUTTON_R2) {
                player.getActionBuffer().update(PlayerAction.PAINT_TILE);
            }

            // Brush sizes
            if (isDown(Ouya.BUTTON_Y)) {
                // Increase brush height
                if (button.justPressed()
                        && button.CODE == Ouya.BUTTON_DPAD_UP) {
                    player.getEditData().increaseBrushHeight();
                }

                // Decrease brush height
                if (button.justPressed()
                        && button.CODE == Ouya.BUTTON_DPAD_DOWN) {
                    player.getEditData().decreaseBrushHeight();
                }

                // Decrease brush width
                if (button.justPressed()
                        && button.CODE == Ouya.BUTTON_DPAD_LEFT) {
                    player.getEditData().decreaseBrushWidth();
                }

                // Increase brush width
                if (button.justPressed()
                        && button.CODE == Ouya.BUTTON_DPAD_RIGHT) {
                    player.getEditData().increaseBrushWidth();
                }
            }
        } else if (player.isMenuOpen()) {
            // Menu Cursor Up
            if (button.justPressed() && button.CODE == Ouya.BUTTON_DPAD_UP) {
                player.getEditMenu().up();
            }

            // Menu Cursor Down
            if (button.justPressed() && button.CODE == Ouya.BUTTON_DPAD_DOWN) {
                player.getEditMenu().down();
            }

            // Select Menu Item
            if (button.justPressed() && (button.CODE == Ouya.BUTTON_O ||
                    button.CODE == Ouya.BUTTON_DPAD_RIGHT)) {
                player.getEditMenu().select();
            }

            // Back from Menu
            if (button.justPressed() && (button.CODE == Ouya.BUTTON_A ||
                    button.CODE == Ouya.BUTTON_DPAD_LEFT)) {
                player.getEditMenu().back();
            }
        }

        // Mark the button as held so it no longer counts as just pressed
        button.press();
    }

    @Override
    public void connected(Controller controller) {
        if (disconnected) {
            this.controls = controller;
            disconnected = false;
            player.setConnected(true);
            player.setController(controls);
        }
    }

    @Override
    public void disconnected(Controller controller) {
        // Compared by reference, so only losing the bound controller marks this player as
        // disconnected.
        if (controller == controls) {
            disconnected = true;
            player.setConnected(false);
        }
    }

    @Override
    public boolean buttonDown(Controller controller, int buttonCode) {
        if (controller == controls) {
            ControlContext context;

            if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
                context = ControlContext.PLAY;
            } else {
                context = ControlContext.EDIT;
            }

            // The context comes from the player's current mode, so the same physical button can
            // map to a different Ouya code in play and in edit.
            buttonCode = game.universalRemote.convertButtonToOuya(context, controller, buttonCode);

            fireConvertedButtonDown(buttonCode);

            return true;
        }

        return false;
    }

    /**
     * Inserts a press at its place in the ordered held list. Example: with [L2, O, R1] held, a
     * D-pad up press finds L2 at 0 and O at 1, so insertPosition is 2; since 2 < 3 the list
     * becomes [L2, O, UP, R1].
     */
    private void fireConvertedButtonDown(int buttonCode) {
        if (buttonCode == Ouya.BUTTON_L2) {
            buttonsDown.insert(0, new ButtonPress(buttonCode));
        } else if (buttonCode == Ouya.BUTTON_O) {
            if (buttonsDown.size != 0 && buttonsDown.get(0).CODE == Ouya.BUTTON_L2) {
                buttonsDown.insert(1, new ButtonPress(buttonCode));
            } else {
                buttonsDown.insert(0, new ButtonPress(buttonCode));
            }
        } else if (buttonCode == Ouya.BUTTON_DPAD_UP
                || buttonCode == Ouya.BUTTON_DPAD_DOWN) {
            // Ends one past the last L2 or O entry; if that is past the end of the list, the press
            // is appended instead.
            int insertPosition = 0;
            for (int i = 0; i < buttonsDown.size; i++) {
                if (buttonsDown.get(i).CODE == Ouya.BUTTON_L2
                        || buttonsDown.get(i).CODE == Ouya.BUTTON_O) {
                    insertPosition = i + 1;
                }
            }

            if (insertPosition == 0) {
                buttonsDown.insert(0, new ButtonPress(buttonCode));
            } else if (insertPosition < buttonsDown.size) {
                buttonsDown.insert(insertPosition, new ButtonPress(buttonCode));
            } else {
                buttonsDown.add(new ButtonPress(buttonCode));
            }
        } else {
            buttonsDown.add(new ButtonPress(buttonCode));
        }
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode) {
        if (controller == controls) {
            ControlContext context;

            if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
                context = ControlContext.PLAY;
            } else {
                context = ControlContext.EDIT;
            }

            buttonCode = game.universalRemote.convertButtonToOuya(context, controller, buttonCode);

            fireConvertedButtonUp(buttonCode);

            return true;
        }

        return false;
    }

    /**
     * Releases are queued, not applied, so a held button still gets its stillDown pass in the next
     * poll.
     */
    private void fireConvertedButtonUp(int buttonCode) {
        buttonsReleased.add(buttonCode);
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value) {
        if (controller == controls) {
            ControlContext context;

            if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
                context = ControlContext.PLAY;
            } else {
                context = ControlContext.EDIT;
            }

            axisCode = game.universalRemote.convertAxisToOuya(context, controller, axisCode, value);

            // Trigger axes are used only for controllers that report analogue triggers; other axes
            // except the left stick are ignored, yet true is still returned for the bound
            // controller.
            if (game.universalRemote.usesAnalogueTriggers(controller)
                    && (axisCode == Ouya.AXIS_LEFT_TRIGGER || axisCode == Ouya.AXIS_RIGHT_TRIGGER)) {
                handleTriggerAxis(controller, axisCode, value);
            } else if (axisCode == Ouya.AXIS_LEFT_X || axisCode == Ouya.AXIS_LEFT_Y) {
                handleLeftStickAxis(controller, axisCode, value);
            }
        } else {
            return false;
        }

        return true;
    }

    private void handleTriggerAxis(Controller controller, int axisCode, float rawValue) {
        ControlContext context;

        if (player.getMode() == PlayerActionBuffer.Mode.PLAY) {
            context = ControlContext.PLAY;
        } else {
            context = ControlContext.EDIT;
        }

        float value;

        // Z-axis triggers can report negative values, so the magnitude is taken before it is
        // compared with the dead zone.
        if (game.universalRemote.getControllerMapping(context, controller).usesZAxisTriggers()) {
            value = Math.abs(rawValue);
        } else {
            value = rawValue;
        }

        float prevL = ltAxis;
        float prevR = rtAxis;

        if (axisCode == Ouya.AXIS_LEFT_TRIGGER) {
            ltAxis = value;
        } else if (axisCode == Ouya.AXIS_RIGHT_TRIGGER) {
            rtAxis = value;
        }

        if (axisCode == Ouya.AXIS_LEFT_TRIGGER) {
            // A press needs the value to cross 0.5 between two events. Example: 0.3 then 0.7
            // queues L2 down; a later 0.3 does not release it, and only a value under 0.1 queues
            // the release.
            if (!ltDown && prevL < DEAD_ZONE && ltAxis > DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_L2);
                ltDown = true;
            }
        } else if (axisCode == Ouya.AXIS_RIGHT_TRIGGER) {
            if (!rtDown && prevR < DEAD_ZONE && rtAxis > DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_R2);
                rtDown = true;
            }
        }

        if (axisCode == Ouya.AXIS_LEFT_TRIGGER) {
            if (ltDown && ltAxis < DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_L2);
                ltDown = false;
            }
        } else if (axisCode == Ouya.AXIS_RIGHT_TRIGGER) {
            if (rtDown && rtAxis < DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_R2);
                rtDown = false;
            }
        }
    }

    /**
     * Maps the left stick to synthetic D-pad presses; negative Y is up, so up is pressed when Y
     * falls below -0.5.
     */
    private void handleLeftStickAxis(Controller controller, int axisCode, float value) {
        float prevX = xAxis;
        float prevY = yAxis;

        if (axisCode == Ouya.AXIS_LEFT_X) {
            xAxis = value;
        } else if (axisCode == Ouya.AXIS_LEFT_Y) {
            yAxis = value;
        }

        if (axisCode == Ouya.AXIS_LEFT_Y) {
            // The else-if means one Y event can start at most one of up or down, checking up
            // first.
            if (!upDown && prevY > -DEAD_ZONE && yAxis < -DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_DPAD_UP);
                upDown = true;
            } else if (!downDown && prevY < DEAD_ZONE && yAxis > DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_DPAD_DOWN);
                downDown = true;
            }
        } else if (axisCode == Ouya.AXIS_LEFT_X) {
            if (!leftDown && prevX > -DEAD_ZONE && xAxis < -DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_DPAD_LEFT);
                leftDown = true;
            } else if (!rightDown && prevX < DEAD_ZONE && xAxis > DEAD_ZONE) {
                fireConvertedButtonDown(Ouya.BUTTON_DPAD_RIGHT);
                rightDown = true;
            }
        }

        if (axisCode == Ouya.AXIS_LEFT_Y) {
            // Release waits until the stick is back inside ±0.1 of centre. Example: holding up at
            // -0.8 and easing to -0.3 keeps it held; -0.05 queues the release.
            if (upDown && yAxis > -DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_DPAD_UP);
                upDown = false;
            } else if (downDown && yAxis < DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_DPAD_DOWN);
                downDown = false;
            }
        } else if (axisCode == Ouya.AXIS_LEFT_X) {
            if (leftDown && xAxis > -DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_DPAD_LEFT);
                leftDown = false;
            } else if (rightDown && xAxis < DEAD_ZONE * 0.2f) {
                fireConvertedButtonUp(Ouya.BUTTON_DPAD_RIGHT);
                rightDown = false;
            }
        }
    }

    @Override
    public boolean povMoved(Controller controller, int povCode, PovDirection value) {
        return false;
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value) {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value) {
        return false;
    }

    /**
     * One held button; pressed starts false and is set at the end of its first stillDown, so
     * justPressed() is true for exactly one poll.
     */
    private class ButtonPress {
        public final int CODE;
        private boolean pressed;

        public ButtonPress(int buttonCode) {
            CODE = buttonCode;
            pressed = false;
        }

        public void press() {
            pressed = true;
        }

        public boolean justPressed() {
            return !pressed;
        }
    }
}
