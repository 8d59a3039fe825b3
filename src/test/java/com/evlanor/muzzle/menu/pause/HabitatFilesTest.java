/*
 * Exercises the editor's pause-menu entries for configure, save, load and delete, and the delete
 * in the editor's habitat list, reusing EditorTest's helpers to open a blank habitat and steer the
 * cursor. Habitats are written under the local userHabitats folder as an .xml and .png pair, and
 * tests read them back with XmlReader and DefaultHabitat to confirm the round trip. Text prompts
 * take their answers from h.textAnswers in order; with nothing queued, a prompt counts as
 * cancelled. Pause menus are entered through pauseMenu, whose entry count is DOWN presses from the
 * top row.
 */
package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.HeadlessGame;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.MinionSpawnPoint;
import com.evlanor.muzzle.game.actor.tile.impl.EarthTile;
import com.evlanor.muzzle.game.actor.tile.impl.TeleporterHzTile;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.game.habitat.impl.controller.TileHabitatController;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditScreen;
import org.junit.Test;

import static com.badlogic.gdx.Input.Keys.*;
import static com.evlanor.muzzle.game.fx.Weather.WeatherType.*;
import static com.evlanor.muzzle.menu.habitatedit.EditorTest.*;
import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

/**
 * The editor's habitat menus in the pause screen: configure, save, load and delete.
 */
public class HabitatFilesTest {

    /** Pauses and picks the edit pause menu's entry (2 Configure, 3 Load, 4 Save). */
    static void pauseMenu(HeadlessGame h, int entry) {
        h.press(ESCAPE);
        h.until(PauseMenuScreen.class);
        for (int i = 0; i < entry; i++) h.press(DOWN);
        h.press(SPACE);
    }

    static void press(HeadlessGame h, int key, int times) {
        for (int i = 0; i < times; i++) h.press(key);
    }

    static FileHandle file(String name) {
        // With an empty name this is the folder itself, which is how the xml files are listed.
        return Gdx.files.local("userHabitats/" + name);
    }

