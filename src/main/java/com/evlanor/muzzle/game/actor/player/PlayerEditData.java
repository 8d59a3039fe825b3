package com.evlanor.muzzle.game.actor.player;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.actor.tile.LinkedTile;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.factory.TileCategory;
import com.evlanor.muzzle.game.actor.tile.factory.TileFactory;

/**
 * Edit-mode state for one player: selected tile category and type, brush size, link number, and
 * the preview tiles drawn at the cursor.
 */
public class PlayerEditData {

    private MuzzleToMuzzle game;
    private Player parent;

    /**
     * Brush size ranges over the even values 0..12 and changes in steps of 2. It paints (size + 1)
     * cells centred on the cursor, so width 4 covers 5 columns.
     */
    private int brushWidth;
    private int brushHeight;
    private int linkNumber;

    private TileCategory selectedCat;
    private Class<?> selectedType;

    private Tile previewTile;
    private Tile prevPreviewTile;
    private Tile nextPreviewTile;
    
    private final BitmapFont helpFont;

    private TextureAtlas enviroAtlas;

    /**
     * Seconds since the selection last changed. render adds the frame delta and shows the
     * neighbouring types while this is below 1.5.
     */
    private float lastPreviewUpdate;

    
    public PlayerEditData (MuzzleToMuzzle game, Player parent) {
        helpFont = new BitmapFont();
        this.game = game;
        this.parent = parent;

        this.brushWidth = 0;
        this.brushHeight = 0;
        this.linkNumber = 0;

        selectedCat = TileCategory.getDefault();
        selectedType = TileCategory.getDefaultType(selectedCat);

        // The atlas must already be loaded in the asset manager; libGDX's AssetManager.get throws
        // otherwise.
        enviroAtlas = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
        // Must run after the category, type and atlas are set, since getTile uses them. Until it
        // runs, previewTile is null and render would fail.
        updatePreviewTile();
    }


    /**
     * @return The currently selected category.
     */
    public TileCategory getSelectedCategory() {
        return this.selectedCat;
    }

    /**
     * @return The currently selected type.
     */
    public Class<?> getSelectedType() {
        return this.selectedType;
    }

    /**
     * Overrides the selected category and type based on their index in their selection array.
     * @param cat The index to change category to.
     * @param type The index to change type to.
     */
    public void setSelectedByIndex(int cat, int type) {
        // Indices refer to TileCategory.getAll() and getAllTypes(cat); values out of range throw
        // ArrayIndexOutOfBoundsException.
        this.selectedCat = TileCategory.getAll()[cat];
        this.selectedType = TileCategory.getAllTypes(this.selectedCat)[type];
        updatePreviewTile();
    }

    /**
     * @return The brush's width.
     */
    public int getBrushWidth() { return brushWidth; }

    /**
     * @return The brush's height.
     */
    public int getBrushHeight() { return brushHeight; }

    /**
     * Reduces the brush width by 2 if possible.
     * @return True if able to be reduced.
     */
    public boolean decreaseBrushWidth() {
        boolean changed = false;
        // The != 0 bound holds only because every change is ±2 from an even start. A LinkedTile
        // preview keeps the brush at a single cell.
        if (brushWidth != 0 && !(previewTile instanceof LinkedTile)) {
            brushWidth -= 2;
            changed = true;
        }
        return changed;
    }

    /**
     * Extends the brush width by 2 if possible.
     * @return True if able to be extended.
     */
    public boolean increaseBrushWidth() {
        boolean changed = false;
        // The != 12 upper bound likewise relies on the value staying even.
        if (brushWidth != 12 && !(previewTile instanceof LinkedTile)) {
            brushWidth += 2;
            changed = true;
        }
        return changed;
    }

    /**
     * Reduces the brush height by 2 if possible.
     * @return True if able to be reduced.
     */
    public boolean decreaseBrushHeight() {
        boolean changed = false;
        if (brushHeight != 0 && !(previewTile instanceof LinkedTile)) {
            brushHeight -= 2;
            changed = true;
        }
        return changed;
    }

    /**
     * Extends the brush height by 2 if possible.
     * @return True if able to be extended.
     */
    public boolean increaseBrushHeight() {
        boolean changed = false;
        if (brushHeight != 12 && !(previewTile instanceof LinkedTile)) {
            brushHeight += 2;
            changed = true;
        }
        return changed;
    }


    /**
     * Updates the current preview tile based on the currently selected category and type.
     * If it is currently a LinkedTile, the brush width and height are also reset.
     * The timer for showing the previous and next tiles is reset as well.
     */
    protected void updatePreviewTile() {
        // Each selection change builds three new tiles: the selection plus its previous and next
        // types.
        linkNumber = 0;
        previewTile = getTile();
        prevPreviewTile = getPreviousTile();
        nextPreviewTile = getNextTile();
        // The brush methods refuse to change size while the preview is a LinkedTile, so it is
        // reset here to one cell.
        if (previewTile instanceof LinkedTile) {
            brushWidth = 0;
            brushHeight = 0;
        }
        // Zeroing the timer shows the neighbouring types again for 1.5 seconds.
        lastPreviewUpdate = 0;
    }


    /**
     * Increases the link number. For a LinkedTile preview it wraps at the link size
     * and is applied to the tile.
     */
    public void incrementLink() {
        // For a non-linked preview the number grows without wrapping until the next selection
        // change resets it. With link size 3 it cycles 0, 1, 2, 0.
        linkNumber++;
        if (previewTile instanceof LinkedTile) {
            int linkSize = ((LinkedTile) previewTile).getLinkSize();
            if (linkNumber >= linkSize) {
                linkNumber = 0;
            }
            ((LinkedTile) previewTile).setLinkNo(linkNumber);
        }
    }

