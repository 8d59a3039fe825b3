package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.dialog.impl.ConfirmDialog;

/**
 * An abstract pause menu implementation that implements common functionality across the habitat pause menus.
 */
public abstract class AbstractHabitatPauseMenu extends PauseMenu implements GameMenu {

    /**
     * These arrays run in parallel: index i in each describes the same file, shown as menu option
     * i + 1.
     */
    protected String[] habitatNameCache, habitatFilenameCache;
    protected TextureRegion[] habitatPreviewCache;
    private DialogOverlay overlay;

    public AbstractHabitatPauseMenu(MuzzleToMuzzle game, GameScreen gameScreen, PauseMenuScreen screen, String[] options,
                                    boolean preloadMaps, Controller controller, boolean controllerDisconnected) {
        super(game, gameScreen, screen, options, 0, controller, controllerDisconnected);
        // The arrays are made empty rather than null, so subclasses can index them safely even
        // when preloadMaps is false.
        initCaches(0);

        if (preloadMaps) {
            loadHabitats();
        }
    }

    private void initCaches(int total) {
        habitatNameCache = new String[total];
        habitatFilenameCache = new String[total];
        habitatPreviewCache = new TextureRegion[total];
    }

    @Override
    public boolean left(Controller controller) {
        // Input from the owning controller is consumed but does nothing.
        return controller == this.controller;
    }

    @Override
    public boolean right(Controller controller) {
        return controller == this.controller;
    }

    @Override
    public boolean back(Controller controller) {
        if (controller == this.controller) {
            // Return to Edit Menu
            PauseMenu editMenu = new EditPauseMenu(game, gameScreen, screen, controller, controllerDisconnected);
            // A fresh edit menu opens at its first option.
            screen.changeMenu(editMenu);
            cursorBlip.play(game.settings.SFX_VOLUME);
            return true;
        }
        return false;
    }

    /**
     * Clears the arena of the current habitat.
     */
    protected void clearHabitat() {
        Habitat habitat = gameScreen.getHabitat();
        habitat.clearArena();
        screen.updateScreenshot();
        confirmBlip.play(game.settings.SFX_VOLUME);
    }

    /**
     * Loads all available habitats by filename and caches these filenames and their associated habitat name in
     * habitatNameCache and habitatFilenameCache.
     */
    protected void loadHabitats() {
        // Grab all file paths to XMLs in userHabitats/
        FileHandle dirHandler = Gdx.files.local("userHabitats");
        // The directory is created before listing so that a first run finds an empty folder and
        // shows only "Back".
        if (!dirHandler.exists()) {
            dirHandler.mkdirs();
        }
        FileHandle[] xmlHandler = dirHandler.list("xml");
        // The caches are reallocated at the file count. A file that fails to parse leaves a null
        // entry in both caches and in its option slot.
        initCaches(xmlHandler.length);

        // Add cached values
        String[] options = new String[xmlHandler.length + 1];
        // Option 0 is always "Back", so the habitat at cache index i is shown as option i + 1.
        options[0] = "Back\n";
        for (int i = 0; i < xmlHandler.length; ++i) {
            XmlReader xmlReader = new XmlReader();
            try {
                // Read the habitat document by filename
                XmlReader.Element habitatDoc = xmlReader.parse(xmlHandler[i]);
                // Cache the habitat name by its filename
                habitatNameCache[i] = habitatDoc.getAttribute("name");
                habitatFilenameCache[i] = xmlHandler[i].name();

                // The loop index is copied into a local so each runnable keeps the value from its
                // own iteration.
                int index = i;
                // The preview is built later on the render thread, so habitatPreviewCache entries
                // stay null until it runs and readers must handle null.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        // Thumbnails are 160 by 90 pixels, a 16:9 ratio.
                        habitatPreviewCache[index] = DefaultHabitat.getHabitatScreenshotFromDoc(game, habitatDoc, habitatFilenameCache[index], 160, 90,
                                GameMode.EDIT);
                    }
                });

