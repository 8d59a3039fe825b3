/*
 * Drives the habitat editor with the keyboard through a headless game: the habitat list,
 * test-play, the brush, tile selection, background painting and leaving through the pause menu.
 * The public static helpers are shared with HabitatFilesTest: list walks from the splash to the
 * habitat list, begin gets through character select, blank opens a new habitat with W, and moveTo
 * and tileMenu steer the edit cursor and tile menu. tiles and placed read results from the
 * habitat's saved document and from the first profile's statistics. Every helper waits on screens
 * with until or hasOpened before pressing keys, so presses land on the screen that is meant to
 * take them.
 */
package com.evlanor.muzzle.menu.habitatedit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerEditData;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.impl.BeerTile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickGreyTile;
import com.evlanor.muzzle.game.actor.tile.impl.CloudTile;
import com.evlanor.muzzle.game.actor.tile.impl.DirtTile;
import com.evlanor.muzzle.game.actor.tile.impl.EarthTile;
import com.evlanor.muzzle.game.actor.tile.impl.SpawnPointTile;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.controller.TileHabitatController;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;
import com.evlanor.muzzle.menu.pause.PauseMenuScreen;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticType;
import org.junit.Test;

import static com.badlogic.gdx.Input.Keys.*;
import static com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Mode.EDIT;
import static com.evlanor.muzzle.game.actor.player.PlayerActionBuffer.Mode.PLAY;
import static com.evlanor.muzzle.game.actor.tile.factory.TileCategory.*;
import static org.junit.Assert.*;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

/**
 * The habitat editor from the keyboard: the list of user habitats, test-play, the brush, the tile
 * choice, background painting and leaving through the pause menu.
 */
public class EditorTest {

    /** From the splash through the main menu's EDITOR to the habitat list. */
    public static HabitatEditScreen list(HeadlessGame h) {
        // Expects the splash: SPACE leads to the intro, SPACE to the main menu, and DOWN then
        // SPACE picks the editor entry.
        h.press(SPACE);
        h.until(IntroScreen.class);
        h.press(SPACE);
        h.until(MainMenuScreen.class);
        h.press(DOWN);
        h.press(SPACE);
        return begin(h);
    }

    /** In character select: joins, picks the first critter and begins, then waits for the list. */
    static HabitatEditScreen begin(HeadlessGame h) {
        CharacterSelectScreen select = h.until(CharacterSelectScreen.class);
        while (!select.hasOpened()) h.frame();
        h.press(SPACE);
        h.press(SPACE);
        h.press(SPACE);
        HabitatEditScreen list = h.until(HabitatEditScreen.class);
        while (!list.hasOpened() || !list.hasFinishedLoading()) h.frame();
        return list;
    }

    /** A new game opened on a blank habitat (func-Y in the list). */
    public static GameScreen blank(HeadlessGame h) {
        list(h);
        return opened(h, W);
    }

    /**
     * Presses the key in the list and returns the game only once it has opened.
     */
    static GameScreen opened(HeadlessGame h, int key) {
        h.press(key);
        GameScreen game = h.until(GameScreen.class);
        while (!game.hasOpened()) h.frame();
        return game;
    }

    public static Player player(GameScreen game) {
        // The first player is the one the keyboard drives.
        return game.getHabitat().getPlayerController().getPlayers()[0];
    }

    /** Moves the edit cursor with the arrow keys onto the cell. */
    public static void moveTo(HeadlessGame h, Player p, int x, int y) {
        while (GameScreen.toGridX(p.getPosition().x) != x) h.press(LEFT);
        while (GameScreen.toGridY(p.getPosition().y) != y) h.press(UP);
    }

    /** Holds the tile menu key while pressing the keys. */
    public static void tileMenu(HeadlessGame h, int... keys) {
        // A frame after the key goes down and after it comes up lets the game see the held state
        // before and after the inner presses.
        h.down(SHIFT_LEFT);
        h.frame();
        for (int key : keys) h.press(key);
        h.up(SHIFT_LEFT);
        h.frame();
    }

    static int tiles(Habitat habitat) {
        // Counts Tile elements in the saved document, so it counts what would be written to a
        // file.
        return habitat.saveToDocument().getChildrenByName("Tile").size;
    }