    @Test
    public void configureClearsRenamesAndSetsSkyWeatherAndMusic() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Habitat habitat = game.getHabitat();
        Music track = mock(Music.class);
        // The spy returns the mock for music track 0, so playing and pausing it can be verified.
        h.game.assetManager = spy(h.game.assetManager);
        doReturn(track).when(h.game.assetManager).get("sound/music/game/0.ogg", Music.class);
        h.press(A);
        // Paints the background at the cursor, then places a tile there, and keeps the cell to
        // check that clearing removes it.
        h.down(D);
        h.press(SPACE);
        h.up(D);
        h.press(SPACE);
        Player p = player(game);
        int x = GameScreen.toGridX(p.getPosition().x), y = GameScreen.toGridY(p.getPosition().y);
        pauseMenu(h, 2);
        // Configure rows from the top: 1 clears tiles, 2 clears the background, 3 renames, 4 is
        // the sky, 7 the weather and 8 the music.
        press(h, DOWN, 1);
        h.press(SPACE);
        assertNull(habitat.getTileController().findTile(x, y));
        press(h, DOWN, 1);
        h.press(SPACE);
        assertNull(habitat.getBackgroundImage());
        press(h, DOWN, 1);
        h.press(SPACE);
        // The first SPACE finds no queued answer and cancels; the second takes the queued name.
        assertEquals("a cancelled prompt keeps the name", "Custom Habitat", habitat.getName());
        h.textAnswers.add("Cave");
        h.press(SPACE);
        assertEquals("Cave", habitat.getName());
        press(h, DOWN, 1);
        h.press(LEFT);
        assertEquals(0.45f, habitat.getSkyboxColor().r, 1e-4f);
        press(h, DOWN, 3);
        h.press(RIGHT);
        assertEquals(RAIN, habitat.getEffectsController().getWeatherEffect());
        // Two LEFT presses from rain land on snow.
        press(h, LEFT, 2);
        assertEquals(SNOW, habitat.getEffectsController().getWeatherEffect());
        press(h, DOWN, 1);
        h.press(RIGHT);
        assertEquals("sound/music/game/0.ogg", habitat.getMusic());
        verify(track).play();
        h.press(LEFT);
        assertNull("None leaves the habitat without music", habitat.getMusic());
        // Moving off the music row pauses the preview track.
        h.press(UP);
        verify(track).pause();
    }

    @Test
    public void saveWritesANewFileOrOverwritesOneAndItReadsBackTheSame() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Habitat habitat = game.getHabitat();
        Player p = player(game);
        h.press(A);
        // Places an earth tile, paints under the cell above it, then places three linked tiles:
        // the first two pair up and the third at column 20 stays unpaired.
        moveTo(h, p, 3, 3);
        h.press(SPACE);
        h.down(D);
        h.press(UP);
        h.press(SPACE);
        h.up(D);
        tileMenu(h, DOWN, DOWN, DOWN, DOWN, DOWN);
        moveTo(h, p, 1, 3);
        h.press(SPACE);
        moveTo(h, p, 31, 3);
        h.press(SPACE);
        moveTo(h, p, 20, 3);
        h.press(SPACE);
        pauseMenu(h, 2);
        // Sets rain and music track 0, then A backs out and two DOWN presses reach Save, where W
        // asks for a new file's name.
        press(h, DOWN, 7);
        h.press(RIGHT);
        press(h, DOWN, 1);
        h.press(RIGHT);
        h.press(A);
        press(h, DOWN, 2);
        h.press(SPACE);
        h.press(W);
        h.frames(2);
        // No answer was queued, so the prompt is cancelled and no file appears.
        assertFalse("a cancelled prompt saves nothing", file("Habitat00.xml").exists());
        h.textAnswers.add("Cave");
        h.press(W);
        h.frames(2);
        assertTrue(file("Habitat00.png").exists());
        // Built from the saved file, so every assert below checks the round trip.
        DefaultHabitat back = new DefaultHabitat(h.game, new XmlReader().parse(file("Habitat00.xml")), "Habitat00", GameMode.EDIT);
        assertEquals("Cave", back.getName());
        assertEquals(habitat.getSkyboxColor().toString(), back.getSkyboxColor().toString());
        assertEquals(RAIN, back.getEffectsController().getWeatherEffect());
        assertEquals(0, back.getMusicTrackNumber());
        assertNotNull(back.getBackgroundImage());
        TileHabitatController tiles = back.getTileController();
        assertTrue(tiles.findTile(3, 3) instanceof EarthTile);
        assertSame(tiles.findTile(31, 3), ((LinkedTile) tiles.findTile(1, 3)).getLink());
        assertTrue(tiles.findTile(20, 3) instanceof TeleporterHzTile);
        // Back in configure, RIGHT moves the weather from rain to snow; choosing the existing slot
        // in Save then overwrites it instead of adding a file.
        h.press(A);
        press(h, UP, 2);
        h.press(SPACE);
        press(h, DOWN, 7);
        h.press(RIGHT);
        h.press(A);
        press(h, DOWN, 2);
        h.press(SPACE);
        h.press(DOWN);
        h.press(SPACE);
        assertEquals(1, file("").list("xml").length);
        assertEquals("Snow", new XmlReader().parse(file("Habitat00.xml")).getAttribute("weatherType"));
    }

    @Test
    public void aSpawnPointWithoutTypesOrDirectionLoadsWithNoTypesAndReadsBackTheSame() {
        HeadlessGame h = HeadlessGame.atSplash();
        // The spawn point has no types and no direction attribute.
        XmlReader.Element doc = new XmlReader().parse("<Area name=\"Cave\"><Tile type=\"MinionSpawnPointTile\" gridX=\"2\" gridY=\"3\"/></Area>");
        DefaultHabitat habitat = new DefaultHabitat(h.game, doc, "Cave", GameMode.EDIT);
        DefaultHabitat back = new DefaultHabitat(h.game, habitat.saveToDocument(), "Cave", GameMode.EDIT);
        MinionSpawnPoint point = (MinionSpawnPoint) back.getTileController().findTile(2, 3);
        assertEquals(0, point.getTypes().length);
        assertNull(point.getSpawnDirection());
    }

    @Test
    public void loadBringsASavedHabitatBackAndDeleteAsksFirst() {
        HeadlessGame h = HeadlessGame.atSplash();
        GameScreen game = blank(h);
        Habitat habitat = game.getHabitat();
        Player p = player(game);
        h.press(A);
        moveTo(h, p, 3, 3);
        h.press(SPACE);
        // Entry 4 opens Save directly; W saves a new file named from the queue.
        pauseMenu(h, 4);
        h.textAnswers.add("Cave");
        h.press(W);
        h.frames(2);
        h.press(A);
        press(h, UP, 1);
        h.press(SPACE);
        // W in the load menu clears the same game screen to a blank habitat, removing the earth
        // tile.
        h.press(W);
        assertSame(game, h.until(GameScreen.class));
        assertNull(habitat.getTileController().findTile(3, 3));
        pauseMenu(h, 3);
        // Loading the saved slot restores its name and tile in the same screen.
        h.press(DOWN);
        h.press(SPACE);
        assertSame(game, h.until(GameScreen.class));
        assertEquals("Cave", habitat.getName());
        assertTrue(habitat.getTileController().findTile(3, 3) instanceof EarthTile);
        pauseMenu(h, 3);
        h.press(DOWN);
        // S asks first: A cancels and keeps the file, then S and SPACE delete it.
        h.press(S);
        h.press(A);
        assertTrue("cancel keeps it", file("Habitat00.xml").exists());
        h.press(S);
        h.press(SPACE);
        assertFalse(file("Habitat00.xml").exists());
    }

    @Test
    public void deleteInTheEditorListAsksFirstAndRemovesBothFiles() {
        HeadlessGame h = HeadlessGame.atSplash();
        file("Habitat00.xml").writeString("<Area name=\"Cave\"/>", false);
        // An empty png is enough for the pair; deleting from the list removes both files and
        // leaves the list with no habitat document.
        file("Habitat00.png").writeString("", false);
        HabitatEditScreen list = list(h);
        h.press(S);
        h.press(A);
        assertTrue("cancel keeps it", file("Habitat00.xml").exists());
        h.press(S);
        h.press(SPACE);
        assertFalse(file("Habitat00.xml").exists() || file("Habitat00.png").exists());
        assertNull(list.getHabitatDocument());
    }
}
