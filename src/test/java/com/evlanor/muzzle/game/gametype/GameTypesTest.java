/*
 * Plays whole Versus matches through FightTest's helper and checks how each game type ends rounds,
 * keeps score and ends the match. Each test first calls match to set up the type and its limits,
 * then advances frames, moves and attacks through the helper. It then reads scores, round numbers
 * and victors back from the running game type. unplug runs after every test, so each test's fresh
 * helper starts without a pad left over from the one before.
 */
package com.evlanor.muzzle.game.gametype;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.evlanor.muzzle.game.FightTest;
import com.evlanor.muzzle.game.GameOverScreen;
import org.junit.After;
import org.junit.Test;

import static com.evlanor.muzzle.game.FightTest.MELEE;
import static com.evlanor.muzzle.game.gametype.GameTypeFactory.Type.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

/**
 * Rounds and matches of the three Versus game types, played out in FightTest's match: each type's
 * round end, scoring and match end, up to the game-over screen and its victors.
 */
public class GameTypesTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own helper, with
     * its own headless game and its two players, kb and pad.
     */
    private final FightTest m = new FightTest();

    @After
    public void unplug() {
        m.unplug();
    }

    /**
     * Compares both scores as one pair, keyboard first, so a failure shows both values.
     */
    private void scores(int kb, int pad) {
        assertArrayEquals(new int[] {kb, pad}, new int[] {m.type.getScore(m.kb), m.type.getScore(m.pad)});
    }

    /** Plays on until the game-over screen, which shows the keyboard's player as the only victor. */
    private void kbWins() throws InterruptedException {
        m.await(() -> m.h.game.getScreen() instanceof GameOverScreen);
        assertEquals(1, m.type.victors().size);
        assertEquals(m.kb, m.type.victors().first());
    }

    @Test
    public void lastMammalStandingScoresTheSurvivorUntilTheRoundLimit() throws Exception {
        m.match(LMS, 10, 2, 10, null);
        // The font is swapped for a spy only after match, so the verifies below see only the round
        // banners and score digits drawn from this point on.
        BitmapFont font = m.h.game.muzzleFontSmall = spy(m.h.game.muzzleFontSmall);
        m.h.down(Keys.RIGHT);
        // RIGHT is held from the start: the position is unchanged over the next 70 frames and then
        // moves by more than one unit, so input stays frozen until the banner has gone.
        m.h.frames(60);
        float x = m.kb.getPosition().x;
        m.h.frames(70);
        assertEquals(x, m.kb.getPosition().x, 0); // frozen while "ROUND 1" shows
        m.h.frames(60);
        assertNotEquals(x, m.kb.getPosition().x, 1);
        m.h.up(Keys.RIGHT);
        verify(font, atLeastOnce()).draw(any(), eq("ROUND 1"), anyFloat(), anyFloat());
        verify(font, atLeastOnce()).draw(any(), eq("FIGHT!"), anyFloat(), anyFloat());
        m.approach(210);
        m.shoot();
        // One kill leaves a single survivor, and that alone must end the round.
        assertTrue(m.pad.isDead() && m.type.roundOver());
        // await polls instead of counting frames, because the pause and score display after a
        // round run on the wall clock.
        m.await(() -> m.type.getRound() == 1);
        verify(font, atLeastOnce()).draw(any(), eq("1"), anyFloat(), anyFloat()); // the scores
        scores(1, 0);
        m.h.frames(240);
        verify(font, atLeastOnce()).draw(any(), eq("ROUND 2"), anyFloat(), anyFloat());
        m.h.frames(600); // time is up: everyone left dies and nobody scores
        assertTrue(m.kb.isDead() && m.pad.isDead());
        kbWins();
        scores(1, 0);
    }

    @Test
    public void onlyTheKingScoresAndItsKillerTakesTheCrown() throws Exception {
        m.match(KING, 2, 1, 180, null);
        m.h.frames(240);
        m.center();
        m.approach(210);
        m.shoot(); // the first kill takes the crown
        m.h.frames(200);
        m.approach(40);
        m.padPress(MELEE); // and killing the king takes it
        m.h.frames(200);
        m.approach(210);
        m.shoot(); // back
        // Taking the crown and killing the king to take it back earn nothing: three kills, and
        // both scores are still zero.
        scores(0, 0);
        m.center();
        // Now king, the keyboard's player scores one point per kill, and the second kill ends the
        // match.
        for (int kills = 1; kills <= 2; kills++) {
            m.h.frames(200);
            m.approach(210);
            m.shoot();
            scores(kills, 0);
        }
        kbWins();
    }

    /** The keyboard's player kills the pad's twice and wins; the last death falls on the match's end. */
    private void killTwiceAndWin() throws InterruptedException {
        m.h.frames(240);
        m.center();
        for (int kill = 0; kill < 2; kill++) {
            m.h.frames(200);
            m.approach(210);
            m.shoot();
        }
        // The same helper runs before and after Rematch, so 1 to 0 here also shows that the scores
        // start again from zero.
        scores(1, 0);
        kbWins();
    }

    @Test
    public void aKingRematchCountsTheLastVictimsFirstDeath() throws Exception {
        m.match(KING, 1, 1, 180, null); // the first kill takes the crown, the second scores
        killTwiceAndWin();
        m.h.press(Keys.SPACE); // "Rematch"
        killTwiceAndWin();
    }

    @Test
    public void anAnarchyRematchRestocksTheItemsAndScoresTheLastVictimsFirstDeath() throws Exception {
        m.match(DM, 1, 1, 180, "ItemSpawnerShieldTile", 15);
        for (int match = 0; match < 2; match++) {
            if (match > 0) m.h.press(Keys.SPACE); // "Rematch"
            m.h.frames(240);
            // The shot follows an approach, so the pad's player is still shielded when it is hit,
            // and the single point after two shots shows that the shield does not count as a
            // death.
            m.approach(230);
            assertTrue("match " + match, m.pad.isShielded()); // the shield is back after the rematch
            m.shoot();
            m.h.frames(120);
            m.shoot();
            scores(1, 0);
            kbWins();
        }
    }

    @Test
    public void anarchyScoresKillsNotDeathsInLavaAndEndsOnTime() throws Exception {
        m.match(DM, 0, 3, 20, "LavaTile", 1, 30); // no score limit; one round whatever the rounds limit
        m.h.frames(240);
        // Walks away from the pad's player, whichever side it spawned on; both keys are then
        // released, because either one may be the key being held.
        m.h.down(m.kb.getPosition().x < m.pad.getPosition().x ? Keys.LEFT : Keys.RIGHT);
        m.h.frames(60);
        m.h.up(Keys.LEFT);
        m.h.up(Keys.RIGHT);
        assertTrue(m.kb.isDead()); // walked back into the lava: no point to lose yet
        m.h.frames(200); // back at a spawn point, either one
        m.center(); // and off it, where the pad's player comes back
        m.approach(210);
        m.shoot();
        scores(1, 0);
        kbWins();
        // Even at game over the round counter has never left zero.
        assertEquals(0, m.type.getRound());
    }
}