    static String placed(HeadlessGame h) {
        // The TILES_PLACED value of the first profile as a string, or null when that statistic is
        // absent.
        for (Statistic stat : h.game.stats.getAll()[0].getAll())
            if (stat.getType() == StatisticType.TILES_PLACED) return stat.getStringValue();
        return null;
    }

    @Test
    public void listShowsEightAPageOpensTheChosenOneAndGoesBack() {
        HeadlessGame h = HeadlessGame.atSplash();
        // Nine habitats, one more than a page holds, so page 1 holds a single habitat.
        for (int i = 0; i < 9; i++)
            Gdx.files.local("userHabitats/Habitat0" + i + ".xml").writeString("<Area name=\"H" + i + "\"/>", false);
        // Cleared so the check below counts only framebuffers deleted while the list builds its
        // thumbnails.
        clearInvocations(Gdx.gl);
        list(h);
        verify(Gdx.gl, atLeast(9)).glDeleteFramebuffer(anyInt()); // each thumbnail's habitat is disposed
        // A goes back to character select, and begin returns to the list.
        h.press(A);
        HabitatEditScreen list = begin(h);
        // Five RIGHT presses move the cursor onto page 1, where SPACE on an empty slot leaves the
        // list current.
        for (int i = 0; i < 5; i++) h.press(RIGHT);
        assertEquals(1, list.getConfiguration().getCursor().getPage());
        h.press(SPACE);
        assertSame("an empty slot opens nothing", list, h.game.getScreen());
        h.press(LEFT);
        // The name is read before opening so it can be compared with the opened habitat's name.
        String name = list.getHabitatDocument().getAttribute("name");
        GameScreen game = opened(h, SPACE);
        assertEquals(GameMode.EDIT, game.getGameMode());
        assertEquals(name, game.getHabitat().getName());
    }