    /**
     * Resets the link number to 0 for the preview tile.
     */
    public void resetLink() {
        linkNumber = 0;
        if (previewTile instanceof LinkedTile) {
            ((LinkedTile) previewTile).setLinkNo(linkNumber);
        }
    }


    /**
     * Renders the preview tile at the current cursor location, based on category, type,
     * width, and height.
     */
    protected void render() {
        // Cursor cell in grid coordinates; multiplying by TILE_SIZE gives the draw position.
        Vector2 position = new Vector2(GameScreen.toGridX(parent.getPosition().x),
                GameScreen.toGridY(parent.getPosition().y));
        // Integer halving centres the brush. Width 4 gives x = 0..4 and offsets -2..2.
        for (int x = 0; x < brushWidth + 1; x++) {
            for (int y = 0; y < brushHeight + 1; y++) {
                previewTile.setPosition((position.x + (x - brushWidth / 2)) *
                                MuzzleToMuzzle.TILE_SIZE,
                        (position.y + (y - brushHeight / 2)) * MuzzleToMuzzle.TILE_SIZE);
                previewTile.renderPreview();
            }
        }
        // Leaves previewTile at the cursor cell after the loop, so the centre cell is drawn twice.
        previewTile.setPosition(position.x * MuzzleToMuzzle.TILE_SIZE,
                position.y * MuzzleToMuzzle.TILE_SIZE);
        previewTile.renderPreview();

        // The neighbouring types are shown briefly after a selection change
        if (!parent.isMenuOpen() && (lastPreviewUpdate < 1.5f)){
            // Previous type one cell left, next type one cell right, both drawn at 0.7 scale.
            prevPreviewTile.setPosition((position.x - 1) * MuzzleToMuzzle.TILE_SIZE,
                         position.y * MuzzleToMuzzle.TILE_SIZE);
            prevPreviewTile.renderPreview(0.7f,0.7f);

            nextPreviewTile.setPosition((position.x + 1) * MuzzleToMuzzle.TILE_SIZE,
                         position.y * MuzzleToMuzzle.TILE_SIZE);
            nextPreviewTile.renderPreview(0.7f,0.7f);
        }
        
        // Added after drawing, so the frame right after a change always shows the neighbours.
        lastPreviewUpdate += Gdx.graphics.getDeltaTime();
    }


    /**
     * Changes the selected category to the previous category and selects its default type.
     */
    public void prevCategory() {
        selectedCat = TileCategory.prev(selectedCat);
        selectedType = TileCategory.getDefaultType(selectedCat);
        updatePreviewTile();
    }

    /**
     * Changes the selected category to the next category and selects its default type.
     */
    public void nextCategory() {
        selectedCat = TileCategory.next(selectedCat);
        selectedType = TileCategory.getDefaultType(selectedCat);
        updatePreviewTile();
    }

    /**
     * Changes the selected type to the previous in the current category.
     */
    public void prevType() {
        selectedType = TileCategory.prevType(selectedCat, selectedType);
        updatePreviewTile();
    }

    /**
     * Changes the selected type to the next in the current category.
     */
    public void nextType() {
        selectedType = TileCategory.nextType(selectedCat, selectedType);
        updatePreviewTile();
    }


    /**
     * Gets a tile based upon the selected category and type.
     *
     * @return A tile based upon the selected settings.
     */
    public Tile getTile() {
        // This grid position is only the initial one; render and setPosition move the preview
        // before it is drawn.
        Vector2 position = new Vector2(GameScreen.toGridX(parent.getPosition().x -
                parent.getWidth()/2),
                GameScreen.toGridY(parent.getPosition().y - parent.getHeight()/2));

        Tile outTile = TileFactory.newInstance(selectedType, game, enviroAtlas, position);
        if(outTile instanceof LinkedTile) {
            ((LinkedTile) outTile).setLinkNo(linkNumber);
        }
        
        return outTile;
    }

    /**
     * Gets the previous tile based upon the selected category and type.
     *
     * @return The previous tile based upon the selected settings.
     */
    public Tile getPreviousTile() {
        Vector2 position = new Vector2(GameScreen.toGridX(parent.getPosition().x -
                parent.getWidth()/2),
                GameScreen.toGridY(parent.getPosition().y - parent.getHeight()/2));

        return TileFactory.newInstance(TileCategory.prevType(selectedCat, selectedType),
                game, enviroAtlas, position);
    }

    /**
     * Gets the next tile based upon the selected category and type.
     *
     * @return The next tile based upon the selected settings.
     */
    public Tile getNextTile() {
        Vector2 position = new Vector2(GameScreen.toGridX(parent.getPosition().x -
                parent.getWidth()/2),
                GameScreen.toGridY(parent.getPosition().y - parent.getHeight()/2));

        return TileFactory.newInstance(TileCategory.nextType(selectedCat, selectedType),
                game, enviroAtlas, position);
    }

    /**
     * Sets the position of the preview tile based on the given position.
     * @param newX The actual X position of the preview tile.
     * @param newY The actual Y position of the preview tile.
     */
    public void setPosition(float newX, float newY){
        // Snaps a world position to its grid cell.
        Vector2 position = new Vector2(GameScreen.toGridX(newX), GameScreen.toGridY(newY));
        previewTile.setPosition(position.x * MuzzleToMuzzle.TILE_SIZE,
                position.y * MuzzleToMuzzle.TILE_SIZE);
    }

    /**
     * Releases the help font and its texture.
     */
    public void dispose() {
        helpFont.dispose();
    }

}
