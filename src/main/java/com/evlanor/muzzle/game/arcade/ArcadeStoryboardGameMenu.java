/*
 * Drives the arcade storyboard from controller input: only the controller of the storyboard's
 * player is honoured, and that controller can page through the story or leave it. Leaving returns
 * to the intro screen after an ending storyboard. After an intro storyboard, it builds an arcade
 * game for that player and switches to it. The navigation callbacks do nothing, and the menu
 * offers no options.
 */
package com.evlanor.muzzle.game.arcade;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.impl.GameTypeArcade;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.main.intro.IntroScreen;

import java.io.IOException;

public class ArcadeStoryboardGameMenu implements GameMenu {
    private MuzzleToMuzzle game;
    private ArcadeStoryboardScreen screen;
    private final Sound excitedBeep;

    /**
     * Keeps the screen it controls, because that screen's player, opened state and story position
     * are read on each button press.
     */
    public ArcadeStoryboardGameMenu(MuzzleToMuzzle game, ArcadeStoryboardScreen screen) {
        this.game = game;
        this.screen = screen;

        excitedBeep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
    }

    @Override
    public String[] getOptions() {
        return new String[0];
    }

    @Override
    public int getSelectedOption() {
        return 0;
    }

    @Override
    public void handleConnected(Controller controller) {

    }

    @Override
    public void handleDisconnected(Controller controller) {

    }

    @Override
    public boolean up(Controller controller) {
        return false;
    }

    @Override
    public boolean down(Controller controller) {
        return false;
    }

    @Override
    public boolean left(Controller controller) {
        return false;
    }

    @Override
    public boolean right(Controller controller) {
        return false;
    }

    /**
     * Returns true for the player's controller even when nothing changes. Presses are ignored
     * until the screen reports that it has opened. When incrementStory reports that both the text
     * and the picture were already on their last entry, the press leaves through exit, so the
     * final page's "Begin" acts the same as skip.
     */
    @Override
    public boolean select(Controller controller) {
        boolean rVal = false;
        if (controller == screen.getPlayer().getController()) {
            if (screen.hasOpened() && screen.incrementStory()) {
                exit(controller);
            }
            rVal = true;
        }
        return rVal;
    }

    @Override
    public boolean back(Controller controller) {
        return false;
    }

    /**
     * Also serves as the end of select. It returns false for any controller other than the
     * player's, and it acts only once the screen reports that it has opened.
     */
    @Override
    public boolean exit(Controller controller) {
        boolean rVal = false;
        if (controller == screen.getPlayer().getController()) {
            if (screen.hasOpened()) {
                if (screen.isEnding()) {
                    returnToTitleScreen();
                } else {
                    // If parsing throws an IOException, the stack trace is printed and the
                    // storyboard stays on screen.
                    try {
                        startArcade();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            rVal = true;
        }
        return rVal;
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        return false;
    }

    /**
     * Builds the habitat path from the character name, always for the first stage: a character
     * named Fox loads arcadeHabitats/Fox/Arcade00.xml from internal files. The same player is
     * wrapped in one-element arrays for both the game type and the game screen, and this
     * storyboard is passed as the game screen's previous screen.
     */
    private void startArcade() throws IOException {
        Player player = screen.getPlayer();
        String arcadeHabitatName = player.getCharacter().charName + "/Arcade00";

        FileHandle arcadeHabitatFH = Gdx.files.getFileHandle("arcadeHabitats/" +
                arcadeHabitatName + ".xml", Files.FileType.Internal);
        XmlReader xmlReader = new XmlReader();
        XmlReader.Element habitatXML = xmlReader.parse(arcadeHabitatFH);

        Habitat arcadeHabitat = new DefaultHabitat(game, habitatXML, arcadeHabitatName, GameMode.ARCADE);
        GameType arcadeGameType = new GameTypeArcade(game, new Player[]{player}, arcadeHabitat);
        Screen arcadeScreen = new GameScreen(screen, game, new Player[]{player}, arcadeHabitat,
                arcadeGameType, GameMode.ARCADE);

        // Music is stopped before the switch so the storyboard track does not carry into the game.
        game.getMusicChanger().stopMusic();
        game.setScreen(arcadeScreen);
    }

    /**
     * Stops the music before switching, as startArcade does.
     */
    private void returnToTitleScreen() {
        Screen intro = new IntroScreen(game);
        game.getMusicChanger().stopMusic();
        game.setScreen(intro);
    }
}
