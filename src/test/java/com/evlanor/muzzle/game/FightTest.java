/*
 * Builds a Versus match directly, after walking from the splash screen to the main menu with
 * SPACE, with the keyboard's player against a player on a mocked pad, on a habitat XML edited in
 * memory. The helpers walk players, press pad buttons, shoot, wait on wall-clock events and read
 * global statistics, and GameTypesTest reuses them through the public fields. Every helper reads
 * h, kb, pad and type, so match must run first. The Controllers list is static, so unplug removes
 * the mock after each match.
 */
package com.evlanor.muzzle.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.actor.player.DefaultPlayer;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerAction;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticType;
import org.junit.After;
import org.junit.Test;

import java.util.function.BooleanSupplier;

import static com.evlanor.muzzle.util.stats.StatisticType.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Fights in a Versus match built as GameTypeGameMenu builds one: the keyboard's Monkey against a
 * Lizard on a Mockito OUYA pad, handed in as character select hands pads to players. Also the
 * shared setup of GameTypesTest.
 */
public class FightTest {
    /** Raw OUYA pad buttons: aim (L2), grenade (R1), horizontal melee (Y). */
    public static final int AIM = 104, GRENADE = 103, MELEE = 100;

    /**
     * Given its pad name in match, so the mapping factory picks that pad's mapping for it.
     */
    public final Controller ctl = mock(Controller.class);
    public HeadlessGame h;
    /**
     * wolf stays null unless withWolf was set before match.
     */
    public Player kb, pad, wolf;
    /** Set before match: a Wolf, on the keyboard too, joins as a third player. */
    public boolean withWolf;
    public GameType type;

    /**
     * On Habitat00 with only its two floor spawn points, so the two start face to face, and with
     * the given tile on the floor at each given column.
     */
    public void match(GameTypeFactory.Type t, int score, int rounds, int time, String tile, int... columns) {
        h = HeadlessGame.atSplash();
        // Two SPACE presses go from the splash screen through IntroScreen to the main menu, which
        // is kept as the screen GameScreen is built with.
        h.press(Keys.SPACE);
        h.until(IntroScreen.class);
        h.press(Keys.SPACE);
        MainMenuScreen menu = h.until(MainMenuScreen.class);
        // The name is stubbed before the pad is added to the list, so any lookup that follows sees
        // it.
        when(ctl.getName()).thenReturn("OUYA Game Controller");
        Controllers.getControllers().add(ctl);
        kb = player(null, PlayerCharacter.MONKEY);
        pad = player(ctl, PlayerCharacter.LIZARD);
        XmlReader.Element doc = new XmlReader().parse(Gdx.files.internal("habitats/Habitat00.xml"));
        for (XmlReader.Element e : doc.getChildrenByName("Tile"))
            if (e.get("type").equals("SpawnPointTile") && e.getInt("gridY") > 1) doc.removeChild(e);
        // Each column gets one tile of the given type on row 1; for example, the shield test adds
        // ItemSpawnerShieldTile at column 15. A null tile with no columns adds nothing.
        for (int x : columns) {
            XmlReader.Element e = new XmlReader.Element("Tile", doc);
            e.setAttribute("type", tile);
            e.setAttribute("gridX", String.valueOf(x));
            e.setAttribute("gridY", "1");
            doc.addChild(e);
        }
        // wolf is created inside the array expression, so it exists only when withWolf is set;
        // like kb, it has no controller and so uses the keyboard.
        Player[] players = withWolf ? new Player[] {kb, pad, wolf = player(null, PlayerCharacter.WOLF)} : new Player[] {kb, pad};
        DefaultHabitat habitat = new DefaultHabitat(h.game, doc, "Habitat00", GameMode.VERSUS);
        type = GameTypeFactory.newGameType(h.game, t, players, habitat);
        type.configure(score, rounds, time);
        h.game.getMusicChanger().stopMusic();
        h.game.setScreen(new GameScreen(menu, h.game, players, habitat, type, GameMode.VERSUS));
    }

    @After
    public void unplug() {
        if (h != null) Controllers.getControllers().removeValue(ctl, true);
    }

    /**
     * A null controller gives a keyboard player, and the character's atlas must already be loaded
     * in the asset manager.
     */
    private Player player(Controller c, PlayerCharacter character) {
        return new DefaultPlayer(h.game, c, h.game.assetManager.get(character.atlasLocation, TextureAtlas.class), character);
    }

    /** The pad's player walks towards the keyboard's (one step at least, to face it) until that near. */
    public void approach(float distance) {
        // The raw pad code depends on which side of the pad's player the keyboard's player stands.
        int way = kb.getPosition().x < pad.getPosition().x ? 21 : 22;
        pad.getPollingController().buttonDown(ctl, way);
        // i == 0 forces at least one frame, so the pad's player turns even when already near
        // enough, and the 600-frame cap stops the loop if the distance is never reached.
        for (int i = 0; i < 600 && (i == 0 || Math.abs(kb.getPosition().x - pad.getPosition().x) > distance); i++) h.frame();
        pad.getPollingController().buttonUp(ctl, way);
        h.frames(30);
    }

    /** The keyboard's player walks to mid-floor, away from both spawn points. */
    public void center() {
        // 465 is the mid-floor x, and stopping within 20 of it is close enough.
        int way = kb.getPosition().x < 465 ? Keys.RIGHT : Keys.LEFT;
        h.down(way);
        for (int i = 0; i < 600 && Math.abs(kb.getPosition().x - 465) > 20; i++) h.frame();
        h.up(way);
        h.frames(30);
    }

