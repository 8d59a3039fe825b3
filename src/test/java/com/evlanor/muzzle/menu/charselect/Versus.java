/*
 * Takes a headless game from the splash through the menus to character select, the habitat screen,
 * a match and game over, with the keyboard as one player and a mocked pad as the other. The pad
 * goes onto libGDX's controller list when the helper is built. press delivers the pad's buttons
 * straight to the game's input processor, then renders one frame after each button edge.
 * Reflection helpers read private fields, such as the cursor that tells which device owns a menu,
 * and put a mock in place of a loaded asset.
 */
package com.evlanor.muzzle.menu.charselect;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.RefCountedContainer;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.ObjectMap;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.GameOverScreen;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.gametype.GameTypeScreen;
import com.evlanor.muzzle.menu.habitat.HabitatScreen;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.util.MuzzleScreen;

import java.lang.reflect.Field;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Two players from the splash into Versus: the keyboard and an OUYA pad that is plugged in (on
 * libGDX's controller list) until {@link #unplug()}. Menu buttons are given as OUYA codes.
 */
public class Versus {

    public final HeadlessGame h = HeadlessGame.atSplash();
    public final Controller pad = mock(Controller.class);

    public Versus() {
        // The name is the only stubbed behaviour; every other call on the mock returns Mockito's
        // defaults.
        when(pad.getName()).thenReturn("OUYA Game Controller");
        // The controller list is static, so the pad stays plugged in across tests until unplug
        // clears it.
        Controllers.getControllers().add(pad);
    }

    /** Unplugs every pad. */
    public void unplug() {
        Controllers.getControllers().clear();
    }

    /** Presses a menu button on the keyboard (null) or on a pad, down for one frame and up the next. */
    public void press(Controller by, int code) {
        if (by == null) {
            // The four codes used as menu buttons are mapped to keyboard keys; any other code is
            // passed on unchanged as a key code.
            h.press(code == 96 ? Keys.SPACE : code == 97 ? Keys.A : code == 99 ? Keys.S : code == 82 ? Keys.ESCAPE : code);
        } else {
            ((ControllerListener) h.processor).buttonDown(by, code);
            h.frame();
            ((ControllerListener) h.processor).buttonUp(by, code);
            h.frame();
        }
    }

    public void toCharacterSelect() {
        h.press(Keys.SPACE);
        h.until(IntroScreen.class);
        h.press(Keys.SPACE);
        h.until(MainMenuScreen.class);
        h.press(Keys.SPACE);
        opened(CharacterSelectScreen.class);
    }

    /** Renders until a screen of this class shows and has opened. */
    public <T extends MuzzleScreen> T opened(Class<T> screen) {
        // until returns as soon as the screen is current, but it may still be opening, so frames
        // continue until hasOpened is true.
        T s = h.until(screen);
        while (!s.hasOpened()) h.frame();
        return s;
    }

    /**
     * On the character select that shows, the keyboard joins with the profile "Ann" (made on first
     * use) and Wolf, the pad with Monkey, and Begin: the loaded habitat screen.
     */
    public HabitatScreen begin() {
        // Queued before the presses, because the keyboard's sequence makes a new profile and takes
        // its name from this queue.
        h.textAnswers.add("Ann");
        for (int code : new int[]{96, 99, 96, 96}) press(null, code);
        press(pad, 96);
        press(null, 96);
        press(pad, 96);
        press(null, 96);
        HabitatScreen s = opened(HabitatScreen.class);
        while (!s.hasFinishedLoading()) h.frame();
        return s;
    }

    /** From the habitat screen: Last Mammal Standing in the first habitat, one round of 10 s. */
    public GameScreen match(HabitatScreen habitats) {
        // Only the owning device drives this menu, so its presses go through owner; press treats a
        // null owner as the keyboard.
        Controller owner = owner(habitats);
        press(owner, 96);
        opened(GameTypeScreen.class);
        // This fixed sequence starts from the game type menu's default values; if those defaults
        // change, it ends on different settings.
        for (int code : new int[]{20, 20, 22, 20, 21, 21, 21, 21, 21, 96}) press(owner, code);
        return h.until(GameScreen.class);
    }

    public GameScreen toMatch() {
        toCharacterSelect();
        return match(begin());
    }

    /** Plays on until the match is over; the grace and score display after a round run on the wall clock. */
    public GameOverScreen toGameOver() {
        // Capped at 60 s of wall clock; once the cap is reached, the until call below decides the
        // outcome.
        long end = System.currentTimeMillis() + 60000;
        while (!(h.game.getScreen() instanceof GameOverScreen) && System.currentTimeMillis() < end) h.frame();
        return h.until(GameOverScreen.class);
    }

    /** The menu that the keys and buttons reach now. */
    public GameMenu menu() {
        // The cast holds only while the processor is a MenuCombinedListener.
        return ((MenuCombinedListener) h.processor).getParentMenu();
    }

    /** The device that the game picked at random to drive the habitat and game type menus. */
    public static Controller owner(Object screen) {
        // getDeclaredField ignores superclasses, so the screen's own class must declare
        // playerCursor.
        return ((PlayerCursor) read(screen.getClass(), screen, "playerCursor")).getController();
    }

    public static Object read(Class<?> type, Object o, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an AssertionError, so callers need no checked
            // exceptions and the test fails at once.
            throw new AssertionError(e);
        }
    }

    /** Puts a Mockito mock in place of an asset the game loaded, so that its use can be seen. */
    @SuppressWarnings("unchecked")
    public <T> T mockAsset(String name, Class<T> type) {
        T m = mock(type);
        ((ObjectMap<Class, ObjectMap<String, RefCountedContainer>>) read(AssetManager.class, h.game.assetManager, "assets"))
                .get(type).get(name).setObject(m);
        return m;
    }
}
