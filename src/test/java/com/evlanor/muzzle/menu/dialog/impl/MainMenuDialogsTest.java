/*
 * Drives the main menu's dialogs with the keyboard through a headless game and checks what they
 * show by recording every string drawn with the game's two fonts. atMainMenu must run first: it
 * reaches the main menu and swaps both fonts for Mockito spies whose draw calls append to the
 * shared drawn and greyed lists. shown renders one frame with both lists cleared, so each call
 * captures exactly one frame's text, and between slices that frame between two labels. The tests
 * compare these slices, the donation the game requests and the profiles read back from storage
 * with what the key presses should produce.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.MuzzleToMuzzle.DonationType;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.PlayerProfile;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;
import com.evlanor.muzzle.util.stats.Statistics;
import org.junit.Test;
import org.mockito.stubbing.Answer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.badlogic.gdx.Input.Keys.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;

/**
 * The main menu's dialogs (issue 9 items 6-8), driven with the keyboard from the main menu. What a
 * dialog shows is read from the text it draws with the game's fonts.
 */
public class MainMenuDialogsTest {
    /**
     * Set by atMainMenu, which every test calls before anything else.
     */
    private HeadlessGame h;
    /**
     * Every string drawn since shown last cleared it; greyed holds the subset drawn while the font
     * colour was exactly GRAY.
     */
    private final List<String> drawn = new ArrayList<>();
    private final List<String> greyed = new ArrayList<>();

    private void atMainMenu() {
        h = HeadlessGame.atSplash();
        // Two presses move on from the splash, and until then runs frames until the main menu
        // screen is current.
        keys(SPACE, SPACE);
        h.until(MainMenuScreen.class);
        // The fonts are swapped only once the main menu shows, so recording starts there.
        h.game.font = watch(h.game.font);
        h.game.menuFont = watch(h.game.menuFont);
    }

    private BitmapFont watch(BitmapFont font) {
        BitmapFont spy = spy(font);
        // Argument 1 of both stubbed draw overloads is the text; the colour is read at the moment
        // of drawing, so only text drawn while the font is set to GRAY lands in greyed.
        Answer<?> record = i -> {
            drawn.add(i.getArgument(1).toString());
            if (spy.getColor().equals(Color.GRAY)) greyed.add(i.getArgument(1).toString());
            // The real draw still runs, so the frame renders as it would without the spy.
            return i.callRealMethod();
        };
        // Both the plain and the wrapped, aligned draw overloads are stubbed; text drawn through
        // any other overload is not recorded.
        doAnswer(record).when(spy).draw(any(Batch.class), any(CharSequence.class), anyFloat(), anyFloat());
        doAnswer(record).when(spy).draw(any(Batch.class), any(CharSequence.class), anyFloat(), anyFloat(), anyFloat(),
                anyInt(), anyBoolean());
        return spy;
    }

    private void keys(int... keys) {
        for (int key : keys) h.press(key);
    }

    /** Renders a frame and returns the texts drawn in it, in order. */
    private List<String> shown() {
        // Clearing before the frame keeps earlier frames' text out, and the copy keeps the result
        // stable when the next call clears drawn.
        drawn.clear();
        greyed.clear();
        h.frame();
        return new ArrayList<>(drawn);
    }

    private List<String> between(String first, String last) {
        List<String> s = shown();
        // Returns the texts strictly between the two labels: for a frame drawing "Profile
        // Management", X, Y, "Rename" it gives [X, Y], and an empty list when the labels are
        // adjacent.
        return s.subList(s.indexOf(first) + 1, s.indexOf(last));
    }

    @Test
    public void pizzaShowsThreeDonationsGreyedAndRefusedOfflineAndRequestsThemOnline() {
        atMainMenu();
        // Offline, all three donation entries are drawn grey, in this order, and the presses below
        // request nothing.
        h.network = false;
        keys(UP, UP, SPACE);
        List<String> donations = Arrays.asList("Beer (£1.99)", "Pizza (£4.99)", "Beer + Pizza (£5.99)");
        assertTrue(shown().containsAll(donations));
        assertEquals(donations, greyed);
        keys(SPACE, S, W);
        assertNull(h.requested);

        // Once the network is back, the next frame draws nothing grey, and S, W and SPACE each
        // request a different donation.
        h.network = true;
        shown();
        assertTrue(greyed.isEmpty());
        keys(S);
        assertEquals(DonationType.PIZZA, h.requested);
        keys(W);
        assertEquals(DonationType.BEERNPIZZA, h.requested);
        keys(SPACE);
        assertEquals(DonationType.BEER, h.requested);
        // A closes the dialog, so its entries are no longer drawn.
        keys(A);
        assertFalse(shown().contains("Beer (£1.99)"));
    }

