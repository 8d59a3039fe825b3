/*
 * Drives a headless game through launch, splash, intro and main menu by pressing keys and stepping
 * frames, and checks which screen is current after each step. One test gathers every atlas region
 * that enums, characters, controller mappings and literal lists name. It collects each miss into
 * one list, so a single failure reports all of them. Other tests seed settings files before
 * launch, or spy on the asset manager to hand the title music a mock. Each test builds its own
 * HeadlessGame, but settings files on disk persist between tests.
 */
package com.evlanor.muzzle.setup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.controls.ButtonMap;
import com.evlanor.muzzle.controls.ControllerMapping;
import com.evlanor.muzzle.controls.controllers.ForgeController;
import com.evlanor.muzzle.controls.controllers.KeyboardController;
import com.evlanor.muzzle.controls.controllers.OuyaController;
import com.evlanor.muzzle.controls.controllers.PS3Controller;
import com.evlanor.muzzle.controls.controllers.PS4Controller;
import com.evlanor.muzzle.controls.controllers.SnesController;
import com.evlanor.muzzle.controls.controllers.Xbox360Controller;
import com.evlanor.muzzle.game.actor.minion.MinionAnimation;
import com.evlanor.muzzle.game.actor.player.PlayerAnimation;
import com.evlanor.muzzle.game.actor.projectile.ProjectileAnimation;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.PlayerCharacter;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.menu.main.intro.SplashScreen;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

/** Launch, splash, intro and main menu as a user meets them, and the atlas regions the code names. */
public class StartupTest {
    @Test
    public void launchLoadsEveryAssetAndEveryRegionTheCodeNamesThenShowsTheSplash() {
        // The splash must already be showing before any region is checked, so every atlas that is
        // looked up below has been loaded.
        HeadlessGame h = HeadlessGame.atSplash();
        assertTrue(h.game.getScreen() instanceof SplashScreen);
        Array<String> missing = new Array<>();
        for (TileAnimation t : TileAnimation.values()) find(h, missing, "Environment", t.getRegionName());
        for (MinionAnimation m : MinionAnimation.values()) find(h, missing, "Minions", m.getRegionName());
        for (ProjectileAnimation p : ProjectileAnimation.values()) find(h, missing, "Projectile", p.getRegionName());
        for (PlayerCharacter c : PlayerCharacter.allCharacters()) {
            for (PlayerAnimation p : PlayerAnimation.values()) find(h, missing, c.charName, p.getRegionName());
            // UI regions are per character: the region name is the base name with the character's
            // charName appended.
            for (String ui : new String[]{"crosshair", "reloadBar", "grenade", "shield"})
                find(h, missing, "UI", ui + c.charName);
            find(h, missing, "CharacterSelect", "portrait" + c.charName);
        }
        // Each mapping is built only to read its button map; every button names its icon region in
        // the MenuUI atlas.
        for (ControllerMapping m : new ControllerMapping[]{new KeyboardController(), new ForgeController(false),
                new OuyaController(), new PS3Controller(false), new PS4Controller(false), new Xbox360Controller(false),
                new SnesController(false)})
            for (ButtonMap b : m.getButtonMap().values()) find(h, missing, "MenuUI", b.textureRegionName);
        // In each row the atlas name comes first and its region names follow, which is why the
        // loop below starts at index 1.
        String[][] literals = {{"UI", "grenadeEmpty"},
                {"CharacterSelect", "portraitContainer", "portraitNone", "mapContainer", "selectPlayerOne",
                        "selectPlayerTwo", "selectPlayerThree", "selectPlayerFour", "previewContainerOne",
                        "previewContainerTwo", "previewContainerThree", "previewContainerFour"},
                {"MenuUI", "menuScrollLeft", "menuScrollRight", "menuCursorLeft", "menuCursorRight", "menuScrollBar",
                        "menuScrollTrack"}};
        for (String[] l : literals) for (int i = 1; i < l.length; i++) find(h, missing, l[0], l[i]);
        // Comparing against the string "[]" puts every missing atlas:region pair into the failure
        // message rather than only the first.
        assertEquals("[]", missing.toString());
    }

    /**
     * assetManager.get needs the atlas to be loaded already; findRegion returning null counts as
     * missing and is recorded as "atlas:region".
     */
    private static void find(HeadlessGame h, Array<String> missing, String atlas, String region) {
        if (h.game.assetManager.get("atlases/" + atlas + ".pack", TextureAtlas.class).findRegion(region) == null)
            missing.add(atlas + ":" + region);
    }

