/*
 * Turns keyboard state into player actions and screen changes, reading the keys bound to
 * controller button codes in the PLAY and EDIT mappings of game.universalRemote. pollControls
 * works in three stages in order: body controls while the player is in PLAY mode, then mode
 * switching and menus when the current screen is a GameScreen in EDIT game mode, then either
 * tile-editing controls or edit-menu navigation. The menuPressed flag persists across calls and is
 * shared by both mappings, so the pause menu opens when the menu key is released; resetState
 * clears it.
 */
package com.evlanor.muzzle.game.controls;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.PovDirection;
import com.badlogic.gdx.math.Vector3;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.controls.ControllerMapping;
import com.evlanor.muzzle.controls.PollingController;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerAction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;

public class KeyboardPollingController implements PollingController
{
    private MuzzleToMuzzle game;
    private Player player;
    /**
     * Set when the menu key goes down and cleared once the pause menu opens on its release, so one
     * press does not create a second pause screen on later polls.
     */
    private boolean menuPressed;

    public KeyboardPollingController(MuzzleToMuzzle game, Player player)
    {
        this.game = game;
        this.player = player;
        this.menuPressed = false;
    }

    @Override
    public void pollControls()
    {
        // fromOuyaButton turns a controller button code into the key bound to it in that mapping,
        // which Gdx.input then checks.
        ControllerMapping playMapping = game.universalRemote.getControllerMapping(ControlContext.PLAY, null);
        ControllerMapping editMapping = game.universalRemote.getControllerMapping(ControlContext.EDIT, null);

        // Body Controls
        if(player.getMode() == PlayerActionBuffer.Mode.PLAY)
        {
            // isKeyPressed checks repeat their action on every poll while the key is held, as for
            // AIM and JUMP; isKeyJustPressed checks fire only on the poll where the key went down.
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(102)))
            { player.updateActionBuffer(PlayerAction.AIM); }
            if (Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(103)))
            { player.updateActionBuffer(PlayerAction.FIRE); }
            if (Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(105)))
            { player.updateActionBuffer(PlayerAction.FIRE_ALT); }
            if (Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(99)))
            { player.updateActionBuffer(PlayerAction.ROLL); }
            if (Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(100)))
            { player.updateActionBuffer(PlayerAction.HORZ_ATTACK); }
            if (Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(103)))
            { player.updateActionBuffer(PlayerAction.VERT_ATTACK); }
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(96)))
            { player.updateActionBuffer(PlayerAction.JUMP); }

            // A direction is sent only while its opposite is not held, so holding the UP and DOWN
            // keys together sends no vertical action.
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(19))
                    && !Gdx.input.isKeyPressed(playMapping.fromOuyaButton(20)))
            { player.updateActionBuffer(PlayerAction.UP); }
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(20))
                    && !Gdx.input.isKeyPressed(playMapping.fromOuyaButton(19)))
            { player.updateActionBuffer(PlayerAction.DOWN); }
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(21))
                    && !Gdx.input.isKeyPressed(playMapping.fromOuyaButton(22)))
            { player.updateActionBuffer(PlayerAction.LEFT); }
            if (Gdx.input.isKeyPressed(playMapping.fromOuyaButton(22))
                    && !Gdx.input.isKeyPressed(playMapping.fromOuyaButton(21)))
            { player.updateActionBuffer(PlayerAction.RIGHT); }

            // The press only arms menuPressed; the pause screen opens on a later poll, once the
            // key is no longer held.
            if(Gdx.input.isKeyJustPressed(playMapping.fromOuyaButton(82))
                    && !menuPressed)
            {
                menuPressed = true;
            }
            // The GameScreen check guards the cast, and the current GameScreen is handed to the
            // pause menu.
            if (menuPressed
                    && !Gdx.input.isKeyPressed(playMapping.fromOuyaButton(82))
                    && game.getScreen() instanceof GameScreen)
            {
                Screen pauseMenu = new PauseMenuScreen(game, (GameScreen) game.getScreen(), null, false);
                game.setScreen(pauseMenu);
                menuPressed = false;
            }
        }

        // Edit mode switching and menus
        if (game.getScreen() instanceof GameScreen
                && ((GameScreen) game.getScreen()).getGameMode() == GameMode.EDIT)
        {
            // Switching is blocked while the edit menu is open, and the new mode is what the
            // checks below read during this same call.
            if (!player.isMenuOpen()
                    && Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(97)))
            {
                player.switchMode();
            }

            // The edit menu stays open only while its key is held: it opens when the key goes down
            // and closes on the first poll where the key is up.
            if (player.getMode() == PlayerActionBuffer.Mode.EDIT
                    && Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(102)))
            {
                player.setMenuOpen(true);
            }
            else if (player.getMode() == PlayerActionBuffer.Mode.EDIT
                    && player.isMenuOpen()
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(102)))
            {
                player.setMenuOpen(false);
            }

            // The same press-then-release handling as in play, using the EDIT mapping but the
            // shared menuPressed flag.
            if (Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(82))
                    && !menuPressed)
            {
                menuPressed = true;
            }
            if (menuPressed
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(82))
                    && game.getScreen() instanceof GameScreen)
            {
                Screen pauseMenu = new PauseMenuScreen(game, (GameScreen) game.getScreen(), null, false);
                game.setScreen(pauseMenu);
                menuPressed = false;
            }
        }

        // Tile editing runs only while the menu is closed; whenever the menu is open, the else
        // branch sends keys to the edit menu instead.
        if (player.getMode() == PlayerActionBuffer.Mode.EDIT
                && !player.isMenuOpen())
        {
            // EDIT Controls
            if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(104)))
            { player.updateActionBuffer(PlayerAction.PREV_TYPE); }

            if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(105)))
            { player.updateActionBuffer(PlayerAction.NEXT_TYPE); }

            // Placing, deleting and painting repeat while their key is held; type cycling and
            // background darkening fire once per press.
            if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(96)))
            { player.updateActionBuffer(PlayerAction.PLACE_TILE); }

            if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(99)))
            { player.updateActionBuffer(PlayerAction.DELETE_TILE); }

            if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(107)))
            { player.updateActionBuffer(PlayerAction.DARKEN_BACKGROUND); }

            if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(103)))
            { player.updateActionBuffer(PlayerAction.PAINT_TILE); }

            // While this key is held, each press of a direction key resizes the brush instead of
            // moving: the UP key raises height, DOWN lowers it, LEFT narrows width and RIGHT
            // widens it.
            if(Gdx.input.isKeyPressed(editMapping.fromOuyaButton(100)))
            {
                if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(19)))
                { player.getEditData().increaseBrushHeight(); }
                if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(20)))
                { player.getEditData().decreaseBrushHeight(); }
                if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(21)))
                { player.getEditData().decreaseBrushWidth(); }
                if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(22)))
                { player.getEditData().increaseBrushWidth(); }
            }
            else
            {
                if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(19))
                        && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(20)))
                { player.updateActionBuffer(PlayerAction.UP); }

                if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(20))
                        && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(19)))
                { player.updateActionBuffer(PlayerAction.DOWN); }

                if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(21))
                        && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(22)))
                { player.updateActionBuffer(PlayerAction.LEFT); }

                if (Gdx.input.isKeyPressed(editMapping.fromOuyaButton(22))
                        && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(21)))
                { player.updateActionBuffer(PlayerAction.RIGHT); }
            }
        }
        else if (player.isMenuOpen())
        {
            // A single press moves the menu one entry, and a direction is ignored while its
            // opposite is held.
            if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(19))
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(20)))
            { player.getEditMenu().up(); }

            if(Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(20))
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(19)))
            {
                player.getEditMenu().down();
            }

            // The code-96 key or the RIGHT key selects, and the code-97 key or the LEFT key goes
            // back; each is suppressed while the opposite horizontal key is held.
            if((Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(96))
                    || Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(22)))
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(21)))
            { player.getEditMenu().select(); }

            if((Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(97))
                    || Gdx.input.isKeyJustPressed(editMapping.fromOuyaButton(21)))
                    && !Gdx.input.isKeyPressed(editMapping.fromOuyaButton(22)))
            { player.getEditMenu().back(); }
        }
    }

    /**
     * After this call, releasing a menu key that was pressed earlier does not open the pause menu.
     */
    @Override
    public void resetState()
    {
        menuPressed = false;
    }

    // Unused abstract methods

    @Override
    public void connected(Controller controller)
    {
    }

    @Override
    public void disconnected(Controller controller)
    {
    }

    /**
     * Returning false leaves controller events unhandled, because this class reads only the
     * keyboard, through pollControls.
     */
    @Override
    public boolean buttonDown(Controller controller, int buttonCode)
    {
        return false;
    }

    @Override
    public boolean buttonUp(Controller controller, int buttonCode)
    {
        return false;
    }

    @Override
    public boolean axisMoved(Controller controller, int axisCode, float value)
    {
        return false;
    }

    @Override
    public boolean povMoved(Controller controller, int povCode, PovDirection value)
    {
        return false;
    }

    @Override
    public boolean xSliderMoved(Controller controller, int sliderCode, boolean value)
    {
        return false;
    }

    @Override
    public boolean ySliderMoved(Controller controller, int sliderCode, boolean value)
    {
        return false;
    }

    @Override
    public boolean accelerometerMoved(Controller controller, int accelerometerCode, Vector3 value)
    {
        return false;
    }
}
