/*
 * Plays the tutorial from the main menu in a headless game, first choosing it by key and then
 * performing each objective's action. The prompts are read back from a Mockito spy on the small
 * font. prompts gathers the text of every draw call in the order it first appeared, so the test
 * can check both the newest prompt and the whole sequence. tap and hold give each action the
 * frames it needs to register before the next step.
 */
package com.evlanor.muzzle.game.gametype.impl;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import org.junit.Test;
import org.mockito.invocation.Invocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mockingDetails;
import static org.mockito.Mockito.spy;

/**
 * The tutorial from the main menu, played on the keys its prompts name: the eleven objectives in
 * order, then the main menu again.
 */
public class TutorialTest {
    private HeadlessGame h;
    /**
     * Spy on the game's small font, put in place once the GameScreen is up; prompts reads the
     * calls it has recorded.
     */
    private BitmapFont font;

    /** The texts drawn so far, in the order they first showed. */
    private ArrayList<String> prompts() {
        // A LinkedHashSet keeps the order in which each text was first drawn and drops repeats,
        // since a prompt is drawn again on every frame.
        LinkedHashSet<String> drawn = new LinkedHashSet<>();
        for (Invocation i : mockingDetails(font).getInvocations())
            if (i.getMethod().getName().equals("draw")) drawn.add(i.getArgument(1).toString());
        return new ArrayList<>(drawn);
    }

    private String prompt() {
        ArrayList<String> drawn = prompts();
        // The newest text, not necessarily the one on screen now: a text drawn earlier stays where
        // it first appeared. Throws if nothing has been drawn yet.
        return drawn.get(drawn.size() - 1);
    }

    private void tap(int key) {
        h.down(key);
        // Three frames down so the press registers, then 90 idle frames before the next step.
        h.frames(3);
        h.up(key);
        h.frames(90);
    }

    private void hold(int key, int frames) {
        h.down(key);
        h.frames(frames);
        h.up(key);
    }

    @Test
    public void elevenObjectivesInOrderThenTheMainMenu() throws Exception {
        h = HeadlessGame.atSplash();
        h.press(Keys.SPACE);
        h.until(IntroScreen.class);
        h.press(Keys.SPACE);
        h.until(MainMenuScreen.class);
        h.press(Keys.DOWN);
        h.press(Keys.DOWN);
        h.press(Keys.SPACE);
        // Two steps down from the first main menu entry, then SPACE, reach the tutorial's
        // GameScreen.
        GameScreen screen = h.until(GameScreen.class);
        font = h.game.muzzleFontSmall = spy(h.game.muzzleFontSmall);
        // The first player's action buffer, polled below to learn when the player has reached
        // cover.
        PlayerActionBuffer monkey = screen.getHabitat().getPlayerController().getPlayers()[0].getActionBuffer();
        h.frames(60);
        tap(Keys.SPACE); // a jump before moving does not count
        assertEquals("Press      or      to move", prompt());
        hold(Keys.LEFT, 80);
        tap(Keys.SPACE);
        tap(Keys.S);
        // SHIFT_LEFT stays down across the next steps, because the aim, fire and grenade prompts
        // each name two keys.
        h.down(Keys.SHIFT_LEFT);
        h.frames(55);
        tap(Keys.D);
        h.frames(120);
        tap(Keys.E);
        h.up(Keys.SHIFT_LEFT);
        tap(Keys.D); // a vertical melee where a horizontal one is asked for does not count
        assertEquals("Press      to horizontal melee", prompt());
        tap(Keys.W);
        tap(Keys.D);
        // SPACE is still held when W is tapped, so the melee happens in the air, as the aerial
        // objective asks.
        h.down(Keys.SPACE);
        h.frames(3);
        tap(Keys.W);
        h.up(Keys.SPACE);
        h.down(Keys.RIGHT);
        // Walks right until the buffer reports cover, giving up after 600 frames, so a missed
        // cover fails at the assertion below instead of hanging.
        for (int i = 0; i < 600 && !monkey.isBehindCover(); i++) h.frame();
        hold(Keys.SHIFT_LEFT, 70);
        h.up(Keys.RIGHT);
        hold(Keys.DOWN, 70);
        // Three of these lines are a single prompt drawn in three calls.
        assertEquals(Arrays.asList(
                "Press      or      to move",
                "Press      to jump (hold to go higher)",
                "Press      to dash",
                "Press        +            to aim",
                "Press        +          to fire musket",
                "Press        +         to throw grenade",
                "Press      to horizontal melee",
                "Press         to vertical melee",
                "Press      while jumping to aerial melee",
                "Your aim is automatically adjusted",
                "when standing next to cover. Stand",
                "next to the Ouya and hold ",
                "Hold       to crouch",
                "Well done! This concludes the tutorial."), prompts());
        // The wait is bounded by 20 s of wall-clock time: the assertion fails the test rather than
        // letting it loop forever if the main menu never returns.
        for (long end = System.currentTimeMillis() + 20000; !(h.game.getScreen() instanceof MainMenuScreen); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            h.frame();
        }
    }
}