    @Test
    public void manageProfilesCreatesRenamesAndDeletesProfilesByTypedNames() {
        atMainMenu();
        // The profile dialog starts with no profiles, and the next presses leave it empty.
        keys(DOWN, DOWN, DOWN, DOWN, SPACE, UP, SPACE);
        assertEquals(Collections.emptyList(), between("Profile Management", "Rename"));
        keys(UP, SPACE, S);
        assertEquals(Collections.emptyList(), between("Profile Management", "Rename"));

        // Queued answers are consumed in order by the text prompts; four W presses use all four,
        // yet only two profiles result, with spaces and punctuation stripped from the first.
        h.textAnswers.addAll(Arrays.asList("Ann Lee!", "annlee", "!?", "Bob"));
        keys(W, W, W, W);
        assertEquals(Arrays.asList("AnnLee", "Bob"), between("Profile Management", "Rename"));
        h.textAnswers.addAll(Arrays.asList("BOB", "!?", "Cy 2"));
        // The first two rename answers leave both names unchanged; the third renames the first
        // profile with its space removed.
        keys(SPACE, SPACE);
        assertEquals(Arrays.asList("AnnLee", "Bob"), between("Profile Management", "Rename"));
        keys(SPACE);
        assertEquals(Arrays.asList("Cy2", "Bob"), between("Profile Management", "Rename"));

        // S on the second row asks for confirmation: A cancels and keeps the profile, then S and
        // SPACE delete it.
        keys(DOWN, S);
        assertTrue(shown().contains("Are you sure you want to delete Bob?"));
        keys(A);
        assertEquals(Arrays.asList("Cy2", "Bob"), between("Profile Management", "Rename"));
        keys(S, SPACE);
        assertEquals(Collections.singletonList("Cy2"), between("Profile Management", "Rename"));

        // A separate Statistics loaded from storage shows the deletion was saved, not just shown.
        Statistics restarted = new Statistics(h.game);
        restarted.load();
        assertEquals(1, restarted.allProfiles().length);
        assertEquals("Cy2", restarted.allProfiles()[0].getName());
    }

    @Test
    public void theControlsAndProfilesDialogsListTheirRowsAndStayWithTheKeyboardWhenAnotherPadLeaves() {
        atMainMenu();
        MenuCombinedListener listener = ((MainMenuScreen) h.game.getScreen()).getListener();
        keys(DOWN, DOWN, DOWN, SPACE);
        GameMenu controls = listener.getParentMenu();
        String[] rows = controls.getOptions();
        // Rows 0, 1 and 12 sample the start and end of the controls list.
        assertEquals(Arrays.asList("Play", "Up", "Edit"), Arrays.asList(rows[0], rows[1], rows[12]));
        // A pad leaving while the dialog is open must not take input away from the keyboard: A
        // still closes the dialog, which the changed parent menu shows.
        listener.disconnected(mock(Controller.class));
        keys(A);
        assertNotSame(controls, listener.getParentMenu());
        keys(DOWN, SPACE, UP, SPACE);
        GameMenu profiles = listener.getParentMenu();
        listener.disconnected(mock(Controller.class));
        keys(A);
        assertNotSame(profiles, listener.getParentMenu());
    }

    @Test
    public void statsPagesThroughTheGroupsAndShowsWhatTheTutorialLogged() {
        atMainMenu();
        h.textAnswers.add("Dee");
        // Creates a profile from the queued answer, then two A presses return to the main menu.
        keys(DOWN, DOWN, DOWN, DOWN, SPACE, UP, SPACE, W, A, A);
        keys(UP, UP, SPACE);
        // Starts a game, holds jump for ten frames so the tutorial logs a jump, then quits through
        // the pause menu and the intro back to the main menu.
        h.until(GameScreen.class);
        h.frames(120);
        h.down(SPACE);
        h.frames(10);
        h.up(SPACE);
        h.frames(60);
        keys(ESCAPE);
        h.until(PauseMenuScreen.class);
        keys(UP, SPACE);
        h.until(IntroScreen.class);
        keys(SPACE);
        h.until(MainMenuScreen.class);

        keys(DOWN, DOWN, DOWN, DOWN, DOWN, SPACE);
        List<String> rows = between("Overall Statistics", "Close");
        // Rows come in label and value pairs: indices 4 to 9 show one play as one critter and none
        // as the other.
        assertEquals(Arrays.asList("Times played as", "1", "  Monkey", "1", "  Wolf", "0"),
                rows.subList(4, 10));
        assertTrue(Collections.indexOfSubList(rows, Arrays.asList("Jump", "1")) > 0);
        // Eight DOWN presses scroll to the next group; SPACE and W leave it there.
        keys(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals("Habitats played", between("Overall Statistics", "Close").get(0));
        keys(SPACE, W);
        assertEquals("Habitats played", between("Overall Statistics", "Close").get(0));

        List<String> titles = new ArrayList<>();
        // RIGHT steps through the pages and four presses wrap back to the overall page, so LEFT
        // then returns to the profile page.
        for (int key : new int[]{RIGHT, RIGHT, RIGHT, RIGHT, LEFT}) {
            keys(key);
            titles.add(shown().get(0));
        }
        assertEquals(Arrays.asList("Versus Statistics", "Edit Statistics", "Profile: Dee", "Overall Statistics",
                "Profile: Dee"), titles);
        assertEquals(Arrays.asList("Times played as", "0"), between("Profile: Dee", "Close").subList(0, 2));
        keys(A);
        // A closes the dialog, so its Close label is no longer drawn.
        assertFalse(shown().contains("Close"));
    }
}