    /**
     * All the buttons go down in one frame and up together, so a combination such as AIM with
     * GRENADE registers as one action.
     */
    public void padPress(int... buttons) {
        for (int b : buttons) pad.getPollingController().buttonDown(ctl, b);
        h.frame();
        for (int b : buttons) pad.getPollingController().buttonUp(ctl, b);
        h.frames(30);
    }

    /** The keyboard's player turns to the pad's, aims and fires. */
    public void shoot() {
        h.press(kb.getPosition().x < pad.getPosition().x ? Keys.RIGHT : Keys.LEFT);
        // Holding SHIFT_LEFT while D is pressed aims and fires, after the direction press has
        // turned the player.
        h.down(Keys.SHIFT_LEFT);
        h.press(Keys.D);
        h.up(Keys.SHIFT_LEFT);
        h.frames(30);
    }

    /** Renders frames in real time until done: round ends are timed by the wall clock (GameScreen). */
    public void await(BooleanSupplier done) throws InterruptedException {
        // Allows 20 seconds of wall-clock time and sleeps 10 ms between frames, so that real time
        // passes for the round timers.
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            h.frame();
        }
    }

    /** A count in the global statistics. */
    public String stat(StatisticType t) {
        // Index 0 of getAll holds the global statistics; the method returns null when the type is
        // not recorded there.
        for (Statistic s : h.game.stats.getAll()[0].getAll()) if (s.getType() == t) return s.getStringValue();
        return null;
    }

    @Test
    public void aShieldTakesOneShotAndTheNextKills() {
        match(GameTypeFactory.Type.DM, 10, 1, 180, "ItemSpawnerShieldTile", 15);
        h.frames(240); // past "ROUND 1" and "FIGHT!"
        // Walking to within 230 takes the pad's player over the shield tile at column 15.
        approach(230);
        assertTrue(pad.isShielded());
        h.down(Keys.SHIFT_LEFT);
        h.press(Keys.D);
        // The first D hits and only removes the shield. This second D comes during the reload, so
        // BULLETS_FIRED stays at 1.
        h.press(Keys.D); // still reloading: only a dry click
        h.frames(30);
        assertFalse(pad.isDead() || pad.isShielded());
        assertEquals("1", stat(BULLETS_FIRED));
        // 120 frames let the reload finish, so the next shot kills and counts as the second
        // bullet.
        h.frames(120);
        h.press(Keys.D);
        h.frames(30);
        assertTrue(pad.isDead());
        assertEquals(1, type.getScore(kb));
        assertEquals("2", stat(BULLETS_FIRED));
        assertEquals("1", stat(PLAYERS_KILLED));
    }

    @Test
    public void thePadsMeleeKillsAndItsGrenadeBlastsBothPlayers() {
        match(GameTypeFactory.Type.DM, 10, 1, 180, null);
        h.frames(240);
        // The melee kills from 40 apart. After 200 frames, the two are close enough again at 60
        // for the grenade to catch both, which counts as two kills, one of them a suicide.
        approach(40);
        padPress(MELEE);
        assertTrue(kb.isDead());
        h.frames(200);
        approach(60);
        padPress(AIM, GRENADE);
        assertTrue(kb.isDead() && pad.isDead());
        assertEquals("1", stat(MELEE_ATTACKS));
        assertEquals("1", stat(GRENADES_THROWN));
        assertEquals("2", stat(PLAYERS_KILLED));
        assertEquals("1", stat(SUICIDES));
    }

    @Test
    public void droppingStartsOnceAndEndsOnce() {
        // Tested on the buffer alone, with no player, over three status cycles.
        PlayerActionBuffer b = new PlayerActionBuffer(null);
        b.resetAll(PlayerActionBuffer.Direction.RIGHT);
        b.fall();
        boolean[][] seen = new boolean[3][];
        // Cycles 0 and 1 feed DOWN and cycle 2 does not. The expected result is justDropping only
        // in the first cycle and wasDropping only once DOWN stops, with neither set in between.
        for (int i = 0; i < 3; i++) {
            b.resetStatus();
            if (i < 2) b.update(PlayerAction.DOWN);
            seen[i] = new boolean[]{b.justDropping(), b.wasDropping()};
        }
        assertArrayEquals(new boolean[][]{{true, false}, {false, false}, {false, true}}, seen);
    }

    /** Stacked on the floor, the pad's player drops onto the keyboard's as the Wolf drops onto it: both kills count. */
    @Test
    public void twoJumpKillsInOneStackBothCount() {
        withWolf = true;
        match(GameTypeFactory.Type.DM, 10, 1, 180, null);
        h.frames(240);
        Player[] stack = {kb, pad, wolf};
        // Places the three bodies at the same x, each 0.49 above the one below, starting at 0.55,
        // so the pad's player rests on the keyboard's and the wolf rests on the pad's.
        for (int i = 0; i < stack.length; i++)
            ((GameScreen) h.game.getScreen()).getHabitat().getPlayerController().getBodyFromPlayer(stack[i])
                    .setTransform(4.65f, 0.55f + i * 0.49f, 0);
        h.frames(10);
        // After 10 frames, both players underneath are dead and the top one survives.
        assertTrue(kb.isDead() && pad.isDead());
        assertFalse(wolf.isDead());
    }
}
