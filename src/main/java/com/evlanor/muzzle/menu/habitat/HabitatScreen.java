package com.evlanor.muzzle.menu.habitat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.charselect.PlayerCursor;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.setup.load.LoadingRunnable;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

import java.io.IOException;

/**
 * Lets one player pick one of up to 8 habitats stored as habitats/HabitatNN.xml. The UI draws only
 * after LoadUIRunnable has filled the thumbnails.
 */
public class HabitatScreen extends MuzzleScreen {

    /*
     * The habitat configuration to load if chosen
     */

    private XmlReader.Element habitatDoc;
    private String habitatFileName;

    /*
     * Renders the level preview and holds if it's showing new/old content
     */

    // The preview to render for the currently chosen map
    private TextureRegion habitatPreview;
    // The name of the habitat (as seen in the habitat's XML)
    private String habitatPreviewName;
    // The scale for the preview
    private final float playerPreviewScale = 4;
    // Whether or not the current preview shows an existing habitat
    //  used for the "Select" button
    private boolean activePreview = false;
    // The framebuffer behind the latest blank preview
    private FrameBuffer blankPreviewBuffer;

    /*
     * Various config details stored for safekeeping and convenience
     */

    private final HabitatConfig config;
    private final Player[] players;

    /*
     * UI Elements
     */

    // Background graphics
    private final TextureRegion backgroundTile;
    // Atlas
    private final TextureAtlas screenAtlas;
    // Preview character
    private Animator[] playerPreviews;
    // The grid of candidate maps
    private final Animator selectionGrid;
    // Holds preview of each map
    private TextureRegion[] habitatThumbnails;
    // UI cursor overlay
    // An overlay used to show which player is currently active on the selection grid
    protected final PlayerCursor playerCursor;
    // Sprite image for the cursor
    private final Animator cursorSprite;
    // Tint of the cursor sprite
    private final Color cursorSpriteTint;
    // Position of the cursor
    private final HabitatCursor cursor;
    // Confirm button
    private final Animator selectButton;
    // Cancel button
    private final Animator cancelButton;
    // Custom options button
    private final Animator customButton;

    /*
     * Listeners/Menu items
     */

    // Menu to handle cursor movement and confirmation selection
    private final HabitatGameMenu menu;
    // Listener to pass key/button events to the menu
    private final MenuCombinedListener listener;
    // Loading runnable to inform the user of loading actions
    private final LoadUIRunnable loadingRunnable;
    // Music theme used
    protected final String music;

    public HabitatScreen(
            Screen previousScreen,
            MuzzleToMuzzle game,
            HabitatConfig config,
            String music,
            PlayerCursor playerCursor) {

        super(game, previousScreen);

        this.config = config;
        this.players = config.getPlayers();

        // Load assets for the environment
        backgroundTile = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class).findRegion("tileSlatsHz");

        // Load general assets for the level select screen
        screenAtlas = game.assetManager.get("atlases/CharacterSelect.pack", TextureAtlas.class);

        // Character previews from the configuration
        this.playerPreviews = config.getPlayerPreviews();

        // Create map selection grid
        selectionGrid = new Animator(game.batch, screenAtlas, "mapContainer");
        // Prepare map previews
        habitatThumbnails = new TextureRegion[8];

        // Get the appropriate sprite for the assigned player number
        String cursorName;

        // Player numbers outside 1..3 all get the fourth cursor sprite.
        if(playerCursor.getPlayerNumber() == 1) {
            cursorName = "selectPlayerOne";
        } else if(playerCursor.getPlayerNumber() == 2) {
            cursorName = "selectPlayerTwo";
        } else if(playerCursor.getPlayerNumber() == 3) {
            cursorName = "selectPlayerThree";
        } else {  // any other player number
            cursorName = "selectPlayerFour";
        }

        // Sprite bundling for the control cursors
        this.playerCursor = playerCursor;
        cursorSprite = new Animator(game.batch, screenAtlas, cursorName);
        cursorSpriteTint = playerCursor.getTint();

        // This is the same cursor object the menu moves.
        cursor = config.getCursor();

        // Button textures are chosen for this controller, so the prompts match the device in use.
        Controller controller = playerCursor.getController();