    @Test
    public void launchReadsTheSettingsAndStatsAndLoadsUntilEveryAssetIsIn() {
        // Clearing the directory first means only the three files written below are read. The
        // empty overscan file leaves the viewport width at 960, and "0.3,0.4" gives music 0.3 and
        // SFX 0.4.
        new FileHandle("settings").deleteDirectory();
        new FileHandle("settings/audio.txt").writeString("0.3,0.4", false);
        new FileHandle("settings/overscan.txt").writeString("", false);
        new FileHandle("settings/stats.xml").writeString("<Statistics><Profile><Bob/></Profile></Statistics>", false);
        // Unlike atSplash, this starts at InitialSetupScreen, so loading can be observed.
        HeadlessGame h = new HeadlessGame(false);
        assertEquals(0.3f, h.game.settings.getMusicVolume(), 0);
        assertEquals(0.4f, h.game.settings.SFX_VOLUME, 0);
        assertEquals(960f, h.game.camera.viewportWidth, 0);
        assertNotNull(h.game.stats.getProfile("Bob"));
        assertTrue(h.game.getScreen() instanceof InitialSetupScreen);
        while (h.game.getScreen() instanceof InitialSetupScreen) h.frame();
        assertTrue(h.game.getScreen() instanceof SplashScreen);
        assertEquals(0, h.game.assetManager.getQueuedAssets());
        assertEquals(1f, h.game.assetManager.getProgress(), 0);
    }

    @Test
    public void theSplashGivesWayToTheIntroByItselfOrAtOnceOnSelectOrMenu() {
        HeadlessGame h = HeadlessGame.atSplash();
        // A does not skip the splash. It is still up after 288 frames and gone 15 frames later, so
        // it ends on its own between frames 289 and 303.
        h.press(Input.Keys.A);
        h.frames(288);
        assertTrue(h.game.getScreen() instanceof SplashScreen);
        h.frames(15);
        assertTrue(h.game.getScreen() instanceof IntroScreen);
        // Each key gets a fresh game, so SPACE and ESCAPE are each shown to skip the splash on the
        // first press.
        for (int key : new int[]{Input.Keys.SPACE, Input.Keys.ESCAPE}) {
            h = HeadlessGame.atSplash();
            h.press(key);
            assertTrue(h.game.getScreen() instanceof IntroScreen);
            assertEquals("the header's fade is undone", Color.WHITE, h.game.muzzleFont.getColor());
        }
    }

    @Test
    public void selectOnTheIntroOpensTheMainMenuWithItsMusicAndSavesTheStats() {
        HeadlessGame h = HeadlessGame.atSplash();
        h.press(Input.Keys.ESCAPE);
        h.frames(240);
        Music title = mock(Music.class);
        // The spy must be installed before the press that opens the menu, so that the menu's
        // lookup of the title track returns the mock and play() can be verified.
        h.game.assetManager = spy(h.game.assetManager);
        doReturn(title).when(h.game.assetManager).get("sound/music/TitleScreen.ogg", Music.class);
        // A neither leaves the intro nor writes stats; the stats file appears only once SPACE
        // opens the menu.
        h.press(Input.Keys.A);
        assertTrue(h.game.getScreen() instanceof IntroScreen);
        assertFalse(Gdx.files.local("settings/stats.xml").exists());
        h.press(Input.Keys.SPACE);
        assertTrue(h.game.getScreen() instanceof MainMenuScreen);
        assertEquals(270f, h.game.camera.position.y, 0);
        verify(title).play();
        assertTrue(Gdx.files.local("settings/stats.xml").exists());
    }

    @Test
    public void upAndDownMoveThroughTheMainMenuAndWrap() {
        HeadlessGame h = HeadlessGame.atSplash();
        h.press(Input.Keys.ESCAPE);
        h.press(Input.Keys.SPACE);
        GameMenu menu = ((MainMenuScreen) h.game.getScreen()).getListener().getParentMenu();
        List<String> seen = new ArrayList<>();
        // Ten presses over nine options: the tenth entry shows DOWN wrapping from QUIT back to
        // VERSUS, and the loop ends with EDITOR selected.
        for (int i = 0; i < 10; i++) {
            seen.add(menu.getOptions()[menu.getSelectedOption()]);
            h.press(Input.Keys.DOWN);
        }
        assertEquals(Arrays.asList("VERSUS", "EDITOR", "TUTORIAL", "CONTROLS", "SETTINGS", "STATS", "CREDITS", "PIZZA",
                "QUIT", "VERSUS"), seen);
        // From EDITOR, two UPs go to VERSUS and then wrap to QUIT; the A and LEFT that follow
        // change neither the selection nor the screen.
        h.press(Input.Keys.UP);
        h.press(Input.Keys.UP);
        h.press(Input.Keys.A);
        h.press(Input.Keys.LEFT);
        assertEquals("QUIT", menu.getOptions()[menu.getSelectedOption()]);
        assertTrue(h.game.getScreen() instanceof MainMenuScreen);
    }
}
