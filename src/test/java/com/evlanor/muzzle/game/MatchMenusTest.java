/*
 * Drives the game-over and pause menus, and the loss of a controller, through a Versus helper that
 * owns the HeadlessGame, the pad and access to menus and private fields. The tests check which
 * screen follows each menu choice, and that the profile taken at character select stays in use
 * during a match and is released when play leaves for character select, the main menu or
 * IntroScreen. Each test unplugs the pad afterwards so that the static Controllers list does not
 * carry it over.
 */
package com.evlanor.muzzle.game;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerProfile;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.charselect.Versus;
import com.evlanor.muzzle.menu.dialog.impl.ControllerConfigDialog;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.menu.pause.GamePauseMenu;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;
import org.junit.After;
import org.junit.Test;

import java.util.function.Supplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class MatchMenusTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own Versus.
     */
    private final Versus v = new Versus();

    @After
    public void unplug() {
        v.unplug();
    }

    @Test
    public void gameOverOffersRematchCritterSelectAndQuitAndReleasesTheProfiles() {
        GameScreen match = v.toMatch();
        PlayerProfile ann = v.h.game.stats.getProfile("Ann");
        GameOverScreen over = v.toGameOver();
        assertSame(match, over.getGameScreen());
        assertArrayEquals(new String[]{"Rematch", "Quit to Main Menu", "Critter Select"}, v.menu().getOptions());
        // Code 97 leaves the game-over screen in place and the profile still in use.
        v.press(null, 97);
        assertSame(over, v.h.game.getScreen());
        assertTrue(ann.isInUse());

        // The first option returns to the same GameScreen with the round reset and every player
        // alive.
        v.press(null, 96);
        assertSame(match, v.h.game.getScreen());
        assertFalse(match.getGameType().roundOver());
        for (Player p : match.getHabitat().getPlayerController().getPlayers()) assertFalse(p.isDead());

        v.toGameOver();
        // Code 21 and then 96 leads to character select, which releases the profile.
        v.press(null, 21);
        v.press(null, 96);
        v.opened(CharacterSelectScreen.class);
        assertFalse(ann.isInUse());

        // A new match from character select takes the profile again.
        v.match(v.begin());
        assertTrue(ann.isInUse());
        v.toGameOver();
        // Code 22 and then 96 leads back to the main menu, which also releases the profile.
        v.press(null, 22);
        v.press(null, 96);
        v.h.until(MainMenuScreen.class);
        assertFalse(ann.isInUse());
    }

    @Test
    public void pauseResumesOpensControlsRestartsGoesToCritterSelectOrQuitsAndStepsThroughTips() {
        GameScreen match = v.toMatch();
        PlayerProfile ann = v.h.game.stats.getProfile("Ann");
        AbstractGameType lms = (AbstractGameType) match.getGameType();
        v.h.frames(200);
        PauseMenuScreen pause = pause();
        GameMenu menu = v.menu();
        assertTrue(menu instanceof GamePauseMenu);
        // Reads the pause menu's private currentTip field, so the tip can be compared before and
        // after each press.
        Supplier<Object> tip = () -> Versus.read(GamePauseMenu.class, menu, "currentTip");
        Object first = tip.get();
        // Code 22 moves to another tip and code 21 returns to the first one.
        v.press(null, 22);
        assertNotEquals(first, tip.get());
        v.press(null, 21);
        assertEquals(first, tip.get());
        // Presses from the pad leave the selection at 0 and the pause screen open, while the same
        // code 96 from the keyboard resumes the match below.
        v.press(v.pad, 20);
        v.press(v.pad, 96);
        assertEquals(0, menu.getSelectedOption());
        assertSame(pause, v.h.game.getScreen());

        v.press(null, 96);
        assertSame(match, v.h.game.getScreen());

        pause();
        // One step down selects the controls option, which opens ControllerConfigDialog in place
        // of the pause menu; 97 closes the dialog and brings the pause menu back.
        v.press(null, 20);
        v.press(null, 96);
        assertTrue(Versus.read(PauseMenuScreen.class, v.h.game.getScreen(), "dialog") instanceof ControllerConfigDialog);
        assertFalse(v.menu() instanceof GamePauseMenu);
        v.press(null, 97);
        assertTrue(v.menu() instanceof GamePauseMenu);

        // One more step down from the controls option restarts the match, which sets the clock
        // back to "00:10".
        assertNotEquals("00:10", lms.getTimeRemainingAsString());
        v.press(null, 20);
        v.press(null, 96);
        assertSame(match, v.h.game.getScreen());
        assertEquals("00:10", lms.getTimeRemainingAsString());

        v.h.frames(200);
        pause();
        // Three steps down from the first option reach character select.
        for (int i = 0; i < 3; i++) v.press(null, 20);
        assertTrue(ann.isInUse());
        v.press(null, 96);
        v.opened(CharacterSelectScreen.class);
        assertFalse(ann.isInUse());

        v.match(v.begin());
        v.h.frames(200);
        pause();
        // Code 19 from the first option reaches the option that leaves for IntroScreen, and
        // leaving releases the profile as well.
        v.press(null, 19);
        v.press(null, 96);
        assertTrue(v.h.game.getScreen() instanceof IntroScreen);
        assertFalse(ann.isInUse());
    }

    private PauseMenuScreen pause() {
        v.h.press(Keys.ESCAPE);
        return v.h.until(PauseMenuScreen.class);
    }

    @Test
    public void aLostControllerHaltsTheMatchUntilAnotherIsHandedIn() {
        GameScreen match = v.toMatch();
        v.h.frames(200);
        Player[] players = match.getHabitat().getPlayerController().getPlayers();
        // The keyboard's player is the one with no controller.
        Player keys = players[0].getController() == null ? players[0] : players[1];
        Player pads = players[0] == keys ? players[1] : players[0];
        Controller spare = mock(Controller.class);
        when(spare.getName()).thenReturn("OUYA Game Controller");
        Controllers.getControllers().add(spare);
        // A spare pad that joins mid-match does not take over the pad player's own controller.
        v.h.frame();
        assertSame(v.pad, pads.getController());
        Controllers.getControllers().removeValue(spare, true);

        // The spy records every draw call, so the test can check that the reconnect message is
        // drawn.
        BitmapFont font = spy(v.h.game.muzzleFontSmall);
        v.h.game.muzzleFontSmall = font;
        // RIGHT is held before the pad is unplugged, so a halted match shows as a player that does
        // not move even though its key is held.
        v.h.down(Keys.RIGHT);
        v.unplug();
        float x = keys.getPosition().x;
        String left = ((AbstractGameType) match.getGameType()).getTimeRemainingAsString();
        v.h.frames(120);
        assertEquals(x, keys.getPosition().x, 0);
        assertEquals(left, ((AbstractGameType) match.getGameType()).getTimeRemainingAsString());
        verify(font, atLeastOnce()).draw(any(Batch.class), eq("Please reconnect controller"), anyFloat(), anyFloat());

        // Once a pad is listed again, it is handed to the player who lost theirs, and both
        // movement and the clock resume.
        Controllers.getControllers().add(spare);
        v.h.frames(120);
        assertSame(spare, pads.getController());
        assertNotEquals(x, keys.getPosition().x, 0);
        assertNotEquals(left, ((AbstractGameType) match.getGameType()).getTimeRemainingAsString());
    }
}