    @Test
    public void aSwitchesBetweenCursorAndPlayAndDyingReturnsToEditing() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Player p = player(game);
        // A blank habitat starts in play mode, and A switches to the edit cursor.
        assertEquals(PLAY, p.getMode());
        h.press(A);
        assertEquals(EDIT, p.getMode());
        moveTo(h, p, 0, 5);
        h.press(LEFT);
        assertEquals(31, GameScreen.toGridX(p.getPosition().x));
        tileMenu(h, A);
        assertEquals("no switch while the tile menu is open", EDIT, p.getMode());
        // The tile chosen here kills the player once placed and played on; within ten frames the
        // death puts the player back in edit mode, alive.
        tileMenu(h, DOWN, DOWN, DOWN, DOWN, RIGHT, DOWN, DOWN, DOWN);
        h.press(SPACE);
        h.press(A);
        assertEquals(PLAY, p.getMode());
        h.frames(10);
        assertEquals("died in the lava", EDIT, p.getMode());
        assertFalse(p.isDead());
    }

    @Test
    public void brushPlacesAndDeletesTilesAndLinkedTilesComeInPairs() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Player p = player(game);
        TileHabitatController tiles = game.getHabitat().getTileController();
        h.press(A);
        moveTo(h, p, 5, 0);
        // Holding W while pressing UP and RIGHT resizes the brush instead of moving the cursor; at
        // row 0 the brush covers columns 4 to 6 and row 1, and cells below the grid are neither
        // saved nor counted, giving six in both the document and the statistic.
        h.down(W);
        h.press(UP);
        h.press(RIGHT);
        h.up(W);
        h.press(SPACE);
        assertEquals("the row below the grid is refused", 6, tiles(game.getHabitat()));
        assertEquals("6", placed(h));
        assertTrue(tiles.findTile(4, 1) instanceof EarthTile && tiles.findTile(6, 0) instanceof EarthTile);
        // S deletes with the same brush, removing all six.
        h.press(S);
        assertEquals(0, tiles(game.getHabitat()));
        // Five DOWN presses select a linked tile; the first one placed has no partner until the
        // second is placed.
        tileMenu(h, DOWN, DOWN, DOWN, DOWN, DOWN);
        h.press(SPACE);
        assertNull("waits for its partner", ((LinkedTile) tiles.findTile(5, 0)).getLink());
        moveTo(h, p, 2, 0);
        h.press(SPACE);
        assertSame(tiles.findTile(5, 0), ((LinkedTile) tiles.findTile(2, 0)).getLink());
        assertSame(tiles.findTile(2, 0), ((LinkedTile) tiles.findTile(5, 0)).getLink());
        // S at one end removes the partner at the other end as well.
        h.press(S);
        assertNull("one end takes the other", tiles.findTile(5, 0));
    }

    @Test
    public void keysAndTileMenuChooseTheTileAndBonusCategoriesStayLocked() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        PlayerEditData data = player(game).getEditData();
        h.press(A);
        // E and F select tile types directly, without the tile menu; two F presses end on the
        // cloud tile.
        h.press(E);
        assertEquals(DirtTile.class, data.getSelectedType());
        h.press(F);
        h.press(F);
        assertEquals(CloudTile.class, data.getSelectedType());
        tileMenu(h, DOWN, RIGHT, DOWN, LEFT);
        assertEquals(BRICKS, data.getSelectedCategory());
        assertEquals(BrickGreyTile.class, data.getSelectedType());
        // Moving up from the first category skips both locked bonus categories and wraps to the
        // utility category.
        tileMenu(h, UP, UP);
        assertEquals("past Bonus 2 and Bonus 1", UTILITY, data.getSelectedCategory());
        assertEquals(SpawnPointTile.class, data.getSelectedType());
        // BEER_UNLOCKED is static, so it is reset in finally to keep later tests seeing the bonus
        // locked.
        MuzzleToMuzzle.BEER_UNLOCKED = true;
        try {
            tileMenu(h, DOWN);
            assertEquals(BONUS1, data.getSelectedCategory());
            assertEquals(BeerTile.class, data.getSelectedType());
        } finally {
            MuzzleToMuzzle.BEER_UNLOCKED = false;
        }
    }

    @Test
    public void movingTheTileMenuCursorLeavesTheBrush() {
        HeadlessGame h = HeadlessGame.atSplash();
        PlayerEditData data = player(blank(h)).getEditData();
        h.press(A);
        // The brush grows to height 2 while W is held; the DOWN presses inside the tile menu move
        // only its cursor.
        h.down(W);
        h.press(UP);
        h.up(W);
        tileMenu(h, DOWN, DOWN);
        assertEquals(2, data.getBrushHeight());
    }

    @Test
    public void paintingDrawsTilesIntoTheBackgroundAndQDarkensIt() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Habitat habitat = game.getHabitat();
        h.press(A);
        // Q with no background yet leaves the image null.
        h.press(Q);
        assertNull("nothing to darken", habitat.getBackgroundImage());
        // Holding D while pressing SPACE paints the tile into the background instead of placing
        // it.
        Runnable paint = () -> { h.down(D); h.press(SPACE); h.up(D); };
        paint.run();
        TextureRegion painted = habitat.getBackgroundImage();
        assertNotNull(painted);
        assertEquals("painted, not placed", 0, tiles(habitat));
        h.press(Q);
        TextureRegion darkened = habitat.getBackgroundImage();
        // Each change renders into a texture other than the one it reads, so the texture differs
        // after darkening and after painting again.
        assertNotSame("drawn into a buffer other than the one read", painted.getTexture(), darkened.getTexture());
        h.press(LEFT);
        paint.run();
        assertNotSame("drawn into a buffer other than the one read", darkened.getTexture(), habitat.getBackgroundImage().getTexture());
    }

    @Test
    public void pauseLeavesForCritterSelectOrTheIntro() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        h.press(ESCAPE);
        h.until(PauseMenuScreen.class);
        h.press(A);
        // A in the pause menu resumes the same game screen.
        assertSame("back resumes", game, h.until(GameScreen.class));
        h.press(ESCAPE);
        h.until(PauseMenuScreen.class);
        // The entry five rows down leads to character select, and begin reaches the habitat list
        // again.
        for (int i = 0; i < 5; i++) h.press(DOWN);
        h.press(SPACE);
        begin(h);
        opened(h, W);
        h.press(ESCAPE);
        h.until(PauseMenuScreen.class);
        // The entry six rows down leaves for the intro.
        for (int i = 0; i < 6; i++) h.press(DOWN);
        h.press(SPACE);
        h.until(IntroScreen.class);
    }
}