                options[i + 1] = habitatNameCache[i];

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateOptions(options);
        // Each reload resets the selection to "Back".
        selectedOption = 0;
    }

    /**
     * Loads the habitat associated with habitatIndex (if it exists), initiating the specified habitat object.
     *
     * @param habitat - the habitat object to load into
     * @param habitatIndex - the index of the habitat (saved in habitatFilenameCache)
     * @return the given habitat object
     */
    protected Habitat loadHabitat(Habitat habitat, int habitatIndex) {
        // habitatIndex is a cache index, which is the menu option minus one.
        FileHandle handler = Gdx.files.local("userHabitats/" + habitatFilenameCache[habitatIndex]);
        XmlReader xmlReader = new XmlReader();
        try {
            XmlReader.Element habitatDoc = xmlReader.parse(handler);
            // ".xml" is removed from the filename, so "arena.xml" becomes "arena". On a parse
            // failure the exception is only printed and the habitat is returned as it was.
            habitat.loadFromDocument(habitatDoc, habitatFilenameCache[habitatIndex].replace(".xml", ""), GameMode.EDIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return habitat;
    }

    /**
     * Delete a habitat option from the local installation of the game.
     *
     * @param controller - the controller that opens the confirmation dialog
     */
    protected void deleteHabitat(Controller controller) {
        // Option 0 is "Back" and has no file, so this only plays the back sound.
        if (selectedOption > 0) {
            // Grab the file name associated with the option
            String habitatFileName = habitatFilenameCache[selectedOption - 1];
            // A null filename marks a file that failed to parse in loadHabitats.
            if (habitatFileName != null) {
                // Prompt confirmation for deleting habitat
                final Habitat newHabitat = loadHabitat(new DefaultHabitat(game), selectedOption - 1);

                // The callbacks use this reference to hand input back to this menu when the dialog
                // closes.
                AbstractHabitatPauseMenu menu = this;

                screen.dialog = new ConfirmDialog(game, "Delete " + newHabitat.getName() + "?", "Are you sure?",
                        screen.getListener(), controller) {
                    @Override
                    public void confirm() {
                        // The XML and its PNG share a base name, and both are removed.
                        FileHandle handler = Gdx.files.local("userHabitats/" + newHabitat.getFilename() + ".xml");
                        if (handler.exists()) {
                            handler.delete();
                        }
                        FileHandle bgHandler = Gdx.files.local("userHabitats/" + newHabitat.getFilename() + ".png");
                        if (bgHandler.exists()) {
                            bgHandler.delete();
                        }

                        // Reloading rebuilds the options and resets the selection, and the list is
                        // scrolled back to the top.
                        loadHabitats();
                        confirmBlip.play(game.settings.SFX_VOLUME);
                        screen.getListener().setParentMenu(menu);
                        firstOptionDisplayed = 0;
                    }

                    @Override
                    public void cancel() {
                        backBlip.play(game.settings.SFX_VOLUME);
                        screen.getListener().setParentMenu(menu);
                    }
                };
                screen.dialog.setPosition(480, 270);
                screen.dialog.open();
            }
        } else {
            backBlip.play(game.settings.SFX_VOLUME);
        }
    }

    /**
     * Configure the habitat name.
     *
     * @param controller - the controller that started the event
     */
    protected void setName(Controller controller) {
        final Habitat habitat = gameScreen.getHabitat();
        // Show habitat name dialog
        Input.TextInputListener nameListener = new Input.TextInputListener() {
            @Override
            public void input(String text) {
                habitat.setName(text);
                updateAfterNameSet();
            }

            @Override
            public void canceled() {

            }
        };
        Gdx.input.getTextInput(nameListener, "Habitat name", habitat.getName(), "");
    }

    /**
     * This does nothing by default. Subclasses override it to refresh option labels after a
     * setting changes.
     */
    protected void updateAfterNameSet() {

    }

    @Override
    protected void renderAdditionalUI() {
        // While the overlay is open, the buttons are drawn with every flag false. The overlay is
        // drawn after the batch ends, so it appears on top.
        if (overlay != null && overlay.isOpen()) {
            game.batch.begin();
            screen.renderButtons(false, false, false, false);
            game.batch.end();
            overlay.render();
        } else {
            game.batch.begin();
            screen.renderButtons(true, true, false, false);
            game.batch.end();
        }
    }

}
