package com.evlanor.muzzle.menu.charselect;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

/**
 * Describes a screen allowing players to select characters for a session.
 */
public class CharacterSelectScreen extends MuzzleScreen
{
    // Graphical Assets
    private final TextureRegion backgroundTile;

    private final TextureAtlas screenAtlas;
    private final Animator selectionGrid, portraitMonkey, portraitLizard, portraitPig, portraitWolf;

    // Empty placeholder portraits
    private final Animator[] portraitNone;

    // Player cursors and the character grid
    private final Animator[] selectCursors;
    /**
     * Indexed [row][column]. Row 0 is the bottom row of placeholder cells and row 1 the top row of
     * playable characters. The column order must match the left-to-right order in which prepareUI
     * places the portraits.
     */
    private final PlayerCharacter[][] characterGrid;

    // Previews
    private Animator[] selectPreviews;
    /**
     * Both preview arrays hold one slot per player, indexed by player number minus one, so player
     * numbers must lie in 1 to 4.
     */
    private Animator[] previewBorders;

    // UI Interface
    private final CharacterSelectGameMenu menu;
    private final MenuCombinedListener listener;

    // Required Stuff
    protected final String music;

    /**
     * Creates a new CharacterSelectScreen which connects to the passed game, has previousScreen set for returns, uses
     * config for its settings and plays the passed song.
     * @param previousScreen a Screen to use when "escaping" this Screen
     * @param game the game which this Screen is connected to
     * @param config the configuration settings for this Screen's GUI
     * @param music the music to play on this Screen
     */
    public CharacterSelectScreen(final Screen previousScreen, final MuzzleToMuzzle game,
                                 final CharacterSelectConfig config, final String music)
    {
        super(game, previousScreen);

        backgroundTile = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class).
                findRegion("tileSlatsHz");

        screenAtlas = game.assetManager.get("atlases/CharacterSelect.pack", TextureAtlas.class);
        selectionGrid = new Animator(game.batch, screenAtlas, "portraitContainer");
        portraitMonkey = new Animator(game.batch, screenAtlas, "portraitMonkey");
        portraitLizard = new Animator(game.batch, screenAtlas, "portraitLizard");
        portraitPig = new Animator(game.batch, screenAtlas, "portraitPig");
        portraitWolf = new Animator(game.batch, screenAtlas, "portraitWolf");

        // Generates No Characters
        portraitNone = new Animator[]
        {
            new Animator(game.batch, screenAtlas, "portraitNone"),
            new Animator(game.batch, screenAtlas, "portraitNone"),
            new Animator(game.batch, screenAtlas, "portraitNone"),
            new Animator(game.batch, screenAtlas, "portraitNone")
        };

        selectCursors = new Animator[]
        {
            new Animator(game.batch, screenAtlas, "selectPlayerOne"),
            new Animator(game.batch, screenAtlas, "selectPlayerTwo"),
            new Animator(game.batch, screenAtlas, "selectPlayerThree"),
            new Animator(game.batch, screenAtlas, "selectPlayerFour")
        };

        characterGrid = new PlayerCharacter[][]
        {
            // Placeholders
            {
                PlayerCharacter.NONE,
                PlayerCharacter.NONE,
                PlayerCharacter.NONE,
                PlayerCharacter.NONE
            },
            // Actual Characters
            {
                PlayerCharacter.MONKEY,
                PlayerCharacter.LIZARD,
                PlayerCharacter.PIG,
                PlayerCharacter.WOLF
            }
        };

        // A slot stays null until that player's cursor rests on or selects a character; render
        // skips null slots.
        selectPreviews = new Animator[4];
        previewBorders = new Animator[]
        {
            new Animator(game.batch, screenAtlas, "previewContainerOne"),
            new Animator(game.batch, screenAtlas, "previewContainerTwo"),
            new Animator(game.batch, screenAtlas, "previewContainerThree"),
            new Animator(game.batch, screenAtlas, "previewContainerFour")
        };

        menu = new CharacterSelectGameMenu(game, config, this);
        listener = new MenuCombinedListener(game, menu, false);

        // A null song falls back to the title screen track.
        this.music = (music == null ? "sound/music/TitleScreen.ogg" : music);

        prepareUI();

