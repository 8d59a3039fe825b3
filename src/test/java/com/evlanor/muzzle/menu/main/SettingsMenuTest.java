/*
 * Checks the settings, controls and credits menus from the main menu with the keyboard. The
 * @Before method spies the asset manager so the error beep and title music are mocks whose calls
 * can be verified, and it does this before the SPACE press that reaches the main menu. menu reads
 * the current menu through the main screen's listener, and open presses DOWN until the named entry
 * is selected, then confirms it. The tests trace volume and overscan steps, what is saved to local
 * files on leaving and read back by a new game, control rebinding per device and context, and the
 * credits.
 */
package com.evlanor.muzzle.menu.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.controls.ControllerMapping;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.impl.CreditsDialog;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

/** Settings, controls and credits, reached from the main menu with the keyboard. */
public class SettingsMenuTest {
    /**
     * Played whenever an adjustment is refused at its limit or a key does not fit the chosen
     * device.
     */
    private final Sound error = mock(Sound.class);
    private final Music title = mock(Music.class);
    private HeadlessGame h;

    @Before
    public void atMainMenu() {
        h = HeadlessGame.atSplash();
        h.press(Input.Keys.ESCAPE);
        // Installed before the SPACE press below, so the mocks are in place from the moment the
        // main menu is reached.
        h.game.assetManager = spy(h.game.assetManager);
        doReturn(error).when(h.game.assetManager).get("sound/ErrorBeep.ogg", Sound.class);
        doReturn(title).when(h.game.assetManager).get("sound/music/TitleScreen.ogg", Music.class);
        h.press(Input.Keys.SPACE);
    }

    private GameMenu menu() {
        return ((MainMenuScreen) h.game.getScreen()).getListener().getParentMenu();
    }

    private void open(String entry) {
        while (!menu().getOptions()[menu().getSelectedOption()].equals(entry)) h.press(Input.Keys.DOWN);
        h.press(Input.Keys.SPACE);
    }

    private void press(int key, int times) {
        for (int i = 0; i < times; i++) h.press(key);
    }

    @Test
    public void leftAndRightMoveTheVolumesBy5PercentBetween0And100AndTheMusicFollows() {
        open("SETTINGS");
        h.press(Input.Keys.DOWN);
        // SFX volume starts at 100%, so RIGHT is refused with a beep and LEFT gives 95%.
        h.press(Input.Keys.RIGHT);
        assertEquals("SFX Vol.: 100%", menu().getOptions()[1]);
        verify(error).play(anyFloat());
        h.press(Input.Keys.LEFT);
        assertEquals("SFX Vol.: 95%", menu().getOptions()[1]);
        h.press(Input.Keys.DOWN);
        // Music starts at 60%: twelve steps of 5 reach 0% and the thirteenth is refused with a
        // second beep.
        press(Input.Keys.LEFT, 13);
        assertEquals("Music Vol.: 0%", menu().getOptions()[2]);
        verify(error, atLeast(2)).play(anyFloat());
        // Raising the music from 0% starts the title track at 0.05.
        h.press(Input.Keys.RIGHT);
        assertEquals("Music Vol.: 5%", menu().getOptions()[2]);
        verify(title).play();
        verify(title).setVolume(0.05f);
    }

    @Test
    public void leftAndRightMoveTheOverscanBy5NotBelow0AndTheCameraFollowsUntilReset() {
        open("SETTINGS");
        press(Input.Keys.DOWN, 3);
        press(Input.Keys.RIGHT, 2);
        // The label counts steps and each step moves the camera 5 units: two steps give 960 + 10 =
        // 970 wide, and one vertical step gives 540 + 5 = 545 high.
        assertEquals("Overscan (Hz): 2", menu().getOptions()[3]);
        assertEquals(970f, h.game.camera.viewportWidth, 0);
        h.press(Input.Keys.DOWN);
        h.press(Input.Keys.RIGHT);
        assertEquals(545f, h.game.camera.viewportHeight, 0);
        // The first LEFT returns the vertical overscan to 0 and the second is refused, keeping
        // 540.
        press(Input.Keys.LEFT, 2);
        assertEquals("Overscan (Vt): 0", menu().getOptions()[4]);
        assertEquals(540f, h.game.camera.viewportHeight, 0);
        h.press(Input.Keys.DOWN);
        // Reset returns the horizontal overscan to 0 and the width to 960.
        h.press(Input.Keys.SPACE);
        assertEquals("Overscan (Hz): 0", menu().getOptions()[3]);
        assertEquals(960f, h.game.camera.viewportWidth, 0);
    }

