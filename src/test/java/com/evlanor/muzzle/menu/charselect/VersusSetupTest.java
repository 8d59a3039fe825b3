/*
 * Drives the Versus setup menus through the Versus helper. It covers joining and leaving at
 * character select, taking and releasing profiles, the habitat picker with its thumbnails, user
 * habitats and preview textures, and the game type menu up to the start of a match. Assets and GL
 * calls are observed through Mockito: the helper swaps a sound or music asset for a mock, and one
 * test stubs the mocked Gdx.gl to record generated texture handles and clear colours. Because
 * Gdx.gl is static, the @After method puts plain stubs back as well as unplugging the pad, so
 * later tests do not inherit those answers.
 */
package com.evlanor.muzzle.menu.charselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.AbstractGameType;
import com.evlanor.muzzle.game.gametype.GameTypeFactory.Type;
import com.evlanor.muzzle.menu.gametype.GameTypeCursor;
import com.evlanor.muzzle.menu.gametype.GameTypeScreen;
import com.evlanor.muzzle.menu.habitat.HabitatScreen;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditScreen;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

public class VersusSetupTest {
    private final Versus v = new Versus();

    @After
    public void unplug() {
        v.unplug();
        // Puts back a fixed handle and a no-op clear colour in place of the counting answers the
        // thumbnail test installs.
        when(Gdx.gl.glGenTexture()).thenReturn(1);
        doNothing().when(Gdx.gl).glClearColor(anyFloat(), anyFloat(), anyFloat(), anyFloat());
    }

    @Test
    public void devicesJoinTakeAProfileAndACharacterAndBeginWhenEnoughAreReady() {
        // Mocked before any menu can play the beep, so refused can verify it.
        Sound beep = v.mockAsset("sound/ErrorBeep.ogg", Sound.class);
        v.toCharacterSelect();
        CharacterSelectGameMenu menu = (CharacterSelectGameMenu) v.menu();
        v.h.textAnswers.add("Ann");
        for (int code : new int[]{96, 99, 96, 96, 96}) v.press(null, code);
        // Slot 0 already holds the pad even though the pad has pressed nothing yet; the keyboard
        // is in slot 1.
        PlayerCursor pad = menu.getPlayers()[0], keys = menu.getPlayers()[1];
        assertSame(v.pad, pad.getController());
        assertEquals("Ann", keys.getProfile().getName());
        assertTrue(keys.getProfile().isInUse());
        assertEquals(PlayerCharacter.WOLF, keys.getCharacterSelected());
        // Begin with only the keyboard ready is refused.
        refused(beep, null, 96);

        v.press(v.pad, 96);
        v.press(v.pad, 99);
        v.press(v.pad, 22);
        refused(beep, v.pad, 96);
        // The refused confirm must not have attached a profile to the pad.
        assertNull(pad.getProfile());
        v.press(v.pad, 97);
        v.press(v.pad, 21);
        refused(beep, v.pad, 96);
        v.press(v.pad, 22);
        v.press(v.pad, 96);
        assertEquals(PlayerCharacter.MONKEY, pad.getCharacterSelected());

        // Each A press steps back one stage: first the character is dropped, then the keyboard
        // leaves altogether.
        v.press(null, 97);
        assertFalse(keys.hasCharacterSelected());
        v.press(null, 97);
        assertFalse(keys.hasJoined());
        // Two keyboard confirms bring it back in, and then the pad's confirm opens the habitat
        // screen.
        v.press(null, 96);
        v.press(null, 96);
        v.press(v.pad, 96);
        Player[] players = v.opened(HabitatScreen.class).getConfiguration().getPlayers();
        // Players keep their cursor slot order rather than the order in which they pressed, so the
        // keyboard's player is players[1].
        assertSame(PlayerCharacter.WOLF, players[1].getCharacter());
        assertSame(keys.getProfile(), players[1].getProfile());
        assertSame(v.pad, players[0].getController());
    }