        game.stats.save();
    }

    /**
     * Readies all internal graphics to be drawn in quick succession by placing them in their correct positions
     */
    private void prepareUI()
    {
        // Grid Setup
        selectionGrid.setPosition(480f - selectionGrid.getWidth() / 2f, 20);

        // Every position here derives from the grid's, so the grid is placed first. Top-row
        // portraits sit 10 units below the grid's top edge; the monkey sits 10 in from the left
        // edge and the wolf 10 in from the right.
        portraitMonkey.setPosition(selectionGrid.getX() + 10f,
                (selectionGrid.getY() + selectionGrid.getHeight()) - 10f -  portraitMonkey.getHeight());
        portraitLizard.setPosition(selectionGrid.getX() + 12f + portraitLizard.getWidth() + 20f,
                (selectionGrid.getY() + selectionGrid.getHeight()) - 10f -  portraitLizard.getHeight());
        portraitPig.setPosition(selectionGrid.getX() + 12f + portraitNone[0].getWidth() + 20f +
                        portraitPig.getWidth() + 20f,
                (selectionGrid.getY() + selectionGrid.getHeight()) - 10f -  portraitPig.getHeight());
        portraitWolf.setPosition(selectionGrid.getX() + selectionGrid.getWidth() - 10 - portraitWolf.getWidth(),
                (selectionGrid.getY() + selectionGrid.getHeight()) - 10f -  portraitWolf.getHeight());

        // Placeholder cells start 12 units in and step by portrait width plus 20; with a width of
        // 40 their x offsets are 12, 72, 132 and 192.
        for(int index = 0; index < portraitNone.length; index++)
            portraitNone[index].setPosition(selectionGrid.getX() + 12f + ((portraitNone[index].getWidth() + 20)*index),
                 selectionGrid.getY() + 10);

        // Preview Setup
        for(int index = 0; index < previewBorders.length; index++)
        {
            // Columns are 240 units wide, so four span 0 to 960, whose middle, 480, is where the
            // grid is centred. Borders sit 28 units into their column and 40 above the grid.
            float x = 240f*index + 28f, y = selectionGrid.getY() + selectionGrid.getHeight() + 40f;

            previewBorders[index].setPosition(x, y);
        }
    }

    @Override
    public void show()
    {
        // Input setup
        Controllers.clearListeners();
        // Clearing both input sources before adding this screen's listener leaves it as the only
        // receiver, so listeners from the previous screen no longer get events.
        Gdx.input.setInputProcessor(null);
        Controllers.addListener(listener);
        Gdx.input.setInputProcessor(listener);

        game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
    }

    /**
     * Attempts to "select" the character under the cursor associated with cursor. If the character is already selected
     * or is the NONE placeholder, nothing happens
     * @param cursor the cursor whose character selection is being determined
     * @return true if the character is selected, false otherwise
     */
    public boolean selectCharacter(PlayerCursor cursor)
    {
        boolean success = true;
        Vector2 cursorPosition = cursor.getCursorPosition();
        // The coordinates are truncated and used directly as grid indices, so they must stay
        // within 0..3 across and 0..1 down, or an ArrayIndexOutOfBoundsException is thrown.
        int cursorX = (int) cursorPosition.x, cursorY = (int) cursorPosition.y;
        PlayerCharacter selected = characterGrid[cursorY][cursorX];
        int index = cursor.getPlayerNumber() - 1;

        // Refuses NONE cells and any character already held by a player, including this one.
        if (selected != PlayerCharacter.NONE && isCharacterFree(selected))
        {
            // The cursor records the choice first. Its animation then stops looping to mark the
            // choice as locked, and the idle preview is swapped for an aiming pose.
            cursor.selectCharacter(selected);

            // Get the total number of players
            int totalPlayers = getTotalPlayers();

            // Cursor setup
            selectCursors[index].setLooping(false);

            // Two-Cursor Preview Setup
            String side = "Right";

            // Player 2 faces left when there are at most two players; players 3 and 4 face left
            // when there are more. For example, with 4 players index 1 faces right and index 2
            // faces left. totalPlayers counts every entry in menu.getPlayers(), not just joined
            // players.
            if ((totalPlayers > 2 && index > 1) || (totalPlayers <= 2 && index > 0))
                side = "Left";

            selectPreviews[index] = generatePreview(selected, index, "playerAim" + side);
        }

        else
            success = false;

        return success;
    }

    /**
     * Determines whether the passed character is free to be selected or not
     * @param character the character to check
     * @return true if the character is not already selected by another cursor, false otherwise
     */
    private boolean isCharacterFree(PlayerCharacter character)
    {
        boolean free = false;

        // Check through each player
        for(PlayerCursor cursor : menu.getPlayers())
        {
            // Null slots in the player array are skipped.
            if (cursor != null && cursor.getCharacterSelected() == character)
                return free;
        }

        free = true;

        return free;
    }

    /**
     * Determines how many players have been created in this character selection menu
     * @return the total number of players created
     */
    private int getTotalPlayers()
    {
        return menu.getPlayers().length;
    }

    /**
     * Deselects the character associated with cursor such that it is empty. Furthermore, cursor's animation will be
     * looped to indicate to the user it is ready for selection
     * @param cursor the cursor whose character is to be deselected
     */
    public void deselectCharacter(PlayerCursor cursor)
    {
        // Resetting to NONE frees the character for other players in isCharacterFree.
        cursor.selectCharacter(PlayerCharacter.NONE);

        int index = cursor.getPlayerNumber() - 1;

        selectCursors[index].setLooping(true);
        // This also rebuilds the preview in the idle pose, replacing the aiming pose, or clears it
        // on a placeholder cell.
        updateCursorPosition(cursor);
    }

    /**
     * Moves the cursor graphic associated with cursor onto the grid cell at its current position and updates that
     * player's character preview to match the character in that cell (or clears it for an empty cell).
     * @param cursor the cursor which is updated
     */
    public void updateCursorPosition(PlayerCursor cursor)
    {
        Vector2 cursorPosition = cursor.getCursorPosition();

        float baseX = selectionGrid.getX(), baseY = selectionGrid.getY();
        // Each column step is portrait width plus 21 and each row step portrait height plus 18,
        // starting 9 units inside the grid. With a width of 40, column 2 lands at baseX + 9 + 42 +
        // 80 = baseX + 131.
        int cursorX = (int) cursorPosition.x, cursorY = (int) cursorPosition.y;
        Animator cursorAnim = selectCursors[cursor.getPlayerNumber() - 1];

        // The first two columns are shifted by one pixel
        cursorAnim.setPosition ((cursorX < 2 ? 1 : 0) + cursorX*21 + baseX + 9 + cursorX*portraitMonkey.getWidth(),
                                 cursorY*portraitMonkey.getHeight() + baseY + 9 + cursorY*18);

        // Preview Update
        PlayerCharacter selected = characterGrid[cursorY][cursorX];
        int index = cursor.getPlayerNumber() - 1;

        if (selected != PlayerCharacter.NONE)
        {
            int totalPlayers = getTotalPlayers();
            String side = "Right";

            if ((totalPlayers > 2 && index > 1) || (totalPlayers <= 2 && index > 0))
                side = "Left";

            // A new Animator is built every time the cursor moves onto a character.
            selectPreviews[index] = generatePreview(selected, index, "playerIdle" + side);
        }

        else
            selectPreviews[index] = null;
    }

    /**
     * Generates an animation which previews the passed selected character in the passed pose at the correct position
     * for the associated cursor for index.
     * @param selected the type of character to preview
     * @param index the position of the selection in a list of preview positions
     * @param pose the pose of the character to preview
     * @return an Animator which previews selected in the correct position with reference to index
     */
    private Animator generatePreview(PlayerCharacter selected, int index, String pose)
    {
        // The character's atlas must already be loaded, since the asset manager's get throws
        // otherwise. NONE never reaches here, because both callers filter it out.
        Animator preview = new Animator(game.batch,
                game.assetManager.get(selected.atlasLocation, TextureAtlas.class),
                pose);
        // Offsets are 2.5 times the frame size, while render draws previews at 4× scale. For
        // example, a frame 20 wide at index 1 gives x = 240 + 10 + 50 = 300.
        float scaleWidthOffset = preview.getWidth() * 2.5f, scaleHeightOffset = preview.getHeight() * 2.5f;
        float x = 240f*index + 10f + scaleWidthOffset,
              y = selectionGrid.getY() + selectionGrid.getHeight() + 20f + scaleHeightOffset;

        preview.setPosition(x, y);
        // Previews animate at 10 frames per second.
        preview.setFPS(10f);

        return preview;
    }

    /**
     * Returns a list of all character previews in this screen. Some of these previews may be null
     * @return a list of Animator objects used to describe character previews
     */
    public Animator[] getCharacterPreviews()
    {
        // This returns the internal array itself, so callers see later updates and any writes
        // change this screen.
        return selectPreviews;
    }

    @Override
    public void render(float delta)
    {
        game.camera.update();
        game.batch.setProjectionMatrix(game.camera.combined);

        // Begun before the visibility check and ended unconditionally, so begin and end always
        // pair.
        game.batch.begin();

        // Only render when the screen is visible
        if (isVisible())
        {
            Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

            // Draws displays tiled background texture
            Sprite currentSprite = new Sprite(backgroundTile);
            final int SCALE = 3;

            currentSprite.setScale(SCALE, SCALE);

            // With SCALE 3 the loops run x from 0 to 10 and y from 0 to 6 (32/3 ≈ 10.67, 18/3 =
            // 6). That draws an 11 × 7 block of tiles 90 units apart at 40% alpha.
            for(int x = 0; x <= 32f / SCALE; x++)
            {
                for(int y = 0; y <= 18f / SCALE; y++)
                {
                    currentSprite.setPosition(x * 30 * SCALE, y * 30 * SCALE);
                    currentSprite.draw(game.batch, 0.4f);
                }
            }

            // Draws graphic assets
            selectionGrid.render(Color.LIGHT_GRAY);

            portraitMonkey.render();
            portraitLizard.render();
            portraitWolf.render();
            portraitPig.render();

            for(final Animator portrait : portraitNone)
                portrait.render();

            // Draws selection cursors
            PlayerCursor[] cursors = menu.getPlayers();
            // Every slot starts DISCONNECTED. A slot with a cursor becomes IN_GAME if that player
            // has joined and CONNECTED otherwise.
            ConnectionStatus[] playersConnected = new ConnectionStatus[]
            {
                ConnectionStatus.DISCONNECTED,
                ConnectionStatus.DISCONNECTED,
                ConnectionStatus.DISCONNECTED,
                ConnectionStatus.DISCONNECTED
            };

            for(final PlayerCursor cursor : cursors)
            {
                if (cursor.hasJoined())
                {
                    playersConnected[cursor.getPlayerNumber() - 1] = ConnectionStatus.IN_GAME;
                    selectCursors[cursor.getPlayerNumber() - 1].render(cursor.getTint());
                }

                else
                    playersConnected[cursor.getPlayerNumber() - 1] = ConnectionStatus.CONNECTED;
            }

            // Preview Displays
            int index = 0;

            for(index = 0; index < previewBorders.length; index++)
            {
                previewBorders[index].render(Color.LIGHT_GRAY);
            }

            // Each slot's text and buttons centre on x = 120 + 240 × index, the middle of its
            // 240-unit column.
            for(index = 0; index < playersConnected.length; index++)
            {
                final float x = 120f + 240f*index;
                String text = "";

                if (playersConnected[index] == ConnectionStatus.DISCONNECTED)
                    text = "CONNECT CONTROLLER";

                else if (playersConnected[index] == ConnectionStatus.CONNECTED)
                {
                    // The gap in the text leaves room for the select button drawn 21 units left of
                    // the column centre.
                    text = "PRESS    TO JOIN";

                    // Draw correct select button
                    PlayerCursor relevantCursor = null;

                    for(int i = 0; i < cursors.length && relevantCursor == null; i++)
                    {
                        if (cursors[i].getPlayerNumber() - 1 == index)
                            relevantCursor = cursors[i];
                    }

                    if (relevantCursor != null)
                    {
                        Animator selectButton = relevantCursor.getSelectButton();

                        selectButton.setPosition(x - 21f, 525f - selectButton.getHeight());
                        selectButton.render();
                    }
                }

                else
                {
                    // Find the cursor relevant to the index
                    PlayerCursor relevantCursor = null;

                    for(int i = 0; i < cursors.length && relevantCursor == null; i++)
                    {
                        if (cursors[i].getPlayerNumber() - 1 == index)
                            relevantCursor = cursors[i];
                    }

                    // relevantCursor cannot be null here, because IN_GAME is only set from a
                    // cursor whose number matches this index.
                    Animator selectButton = relevantCursor.getSelectButton();
                    Animator cancelButton = relevantCursor.getCancelButton();
                    String selectText, cancelText;

                    // Set positions before rendering
                    selectButton.setPosition(x - previewBorders[0].getWidth()/2f + 8f, 525f - selectButton.getHeight());
                    cancelButton.setPosition(17.5f + x, 525f - cancelButton.getHeight());

                    // Determine text for each option based on state
                    if (relevantCursor.isSelectingProfile())
                    {
                        // These shifts adjust positions set from x earlier in this same frame, so
                        // they do not build up across frames.
                        selectButton.setPosition(selectButton.getX() - 8f, selectButton.getY());
                        cancelButton.setPosition(cancelButton.getX() - 15f, cancelButton.getY());
                        selectText = "Select";
                        cancelText = "Cancel";
                    }

                    // Player has selected a character
                    else if (relevantCursor.getCharacterSelected() != PlayerCharacter.NONE)
                    {
                        if (menu.allCharactersSelected())
                        {
                            selectButton.setPosition(selectButton.getX() - 8f, selectButton.getY());
                            cancelButton.setPosition(cancelButton.getX() - 15f, cancelButton.getY());
                            selectText = "Begin";
                            cancelText = "Cancel";
                        }

                        else
                        {
                            selectButton.setPosition(selectButton.getX() - 14f, selectButton.getY());
                            cancelButton.setPosition(cancelButton.getX() - 8f, cancelButton.getY());
                            selectText = "Waiting";
                            cancelText = "Cancel";
                        }
                    }

                    // Default text
                    else
                    {
                        selectText = "Select";
                        cancelText = "Quit";
                    }

                    // Render
                    selectButton.render();
                    cancelButton.render();
                    menuFontLight.draw(game.batch, selectText,
                                        selectButton.getX() + selectButton.getWidth() + 5f, 520f);
                    menuFontLight.draw(game.batch, cancelText,
                                        cancelButton.getX() + cancelButton.getWidth() + 5f, 520f);

                    // Render preview (if applicable)
                    if (selectPreviews[index] != null)
                        selectPreviews[index].render(4f, 4f);

                    if (relevantCursor.isSelectingProfile())
                    {
                        // Draw left/right indicators
                        Animator leftButton = relevantCursor.getLeftButton();

                        leftButton.setPosition(x - previewBorders[0].getWidth()/2f,
                                previewBorders[0].getY() - leftButton.getHeight() - 10f);
                        leftButton.render();

                        Animator rightButton = relevantCursor.getRightButton();

                        rightButton.setPosition(x + previewBorders[0].getWidth()/2f - rightButton.getWidth(),
                                previewBorders[0].getY() - rightButton.getHeight() - 10f);
                        rightButton.render();

                        // Draw label with correct profile name in-entre left and right indicators
                        GlyphLayout nameLayout = new GlyphLayout(menuFontLight,
                                                                    relevantCursor.getCurrentProfileSelectionName());

                        menuFontLight.draw(game.batch, relevantCursor.getCurrentProfileSelectionName(),
                                            x - nameLayout.width/2f, leftButton.getY() + 15f);
                    }

                    else
                    {
                        Animator functionButton = relevantCursor.getFunctionButton();

                        functionButton.setPosition(x - previewBorders[0].getWidth()/2f + 20f,
                                previewBorders[0].getY() - functionButton.getHeight() - 10f);
                        functionButton.render();

                        menuFontLight.draw(game.batch,
                                            (relevantCursor.hasSelectedProfile() ?
                                                    relevantCursor.getProfile().getName() : "Profile.."),
                                            functionButton.getX() + functionButton.getWidth() + 10f,
                                            functionButton.getY() + 15f);
                    }
                }

                // Render left/center text
                if (text.length() > 0)
                {
                    GlyphLayout layout = new GlyphLayout(menuFontLight, text);

                    menuFontLight.draw(game.batch, text, x - layout.width/2f, 520f);
                }
            }
        }

        // The chest animation runs after end(), outside this begin/end pair.
        game.batch.end();

        // Render the chest animation
        renderChestAnimation();
    }

    @Override public void resize(int width, int height) { }

    @Override public void pause() { }

    @Override public void resume() { }

    @Override public void hide() { }

    @Override
    public void dispose()
    {

    }

    /**
     * Per-slot state rebuilt every frame: no cursor, a cursor that has not joined, or a joined
     * player.
     */
    private enum ConnectionStatus {DISCONNECTED, CONNECTED, IN_GAME}
}