    @Test
    public void leavingTheSettingsSavesThemAndARestartReadsThemBack() {
        open("SETTINGS");
        h.press(Input.Keys.DOWN);
        h.press(Input.Keys.LEFT);
        press(Input.Keys.DOWN, 2);
        h.press(Input.Keys.RIGHT);
        // ESCAPE leaves the settings with SETTINGS still selected and writes both files: overscan
        // as width and height offsets, audio as music then SFX volume.
        h.press(Input.Keys.ESCAPE);
        assertEquals("SETTINGS", menu().getOptions()[menu().getSelectedOption()]);
        assertEquals("5.0x0.0", Gdx.files.local("settings/overscan.txt").readString());
        assertEquals("0.6,0.95", Gdx.files.local("settings/audio.txt").readString());
        // A new game reads the files back: SFX 0.95, and width 960 + 5 = 965.
        HeadlessGame again = new HeadlessGame(false);
        assertEquals(0.95f, again.game.settings.SFX_VOLUME, 0);
        assertEquals(965f, again.game.camera.viewportWidth, 0);
    }

    @Test
    public void aControlTakesANewKeyOfTheChosenDeviceInItsContextOnlyUntilReset() {
        Controller pad = mock(Controller.class);
        when(pad.getName()).thenReturn("Pad");
        // The pad is added to the shared controller list and removed in finally so no other test
        // sees it.
        Controllers.getControllers().add(pad);
        try {
            open("CONTROLS");
            // The PLAY mapping is fetched once; the asserts below show changes to it through this
            // same object.
            ControllerMapping play = h.game.universalRemote.getControllerMapping(ControlContext.PLAY, null);
            press(Input.Keys.DOWN, 4);
            // RIGHT chooses the pad column, where the keyboard key J is refused with a beep and
            // button A keeps SPACE.
            h.press(Input.Keys.RIGHT);
            h.press(Input.Keys.SPACE);
            h.press(Input.Keys.J);
            verify(error).play(anyFloat());
            assertEquals(Input.Keys.SPACE, play.fromOuyaButton(Input.Keys.BUTTON_A));
            // Back in the keyboard column, J rebinds button A for PLAY only; the EDIT mapping
            // keeps SPACE.
            h.press(Input.Keys.LEFT);
            h.press(Input.Keys.SPACE);
            h.press(Input.Keys.J);
            assertEquals(Input.Keys.J, play.fromOuyaButton(Input.Keys.BUTTON_A));
            assertEquals(Input.Keys.SPACE, h.game.universalRemote.getControllerMapping(ControlContext.EDIT, null)
                    .fromOuyaButton(Input.Keys.BUTTON_A));
            // W in the pad column leaves the binding, while W in the keyboard column resets it to
            // SPACE.
            h.press(Input.Keys.RIGHT);
            h.press(Input.Keys.W);
            assertEquals(Input.Keys.J, play.fromOuyaButton(Input.Keys.BUTTON_A));
            h.press(Input.Keys.LEFT);
            h.press(Input.Keys.W);
            assertEquals(Input.Keys.SPACE, play.fromOuyaButton(Input.Keys.BUTTON_A));
            // A backs out to the main menu.
            h.press(Input.Keys.A);
            assertTrue(menu() instanceof MainGameMenu);
        } finally {
            Controllers.getControllers().removeValue(pad, true);
        }
    }

    @Test
    public void theCreditsOpenAndCloseWithBack() {
        open("CREDITS");
        h.press(Input.Keys.SPACE);
        // The credits menu is a class nested in CreditsDialog.
        assertEquals(CreditsDialog.class, menu().getClass().getEnclosingClass());
        h.press(Input.Keys.A);
        assertTrue(menu() instanceof MainGameMenu);
    }
}
