/*
 * Turns controller input on the habitat list screen into cursor moves and screen changes. Only the
 * controller owned by screen.playerCursor is acted on; any other gets false, and the owning
 * controller always gets true even when nothing happens. Moves go to the same cursor object the
 * config holds and then refresh the screen's preview. Select builds a habitat from the screen's
 * chosen document, and begin either opens the editor or moves on to game type selection. X asks
 * before deleting the chosen files, Y starts a blank habitat, and back releases player profiles
 * and returns to character select.
 */
package com.evlanor.muzzle.menu.habitatedit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.game.habitat.impl.tutorial.TutorialHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectConfig;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.dialog.impl.ConfirmDialog;
import com.evlanor.muzzle.menu.gametype.GameTypeConfig;
import com.evlanor.muzzle.menu.gametype.GameTypeScreen;

/**
 * The GameMenu which contains all logic for the habitat select screen.
 */
public class HabitatEditGameMenu implements GameMenu {

    protected final MuzzleToMuzzle game;

    protected final HabitatEditConfig config;
    protected final HabitatEditScreen screen;
    protected final HabitatEditCursor cursor;

    /**
     * Played on cursor moves, on confirming a choice or a deletion, and on going back or
     * cancelling; they are fetched from the asset manager, so they must already be loaded when
     * this menu is built.
     */
    private final Sound cursorBlip, confirmBlip, backBlip;