    @Test
    public void aProfileLeftAtTheHabitatSelectCanBeTakenAgain() {
        v.toCharacterSelect();
        // The owner backing out of the habitat screen must release Ann, or the keyboard could not
        // take the profile again below.
        v.press(Versus.owner(v.begin()), 97);
        v.opened(CharacterSelectScreen.class);
        for (int code : new int[]{96, 99, 21, 96}) v.press(null, code);
        PlayerCursor keys = ((CharacterSelectGameMenu) v.menu()).getPlayers()[1];
        assertEquals("Ann", keys.getProfile().getName());
        assertTrue(keys.getProfile().isInUse());
    }

    @Test
    public void confirmingNewWhileHoldingAProfileLetsItGo() {
        v.toCharacterSelect();
        v.h.textAnswers.add("Ann");
        for (int code : new int[]{96, 99, 96, 96, 99, 21, 96}) v.press(null, code);
        PlayerCursor keys = ((CharacterSelectGameMenu) v.menu()).getPlayers()[1];
        // Choosing New lets the held profile go: the keyboard holds none, and the first stored
        // profile is no longer in use.
        assertNull(keys.getProfile());
        assertFalse(v.h.game.stats.allProfiles()[0].isInUse());
    }

    private void refused(Sound beep, Controller by, int code) {
        Screen screen = v.h.game.getScreen();
        // Earlier calls are cleared first, because verify expects exactly one play and must count
        // only this press.
        clearInvocations(beep);
        v.press(by, code);
        verify(beep).play(anyFloat());
        assertSame(screen, v.h.game.getScreen());
    }

    @Test
    public void habitatsShowAsThumbnailsOneIsPickedCustomListsTheUserHabitatsAndBackReturns() {
        // Copies a shipped habitat into local storage so that the user habitat list has an entry
        // named Mine.
        Gdx.files.internal("habitats/Habitat01.xml").copyTo(Gdx.files.local("userHabitats/Mine.xml"));
        // A one-element array, so the lambdas below can change the count.
        int[] made = {0};
        ObjectMap<Float, Integer> textureBySky = new ObjectMap<>();
        // Each generated texture gets the next handle, and each clear colour's red value is mapped
        // to the handle generated last, which ties each texture to the sky it was cleared to.
        when(Gdx.gl.glGenTexture()).thenAnswer(i -> ++made[0]);
        doAnswer(i -> textureBySky.put(i.getArgument(0), made[0])).when(Gdx.gl).glClearColor(anyFloat(), anyFloat(), anyFloat(), anyFloat());
        v.toCharacterSelect();
        HabitatScreen habitats = v.begin();
        TextureRegion[] thumbnails = (TextureRegion[]) Versus.read(HabitatScreen.class, habitats, "habitatThumbnails");
        // Each thumbnail is a new texture cleared to its habitat's sky: 7fb2e5 in Habitat00, e5c08c in Habitat01.
        assertEquals(textureBySky.get(127 / 255f), (Integer) thumbnails[0].getTexture().getTextureObjectHandle());
        assertEquals(textureBySky.get(229 / 255f), (Integer) thumbnails[1].getTexture().getTextureObjectHandle());
        assertNull(thumbnails[2]);
        // other is whichever device does not own the menu: the pad when the keyboard (null) owns
        // it, and otherwise the keyboard.
        Controller owner = Versus.owner(habitats), other = owner == null ? v.pad : null;
        v.press(other, 22);
        v.press(other, 96);
        // Presses from the non-owner are ignored, so the selection stays on Habitat00.
        assertEquals("Habitat00", habitats.getHabitatFileName());
        v.press(owner, 22);
        v.press(owner, 22);
        v.press(owner, 96);
        // This confirm is refused, and the habitat screen stays current.
        assertSame(habitats, v.h.game.getScreen());
        // An empty slot's blank preview is freed when the next one replaces it, the last when the screen goes.
        int blank = habitats.getHabitatPreview().getTexture().getTextureObjectHandle();
        v.press(owner, 22);
        verify(Gdx.gl).glDeleteTexture(blank);
        v.press(owner, 21);
        blank = habitats.getHabitatPreview().getTexture().getTextureObjectHandle();
        v.press(owner, 21);
        v.press(owner, 96);
        assertEquals("Minion Arena", v.opened(GameTypeScreen.class).getConfiguration().getHabitat().getName());
        verify(Gdx.gl).glDeleteTexture(blank);

        v.press(owner, 97);
        v.opened(HabitatScreen.class);
        // On the habitat screen, button 99 opens the user habitat list.
        v.press(owner, 99);
        HabitatEditScreen custom = v.opened(HabitatEditScreen.class);
        while (!custom.hasFinishedLoading()) v.h.frame();
        // Mine, copied at the start of the test, is the habitat shown first.
        assertEquals("Mine", custom.getHabitatFilename());
        v.press(owner, 22);
        blank = custom.getHabitatPreview().getTexture().getTextureObjectHandle();
        v.press(owner, 22);
        // The same rule holds on this screen: the blank preview's texture is deleted once the
        // cursor moves on.
        verify(Gdx.gl).glDeleteTexture(blank);
        v.press(owner, 21);
        v.press(owner, 21);
        v.press(owner, 96);
        assertEquals("Mine", v.opened(GameTypeScreen.class).getConfiguration().getHabitat().getFilename());

        v.press(owner, 97);
        v.opened(HabitatScreen.class);
        v.press(owner, 97);
        v.opened(CharacterSelectScreen.class);
        // Versus.press sends 82 from the keyboard as ESCAPE, which leaves character select for the
        // main menu.
        v.press(null, 82);
        v.h.until(MainMenuScreen.class);
    }

