/*
 * Turns controller input on the habitat selection screen into cursor moves and screen changes.
 * Each handler first checks that the event comes from the controller owned by the screen's player
 * cursor. If so, it reports the event as handled, but acts only once the screen has finished
 * loading; select, back and the function button also need the screen to have opened. Moves shift
 * the HabitatCursor held in the config and ask the screen to rebuild its preview, so the screen's
 * current habitat document follows the cursor. Confirming builds a Habitat from that document and
 * passes players, previews and habitat to the game type screen, while back returns to character
 * select.
 */
package com.evlanor.muzzle.menu.habitat;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.game.habitat.impl.tutorial.TutorialHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectConfig;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.gametype.GameTypeConfig;
import com.evlanor.muzzle.menu.gametype.GameTypeScreen;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditConfig;
import com.evlanor.muzzle.menu.habitatedit.HabitatEditScreen;

public class HabitatGameMenu implements GameMenu {

    protected final MuzzleToMuzzle game;
    protected final HabitatConfig config;
    protected final HabitatScreen screen;
    protected final HabitatCursor cursor;

    // Sound effects
    private final Sound cursorBlip;
    private final Sound confirmBlip;
    private final Sound backBlip;

    public HabitatGameMenu(MuzzleToMuzzle game, HabitatConfig config, HabitatScreen screen) {
        this.game = game;
        this.config = config;
        this.screen = screen;
        // This is the same cursor instance the screen reads when rendering and building previews,
        // so moves made here show up there.
        this.cursor = config.getCursor();

        // All three sounds must already be loaded by the asset manager, whose get fails for an
        // asset that is not loaded.
        cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        backBlip = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
    }

    @Override
    public String[] getOptions() {
        // No options for this menu
        return null;
    }

    @Override
    public int getSelectedOption() {
        // Returns -1 because there is no option selector in this menu
        return -1;
    }

    @Override
    public void handleConnected(Controller controller) {
        // Connection changes go to the screen's player cursor, which owns the controller this menu
        // listens to.
        screen.playerCursor.reconnectController(controller);
    }

    @Override
    public void handleDisconnected(Controller controller) {
        screen.playerCursor.disconnectController(controller);
    }

    @Override
    public boolean up(Controller controller) {
        // Events from any other controller return false. Events from the cursor's controller
        // return true even while loading, when they change nothing.
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasFinishedLoading()) {

                // The cursor wraps within two rows, then updatePreview recomputes the grid index;
                // for example, up from y 1 at x 2 gives y 0 and index 2 + 4 = 6.
                cursor.up();
                screen.updatePreview();

                cursorBlip.play(game.settings.SFX_VOLUME);
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean down(Controller controller) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasFinishedLoading()) {

                cursor.down();
                screen.updatePreview();

                cursorBlip.play(game.settings.SFX_VOLUME);
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean left(Controller controller) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasFinishedLoading()) {

                // Wraps x from 0 to 3, so the cursor stays within the four columns.
                cursor.left();
                screen.updatePreview();

                cursorBlip.play(game.settings.SFX_VOLUME);
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean right(Controller controller) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasFinishedLoading()) {

                cursor.right();
                screen.updatePreview();

                cursorBlip.play(game.settings.SFX_VOLUME);
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean select(Controller controller) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            // Both checks must pass, so a confirm during the opening transition or while
            // thumbnails load is ignored.
            if(screen.hasOpened()) {

                if(screen.hasFinishedLoading()) {

                    // Get a reference to the habitat document and switch screens
                    XmlReader.Element selectedHabitat = screen.getHabitatDocument();

                    // A null document means the cursor is on an empty slot, so confirming does
                    // nothing and plays no sound.
                    if(screen.getHabitatDocument() != null) {

                        Habitat habitat = getHabitat(selectedHabitat);
                        TextureRegion habitatPreview = screen.getHabitatPreview();

                        GameTypeConfig gameTypeConfig = new GameTypeConfig(
                            config.getPlayers(),
                            config.getPlayerPreviews(),
                            habitat,
                            habitatPreview);

                        // The same music name and player cursor carry over, so the next screen
                        // keeps the theme and the controller binding.
                        GameTypeScreen gameTypeScreen = new GameTypeScreen(screen, game, gameTypeConfig, screen.music, screen.playerCursor);
                        game.setScreen(gameTypeScreen);

                        confirmBlip.play(game.settings.SFX_VOLUME);
                    }
                }
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Builds a versus DefaultHabitat from the parsed XML and the screen's file name. A null
     * element, or any exception from the constructor, falls back to a TutorialHabitat, so a
     * habitat is always returned.
     */
    public Habitat getHabitat(XmlReader.Element selectedHabitat) {

        // Create a new map
        DefaultHabitat habitat;

        if(selectedHabitat != null) {

            try {
                habitat = new DefaultHabitat(game, selectedHabitat, screen.getHabitatFileName(),
                        GameMode.VERSUS);
            } catch(Exception e) {
                e.printStackTrace();
                habitat = new TutorialHabitat(game);
            }

        } else {
            habitat = new TutorialHabitat(game);
        }

        return habitat;
    }

    @Override
    public boolean back(Controller controller) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasOpened()) {

                if(screen.hasFinishedLoading()) {

                    // Profiles taken on character select are marked free again before going back
                    // so they can be chosen anew; players without a profile are skipped.
                    for (Player player : this.config.getPlayers()) if (player.getProfile() != null) player.getProfile().setInUse(false);
                    // This local config shadows the field from here on, which is why the loop
                    // above reads this.config.
                    CharacterSelectConfig config =
                            new CharacterSelectConfig(2, GameMode.VERSUS);
                    game.setScreen(new CharacterSelectScreen(screen, game, config, screen.music));

                    backBlip.play(game.settings.SFX_VOLUME);
                }
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public boolean exit(Controller controller) {
        // Exit acts as confirm, with the same checks and screen change as select.
        return select(controller);
    }

    @Override
    public boolean function(Controller controller, int buttonCode) {
        boolean handled = false;

        if(controller == screen.playerCursor.getController()) {

            if(screen.hasOpened()) {

                if(screen.hasFinishedLoading()) {

                    // Only the X button opens the habitat editor; other function buttons are
                    // consumed with no effect.
                    if(buttonCode == Input.Keys.BUTTON_X) {
                        switchToHabitatEdit(controller);
                    }

                }
            }

            handled = true;
        }

        return handled;
    }

    /**
     * Opens the editor with the same players, previews, music and player cursor. Unlike select and
     * back, it plays no sound.
     */
    private void switchToHabitatEdit(Controller controller) {
        HabitatEditConfig mapConfig = new HabitatEditConfig(
                config.getPlayers(),
                config.getPlayerPreviews(),
                GameMode.VERSUS);

        HabitatEditScreen newScreen = new HabitatEditScreen(screen, game, mapConfig, screen.music,
                screen.playerCursor);

        game.setScreen(newScreen);
    }
}