    public HabitatEditGameMenu(MuzzleToMuzzle game,
                                HabitatEditConfig config,
                                HabitatEditScreen screen) {

        this.game = game;

        this.config = config;
        this.screen = screen;
        // Keeps the config's cursor itself, not a copy, so moves made here are seen by anything
        // else that reads the config.
        this.cursor = config.getCursor();

        // Load sounds
        this.cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg",
                Sound.class);
        this.confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg",
                Sound.class);
        this.backBlip = game.assetManager.get("sound/ErrorBeep.ogg",
                Sound.class);

    }

    /**
     * There is no option list here: the menu is a grid driven by the cursor, so it reports null
     * options and -1 as the selected option.
     */
    @Override
    public String[] getOptions() {
        return null;
    }

    @Override
    public int getSelectedOption() {
        return -1;
    }

    @Override
    public void handleConnected(Controller controller) { }

    @Override
    public void handleDisconnected(Controller controller) { }

    /**
     * Every move follows one pattern: input is taken only after loading has finished, and then the
     * cursor moves, the preview is refreshed and a blip plays; before that the input is still
     * consumed.
     */
    @Override
    public boolean up(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasFinishedLoading()) {
                cursor.up();
                screen.updatePreview();
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            return true;
        }
        return false;
    }

    /**
     * down() lowers y and wraps from row 0 back to row 1, so with two rows up and down both just
     * toggle the row.
     */
    @Override
    public boolean down(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasFinishedLoading()) {
                cursor.down();
                screen.updatePreview();
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            return true;
        }
        return false;
    }

    /**
     * Moving left past column 0 lands on column 3 of the previous page when one exists, otherwise
     * x stays at 0; the preview refreshes and the blip plays either way.
     */
    @Override
    public boolean left(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasFinishedLoading()) {
                cursor.left();
                screen.updatePreview();
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            return true;
        }
        return false;
    }

    /**
     * Moving right past column 3 lands on column 0 of the next page only while pageNo+1 is below
     * the total page count set on the cursor; on the last page x stays at 3.
     */
    @Override
    public boolean right(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasFinishedLoading()) {
                cursor.right();
                screen.updatePreview();
                cursorBlip.play(game.settings.SFX_VOLUME);
            }
            return true;
        }
        return false;
    }

    /**
     * Needs the screen both opened and loaded; when no document is selected nothing happens, but
     * the press is still consumed.
     */
    @Override
    public boolean select(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasOpened() && screen.hasFinishedLoading()) {
                XmlReader.Element selectedHabitat =
                        screen.getHabitatDocument();
                String selectedFilename =
                        screen.getHabitatFilename();

                if (selectedHabitat != null) {
                    Habitat newHabitat =
                            getHabitat(selectedHabitat, selectedFilename);
                    begin(newHabitat);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Builds an editable DefaultHabitat from the document and filename; if construction throws, or
     * no document is given, it falls back to a TutorialHabitat, so a habitat object is always
     * returned.
     */
    public Habitat getHabitat(XmlReader.Element selectedHabitat, String selectedFilename) {
        Habitat newHabitat;
        if (selectedHabitat != null) {
            try {
                newHabitat = new DefaultHabitat(game,
                        selectedHabitat,
                        selectedFilename,
                        GameMode.EDIT);
            } catch (Exception e) {
                e.printStackTrace();
                newHabitat = new TutorialHabitat(game);
            }
        } else newHabitat = new TutorialHabitat(game);
        return newHabitat;
    }

    /**
     * The confirm dialog takes over the screen's listener, so both confirm and cancel must hand it
     * back to this menu or input would stay routed to the closed dialog.
     */
    private void deleteSelected(Controller controller) {
        XmlReader.Element selectedHabitat = screen.getHabitatDocument();
        String selectedHabitatFilename = screen.getHabitatFilename();

        if (selectedHabitat != null) {
            // The habitat is built only to get its name for the prompt. The selected filename is
            // deleted, since a file that fails to build gives the tutorial's filename.
            Habitat newHabitat = getHabitat(selectedHabitat,
                    selectedHabitatFilename);
            // Captured here because inside the anonymous dialog class, this refers to the dialog,
            // not the menu.
            GameMenu menu = this;
            screen.overlay = new ConfirmDialog(game,
                    "Delete "+newHabitat.getName()+"?",
                    "Are you sure?",
                    screen.getListener(),
                    controller) {

                @Override
                public void confirm() {
                    // Delete files, change listener, reload list
                    FileHandle handler = Gdx.files.local("userHabitats/"+selectedHabitatFilename+".xml");
                    // The XML and its PNG background are each deleted only if present, so a
                    // habitat without a background file just skips that step.
                    if (handler.exists()) {
                        handler.delete();
                    }
                    FileHandle bgHandler = Gdx.files.local("userHabitats/"+selectedHabitatFilename+".png");
                    if (bgHandler.exists()) {
                        bgHandler.delete();
                    }
                    // The screen is told of the deletion and the listener is restored before the
                    // list is reloaded.
                    screen.habitatDeleted();
                    confirmBlip.play(game.settings.SFX_VOLUME);
                    screen.getListener().setParentMenu(menu);
                    screen.reloadMaps();
                }

                @Override
                public void cancel() {
                    // Change listener back
                    backBlip.play(game.settings.SFX_VOLUME);
                    screen.getListener().setParentMenu(menu);
                }

            };
            screen.overlay.setPosition(480.0F, 270.0F);
            screen.overlay.open();
        }

    }

    /**
     * Starts from a DefaultHabitat built with no document or filename, then takes the same begin
     * path as selecting an existing one.
     */
    private void newHabitat() {
        Habitat newHabitat = new DefaultHabitat(game);
        begin(newHabitat);
    }

    /**
     * In EDIT mode this opens the game screen on the habitat, passing the current screen along;
     * otherwise it hands players, previews, the habitat and the screen's habitat preview to game
     * type selection, reusing the screen's music and player cursor.
     */
    private void begin(Habitat newHabitat) {
        if (config.getMode() == GameMode.EDIT) {
            GameScreen gameScreen = new GameScreen(screen, game, config.getPlayers(),
                    newHabitat, null,GameMode.EDIT);
            game.setScreen(gameScreen);
        } else { // any other mode continues to game type selection
            GameTypeConfig gameTypeConfig = new GameTypeConfig(config.getPlayers(),
                    config.getPlayerPreviews(), newHabitat,
                    screen.getHabitatPreview());
            GameTypeScreen gameTypeScreen = new GameTypeScreen(screen, game,
                    gameTypeConfig, screen.music, screen.playerCursor);
            game.setScreen(gameTypeScreen);
        }
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * Marks each player's profile, where one exists, as no longer in use, then builds a character
     * select config with 1 in EDIT mode and 2 otherwise, keeping the same mode.
     */
    @Override
    public boolean back(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasOpened() && screen.hasFinishedLoading()) {
                for (Player player : config.getPlayers()) if (player.getProfile() != null) player.getProfile().setInUse(false);
                CharacterSelectConfig newConfig = new CharacterSelectConfig(
                        config.getMode() == GameMode.EDIT ? 1 : 2,
                        config.getMode());
                game.setScreen(new CharacterSelectScreen(screen, game,
                        newConfig, screen.music));
                backBlip.play(game.settings.SFX_VOLUME);
            }
            return true;
        }
        return false;
    }

    /**
     * For the cursor's controller, exit behaves exactly like select instead of leaving the screen.
     */
    @Override
    public boolean exit(Controller controller) {
        if (controller == screen.playerCursor.getController()) {
            return select(controller);
        }
        return false;
    }

    /**
     * X deletes the chosen habitat and Y starts a new one; any other button is consumed with no
     * effect, and neither acts until the screen has opened and finished loading.
     */
    @Override
    public boolean function(Controller controller, int buttonCode) {
        if (controller == screen.playerCursor.getController()) {
            if (screen.hasOpened() && screen.hasFinishedLoading()) {
                if (buttonCode == Input.Keys.BUTTON_X) {
                    deleteSelected(controller);
                } else if (buttonCode == Input.Keys.BUTTON_Y) {
                    newHabitat();
                }
            }
            return true;
        }
        return false;
    }

}