    @Test
    public void gameTypeAndLimitsChangeWithLeftAndRightAndSelectStartsTheMatchWithTheMenuMusicStopped() {
        Music title = v.mockAsset("sound/music/TitleScreen.ogg", Music.class);
        List<Screen> stoppedOn = new ArrayList<>();
        // Each stop records the screen that is current at that moment, so the test can tell when
        // the menu music stopped.
        doAnswer(i -> stoppedOn.add(v.h.game.getScreen())).when(title).stop();
        v.toCharacterSelect();
        Controller owner = Versus.owner(v.begin()), other = owner == null ? v.pad : null;
        v.press(owner, 96);
        GameTypeScreen types = v.opened(GameTypeScreen.class);
        GameTypeCursor cursor = types.getConfiguration().getCursor();
        v.press(owner, 22);
        for (int code : new int[]{20, 20, 22, 20, 21}) v.press(owner, code);
        // Read as type ordinal, score limit, rounds limit and time limit: here KING with 10, 1 and
        // 170.
        assertArrayEquals(new int[]{Type.KING.ordinal(), 10, 1, 170}, limits(cursor));
        v.press(owner, 20);
        v.press(owner, 21);
        assertArrayEquals(new int[]{Type.LMS.ordinal(), 10, 0, 60}, limits(cursor));
        for (int code : new int[]{20, 21, 20, 22}) v.press(owner, code);
        // The non-owner's confirm neither starts the match nor stops the music.
        v.press(other, 96);
        assertSame(types, v.h.game.getScreen());
        assertTrue(stoppedOn.isEmpty());

        v.press(owner, 96);
        AbstractGameType lms = (AbstractGameType) v.h.until(GameScreen.class).getGameType();
        assertEquals(Type.LMS, lms.getType());
        assertArrayEquals(new int[]{9, 1, 60}, new int[]{lms.maxScore, lms.maxRounds, lms.maxRoundTime});
        // The music stopped while the game type screen was still current, before the game screen
        // replaced it.
        assertSame(types, stoppedOn.get(0));
    }

    /**
     * Packs the cursor state in the order the assertions compare it: type ordinal, score limit,
     * rounds limit, time limit.
     */
    private static int[] limits(GameTypeCursor c) {
        return new int[]{c.getGameTypeSelected(), c.getScoreLimit(), c.getRoundsLimit(), c.getTimeLimit()};
    }
}