        // UI buttons
        TextureAtlas menuUI = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);

        selectButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller,
                        Input.Keys.BUTTON_A));
        cancelButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller,
                        Input.Keys.BUTTON_B));
        customButton = new Animator(game.batch, menuUI,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller,
                        Input.Keys.BUTTON_X));

        // Initialize menu/listeners
        menu = new HabitatGameMenu(game, config, this);
        listener = new MenuCombinedListener(game, menu, true);

        // Load UI with loading runnable
        loadingRunnable = new LoadUIRunnable(game);

        // Set music
        this.music = music == null ? "sound/music/TitleScreen.ogg" : music;

        prepareUI();
    }

    public boolean hasFinishedLoading() {
        return loadingRunnable.hasFinishedLoading();
    }

    /**
     * 480 is the horizontal centre of the 960-wide layout used throughout this screen.
     */
    private void prepareUI() {
        // Position the map grid horizontally centered
        selectionGrid.setPosition(
                480f - selectionGrid.getWidth() / 2,
                15);

        // Position the buttons for selecting and exiting
        selectButton.setPosition(70, 64);
        cancelButton.setPosition(70, 34);
        customButton.setPosition(800, 64);
    }

    /**
     * With more than two players, slots 0 and 1 go on the left and slots 2 and 3 on the right,
     * with odd slots placed lower. With two players, even slots go left and odd slots go right.
     */
    @Override
    protected void disposePrevious() {
        super.disposePrevious();

        float xPos, yPos;

        // Place player previews in their appropriate places
        for(int c = 0; c < playerPreviews.length; c++) {

            // Ignore null previews
            if(playerPreviews[c] == null) {
                continue;
            }

            // For example, a preview 20 wide at scale 4 gets x 40 on the left; on the right it
            // gets 960 - 80 = 880.
            xPos = (playerPreviews[c].getWidth() * playerPreviewScale) / 2;

            // Example for height 30 and scale 4: slot 0 gets y 540 - 84 = 456, and slot 1 gets y
            // 540 - 204 - 10 = 326.
            if(players.length > 2) {

                // Reflect for right side if present
                if(c > 1) {
                    xPos = 960f -
                            (playerPreviews[c].getWidth() * playerPreviewScale);
                }

                // Place each player on their respective slot
                yPos = 540f - (playerPreviews[c].getHeight() *
                        playerPreviewScale *(0.7f + (c % 2))) - ((c % 2) * 10);
            } else {

                if(c % 2 != 0) {
                    xPos = 960f -
                            (playerPreviews[c].getWidth() * playerPreviewScale);
                }

                // With two players, both previews share one height: 540 - h * 4 * 1.5.
                yPos = 540f - (playerPreviews[c].getHeight() *
                        playerPreviewScale * 1.5f);
            }

            playerPreviews[c].setPosition(xPos, yPos);
        }
    }

    /**
     * Row y 1 holds indices 0..3 and row y 0 holds 4..7. For example, x 2 with y 0 gives index 6.
     */
    public void updatePreview() {
        int index = (int) (cursor.getCursorPosition().y == 1
                ? cursor.getCursorPosition().x
                : cursor.getCursorPosition().x + 4);

        preparePreview(index);
    }

    private void preparePreview(int habitatIndex) {
        // Set the name of the habitat
        XmlReader xmlReader = new XmlReader();

        // The file name is zero-padded to two digits: index 6 gives Habitat06, index 12 gives
        // Habitat12. This matches the names LoadUIRunnable builds.
        try {
            // If the file can be found, use that
            habitatFileName = "Habitat"
                    + (habitatIndex < 10 ? ("0" + habitatIndex) : habitatIndex);

            FileHandle handler = Gdx.files.internal("habitats/" + habitatFileName + ".xml");

            if(handler.exists()) {
                habitatDoc = xmlReader.parse(handler);

                // The preview reuses the thumbnail that the loader stored at the same index.
                habitatPreview = habitatThumbnails[habitatIndex];
                habitatPreviewName = habitatDoc.getAttribute("name");

                activePreview = true;

            } else {
                // If a selector map can't be found, use a blank screen instead
                habitatDoc = null;

                // Clear framebuffer before generating the empty map screenshot
                Gdx.gl.glClearColor(0,0,0,1);
                Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

                habitatPreview = drawBlankArenaPreview(480, 270);
                habitatPreviewName = "";

                habitatFileName = "";

                activePreview = false;
            }

        } catch (Exception e) {
            // On failure only activePreview is reset. The document, file name and preview keep
            // whatever was set before the exception.
            e.printStackTrace();
            activePreview = false;
        }
    }

    /**
     * Returns a width x height region backed by a new RGBA4444 framebuffer texture filled with
     * opaque black. The previous blank preview's framebuffer, which this one replaces, is disposed.
     */
    public TextureRegion drawBlankArenaPreview(int width, int height) {

        if(blankPreviewBuffer != null) {
            blankPreviewBuffer.dispose();
        }

        // Set framebuffer to render the preview

        FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA4444, width, height, false);
        blankPreviewBuffer = buffer;
        buffer.bind();
        buffer.begin();

        // Render into the framebuffer
        game.batch.begin();
        game.batch.setProjectionMatrix(game.camera.combined);

        // Clear framebuffer
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        game.batch.end();

        // Unbinding afterwards returns drawing to the default framebuffer. Otherwise later
        // rendering would go into this buffer.
        buffer.end();

        // Reset the framebuffer to default for normal drawing
        FrameBuffer.unbind();

        // Store and return result as texture region
        return new TextureRegion(buffer.getColorBufferTexture());
    }

    public XmlReader.Element getHabitatDocument() {
        return habitatDoc;
    }

    public String getHabitatFileName() {
        return habitatFileName;
    }

    public TextureRegion getHabitatPreview() {
        return habitatPreview;
    }

    public HabitatConfig getConfiguration() {
        return config;
    }

    @Override
    public void show() {

        // Old listeners are removed first, so only this screen's listener receives controller and
        // key events.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);

        Controllers.addListener(listener);
        Gdx.input.setInputProcessor(listener);

        game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
    }

    @Override
    public void render(float delta) {
        game.camera.update();
        game.batch.setProjectionMatrix(game.camera.combined);

        // The batch is begun before branching, so every branch below must end it exactly once.
        game.batch.begin();

        // Begin only if map thumbnails have been prepared
        if(loadingRunnable.hasFinishedLoading()) {

            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            renderBackground();

            if(isVisible()) {
                selectionGrid.render(Color.LIGHT_GRAY);

                int c, xIndex, yIndex;

                // Index c maps to the same grid as updatePreview. For example, c 5 gives xIndex 1
                // and yIndex 0, drawn at grid x + 133 and grid y + 10.
                for(c = 0; c < habitatThumbnails.length; c++) {

                    // Determine offsets to appropriate locations based on its location in grid
                    xIndex = c > 3 ? c - 4 : c;
                    yIndex = c > 3 ? 0 : 1;

                    // Do not render the thumbnail if null
                    if(habitatThumbnails[c] != null) {
                        game.batch.draw(habitatThumbnails[c],
                            selectionGrid.getX() + 11 + (xIndex * 122),
                            selectionGrid.getY() + 10 + (yIndex * 79),
                            100, 58);
                    }

                    // Draw cursor if the character is in this slot
                    if(cursor.getCursorPosition().x == xIndex && cursor.getCursorPosition().y == yIndex) {
                        // Draw sprite at the appropriate location
                        float cursorYOffset;
                        float xAdjust;

                        // Even-numbered players shift 40 right. Players above 2 shift 2 up, the
                        // others 1 down.
                        if(playerCursor.getPlayerNumber() % 2 == 0) {
                            xAdjust = 40f;
                        } else {
                            xAdjust = 0;
                        }

                        cursorYOffset = playerCursor.getPlayerNumber() > 2 ? 2 : -1;

                        cursorSprite.setPosition(
                                selectionGrid.getX() + 11 + (xIndex * 122) + xAdjust,
                                selectionGrid.getY() + 9 + (yIndex * 78) + cursorYOffset
                        );

                        // Render the sprite at the appropriate location
                        cursorSprite.render(cursorSpriteTint);
                    }
                }

                // Draw the preview of the currently selected map
                GlyphLayout layout = new GlyphLayout(game.muzzleFont, habitatPreviewName);
                game.muzzleFont.draw(
                    game.batch,
                    habitatPreviewName,
                    480f - (layout.width / 2),
                    selectionGrid.getY() + selectionGrid.getHeight() + 65);

                // getRegionHeight() / 16 is integer division. A 480 x 270 preview is drawn at x
                // 240 and y 270 - 16 = 254.
                game.batch.draw(
                    habitatPreview,
                    480f - (habitatPreview.getRegionWidth()) / 2,
                    270f - (habitatPreview.getRegionHeight()) / 16);

                for(c = 0; c < playerPreviews.length; c++) {

                    if(playerPreviews[c] == null) {
                        continue;
                    }

                    playerPreviews[c].render(playerPreviewScale, playerPreviewScale);
                }

                // The select button is dimmed to 0.4 when the slot has no habitat to select.
                selectButton.render(activePreview ? 1 : 0.4f);
                cancelButton.render();
                customButton.render();

                menuFont.draw(game.batch, "Select",
                        selectButton.getX() + selectButton.getWidth() + 10,
                        selectButton.getY() + selectButton.getHeight());

                menuFont.draw(game.batch, "Back",
                        cancelButton.getX() + cancelButton.getWidth() + 10,
                        cancelButton.getY() + cancelButton.getHeight());

                menuFont.draw(game.batch, "Custom...",
                        customButton.getX() + customButton.getWidth() + 10,
                        customButton.getY() + customButton.getHeight());

                game.batch.end();
            } else {
                game.batch.end();

                loadingRunnable.render();
            }

            renderChestAnimation();
        } else {
            game.batch.end();

            loadingRunnable.render();

            // The loader is queued again on every frame until hasFinishedLoading returns true.
            Gdx.app.postRunnable(loadingRunnable);
        }
    }

    private void renderBackground() {
        Sprite currentSprite = new Sprite(backgroundTile);

        // With scale 3, x runs 0..10 (32 / 3 = 10.67) and y runs 0..6, placing tiles every 90 px.
        int scale = 3;

        currentSprite.setScale(scale, scale);

        for(int x = 0; x <= 32f / scale; x++) {
            for(int y = 0; y <= 18f / scale; y++) {
                currentSprite.setPosition(x * 30f * scale, y * 30f * scale);
                currentSprite.draw(game.batch, 0.4f);
            }
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        // A blank preview is never handed on to the next screen
        if(blankPreviewBuffer != null) {
            blankPreviewBuffer.dispose();
        }
    }

    private class LoadUIRunnable extends LoadingRunnable {

        public LoadUIRunnable(MuzzleToMuzzle game) {
            // Reads the xml files under habitats, matching the 8 thumbnail slots.
            super(game, 0, "habitats", "xml", 8);
        }

        @Override
        public void loadFile(FileHandle handler) throws IOException {
            // Parse this file
            XmlReader xmlReader = new XmlReader();
            XmlReader.Element habitatDoc = xmlReader.parse(handler);

            // Generate and store a framebuffer of the habitat
            // The index comes from the name "HabitatNN", since a folder listing is not always sorted.
            int fileIndex = Integer.parseInt(handler.nameWithoutExtension().substring(7));

            // The name is padded the same way as in preparePreview, so thumbnail index and file
            // name stay paired.
            String fileName = "Habitat"
                    + (fileIndex < 10 ? ("0" + fileIndex) : fileIndex);

            // Thumbnails are rendered at 480 x 270, the same size as the blank preview.
            habitatThumbnails[fileIndex] =
                    DefaultHabitat.getHabitatScreenshotFromDoc(HabitatScreen.this.game,
                            habitatDoc, fileName,
                            480, 270,
                            GameMode.VERSUS);
        }

        @Override
        public void finishLoading() {
            // super runs first; then slot 0 is prepared so the preview matches the cursor's
            // starting position.
            super.finishLoading();

            // Prepare the first map to show automatically
            HabitatScreen.this.preparePreview(0);
        }
    }
}
