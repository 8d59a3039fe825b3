/*
 * Checks that ControllerMappingFactory chooses a mapping class from a pad's name, falling back to
 * one class for unknown names, and that mappings turn raw button and axis codes into common codes.
 * It also checks that a mocked pad drives the HeadlessGame's menus and then its own player. Menu
 * input is fed through h.processor as a ControllerListener, and in-game input through the player's
 * polling controller. The libGDX Controllers list is static and shared, so unplug clears it after
 * any test that built a game.
 */
package com.evlanor.muzzle.controls;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.controls.controllers.ForgeController;
import com.evlanor.muzzle.controls.controllers.OuyaController;
import com.evlanor.muzzle.controls.controllers.PS3Controller;
import com.evlanor.muzzle.controls.controllers.PS4Controller;
import com.evlanor.muzzle.controls.controllers.SnesController;
import com.evlanor.muzzle.controls.controllers.Xbox360Controller;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;
import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.*;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Gamepads (issue 9 item 9): a pad is known by its name, and its buttons and sticks reach the
 * menus and the game as the common codes.
 */
public class ControllersTest {
    private HeadlessGame h;

    /**
     * The mock answers only getName; every other call returns Mockito's defaults.
     */
    private static Controller pad(String name) {
        Controller pad = mock(Controller.class);
        when(pad.getName()).thenReturn(name);
        return pad;
    }

    @After
    public void unplug() {
        // h is set only by tests that started a game, and those are the only tests that add pads
        // to the list.
        if (h != null) Controllers.getControllers().clear();
    }

    private ControllerListener menu() {
        return (ControllerListener) h.processor;
    }

    /**
     * The press and the release each get their own frame, so the screen sees them as separate
     * events.
     */
    private void press(Controller pad, int button) {
        menu().buttonDown(pad, button);
        h.frame();
        menu().buttonUp(pad, button);
        h.frame();
    }

    @Test
    public void aPadIsKnownByItsNameAndAnyOtherNameGetsForgesMapping() {
        Object[][] named = {{"Razer Serval", ForgeController.class}, {"OUYA Game Controller", OuyaController.class},
                {"PLAYSTATION(R)3 Controller", PS3Controller.class}, {"Wireless Controller", PS4Controller.class},
                {"xbox 360 wireless receiver", Xbox360Controller.class}, {"SNES", SnesController.class},
                {"USB Joystick", ForgeController.class}};
        // The lower-case receiver name still finds its class, so the name match ignores case;
        // "Razer Serval" and "USB Joystick" both fall to ForgeController.
        for (Object[] n : named)
            assertEquals(n[1], ControllerMappingFactory.getControllerMapping(pad((String) n[0]), false).getClass());
        // With the second argument true, code 96 passes through unchanged and code 14 has no
        // mapping, so it yields ERROR_CODE.
        ControllerMapping ps3 = ControllerMappingFactory.getControllerMapping(pad("PLAYSTATION(R)3 Controller"), true);
        assertEquals(96, ps3.toOuyaButton(96));
        assertEquals(ControllerMapping.ERROR_CODE, ps3.toOuyaButton(14));
    }

    @Test
    public void noRawButtonOrAxisIsMappedTwice() {
        ControllerMapping ps3 = new PS3Controller(false), snes = new SnesController(false);
        // Raw axis 2 becomes common axis 3 and raw axis 4 becomes common axis 2, so no two raw
        // axes share a target.
        assertEquals("right stick", 3, ps3.toOuyaAxis(2, 0.9f));
        assertEquals("left trigger", 2, ps3.toOuyaAxis(4, 0.9f));
        // Raw button 3 becomes common code 100, and the texture name is looked up from the common
        // code.
        assertEquals("blue", 100, snes.toOuyaButton(3));
        assertEquals("buttonMenu", snes.getTextureRegionName(82));
        assertEquals("buttonBlue", snes.getTextureRegionName(100));
    }

    @Test
    public void aButtonThatIsAlreadyACommonCodeSelectsInTheMenus() {
        h = HeadlessGame.atSplash();
        // A key event that already carries a common button code moves the splash screen on to
        // IntroScreen without any mapping.
        h.press(Input.Keys.BUTTON_A);
        assertTrue(h.game.getScreen() instanceof IntroScreen);
    }

    @Test
    public void aPadDrivesTheMenusAndItsOwnPlayerWithItsButtonsAndSticks() {
        h = HeadlessGame.atSplash();
        Controller pad = pad("Xbox 360 Wireless Receiver");
        Controller other = pad("USB Joystick");
        // Both pads are listed, but only the first one is announced to the menu as connected.
        Controllers.getControllers().addAll(pad, other);
        menu().connected(pad);
        press(pad, 0);
        press(pad, 0);
        h.until(MainMenuScreen.class);
        // Two separate moves on axis 0, each returned to 0 so that the second counts as a new
        // move, come before the pad's selection.
        for (float v : new float[]{0.9f, 0f, 0.9f, 0f}) menu().axisMoved(pad, 0, v);
        press(pad, 0);

        GameScreen game = h.until(GameScreen.class);
        Player player = game.getHabitat().getPlayerController().getPlayers()[0];
        // The player who starts the match from the pad is given that pad.
        assertSame(pad, player.getController());
        // Lets the player settle before its position is recorded.
        h.frames(120);
        float x = player.getPosition().x, y = player.getPosition().y;
        // Button 0 from the other pad leaves y unchanged, so the player's polling controller
        // ignores pads other than its own.
        player.getPollingController().buttonDown(other, 0);
        h.frames(10);
        assertEquals(y, player.getPosition().y, 0.01f);
        player.getPollingController().buttonDown(pad, 0);
        h.frames(10);
        player.getPollingController().buttonUp(pad, 0);
        assertTrue(player.getPosition().y > y + 10);
        // Axis 1 is held at full deflection for 30 frames and never released, so x moves by more
        // than 10.
        player.getPollingController().axisMoved(pad, 1, 1f);
        h.frames(30);
        assertTrue(player.getPosition().x > x + 10);

        // Button 7 on the pad opens the pause screen, and button 1 returns to the game.
        player.getPollingController().buttonDown(pad, 7);
        player.getPollingController().buttonUp(pad, 7);
        h.until(PauseMenuScreen.class);
        press(pad, 1);
        h.until(GameScreen.class);
    }
}
