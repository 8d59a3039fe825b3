package com.evlanor.muzzle.game.actor.player;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.factory.TileCategory;
import com.evlanor.muzzle.game.actor.tile.factory.TileFactory;

import java.util.Arrays;

/**
 * Two-level menu: first the category list, then the types of the selected category. Moving through
 * either list changes the edit data at once.
 */
public class PlayerEditMenu {

    /**
     * Row spacing of the category list; type rows use 32.0f instead.
     */
    final float ITEM_HEIGHT = 30.0f;
    final float ITEM_WIDTH = 120.0f;

    private final TileCategory[] categories;
    private boolean selectingCategory;

    /**
     * Indices captured by open so cancel can restore the selection. Before open they are 0, giving
     * the first category and its first type.
     */
    private int previousCategory;
    private int previousType;

    private final MuzzleToMuzzle game;
    private final Player parent;


    /***
     * Creates a menu that defines the display. Opening should be called to set page.
     * @param game A reference to the main game object.
     * @param parent A reference to a player who has an edit data object.
     */
    public PlayerEditMenu (MuzzleToMuzzle game, Player parent) {
        categories = TileCategory.values();
        selectingCategory = true;
        this.game = game;
        this.parent = parent;
    }


    public void open() {
        TileCategory prevCat = parent.getEditData().getSelectedCategory();
        Class<?> prevType = parent.getEditData().getSelectedType();
        // binarySearch compares enums by ordinal, so this finds the index only while getAll()
        // lists categories in declaration order.
        previousCategory = Arrays.binarySearch(TileCategory.getAll(), prevCat);
        previousType = TileCategory.typeSearch(TileCategory.getAllTypes(prevCat), prevType);
        selectingCategory = true;
    }

    /**
     * Keeps whatever was selected while browsing; only cancel restores the earlier choice.
     */
    public void close() {}

    /**
     * Closes the menu and reverts to the selection captured by open.
     */
    public void cancel() {
        parent.setMenuOpen(false);
        parent.getEditData().setSelectedByIndex(previousCategory, previousType);
    }


    /**
     * Calls methods within the menus data object to modify the display.
     */
    public void up() {
        if(selectingCategory) {
            parent.getEditData().prevCategory();
        } else {
            parent.getEditData().prevType();
        }

    }

    /**
     * Calls methods within the menus data object to modify the display.
     */
    public void down() {
        if(selectingCategory) {
            parent.getEditData().nextCategory();
        } else {
            parent.getEditData().nextType();
        }
    }

    /**
     * Switches from category selection to type selection.
     */
    public void select() {
        if(selectingCategory) {
            selectingCategory = false;
        }
    }

    /**
     * Allows the menu to switch from type selection back to category selection without
     * changing the option selected in the data object.
     */
    public void back() {
        // From the type list this returns to categories and keeps the type. From the category list
        // it cancels the whole menu.
        if(!selectingCategory) {
            selectingCategory = true;
        } else {
            cancel();
        }
    }


    /**
     * Renders the menu and, when selecting a type, previews of the selected category's tiles.
     */
    public void render () {
        if(parent.isMenuOpen()) {
            Vector2 startPos = parent.getPosition().cpy();

            //Make sure the menu isn't under the bottom of the screen, and set the x position
            float totalMenuHeight = this.categories.length * ITEM_HEIGHT;
            boolean reverseDisplay = false;

            // Raises the menu so its lowest row stays above 0. With 5 categories (150) and y =
            // 100, y becomes 150.
            if (startPos.y - totalMenuHeight <= 0) {
                startPos.y = totalMenuHeight;
            }

            // Two columns need 240; from x = 650 they would reach 890, so the menu is drawn
            // leftwards instead.
            if (startPos.x + ITEM_WIDTH*2 >= 840.0f) {
                reverseDisplay = true;
            } else {
                startPos.add(30.0f, 0);
            }

            // The type column sits one item width beside the category column, on the side the menu
            // opens toward.
            Vector2 tileStart = startPos.cpy().add(((reverseDisplay) ? -1 : 1) * ITEM_WIDTH, 0);

            // Draws all the categories
            for (TileCategory category : this.categories) {
                if(category == parent.getEditData().getSelectedCategory()) {
                    if (!selectingCategory) {
                        Class<?>[] types = TileCategory.getAllTypes(category);
                        for (int c = 0; c < types.length; c++) {
                            Class<?> type = types[c];
                            // A tile is created for every type on every frame just to get its name
                            // and preview.
                            Tile tile = TileFactory.newInstance(type, game,
                                    game.assetManager.get("atlases/Environment.pack", TextureAtlas.class));
                            String name = tile.getName();
                            // Compared by class name.
                            if(type.getName().equals(parent.getEditData().getSelectedType().getName())) {
                                game.menuFont.setColor(Color.ORANGE);
                            } else {
                                game.menuFont.setColor(Color.WHITE);
                            }

                            if(reverseDisplay) {
                                GlyphLayout layout = new GlyphLayout(game.menuFont, name);
                                tile.setPosition(tileStart.x - 40.0f,
                                        tileStart.y + 3.0f);
                                tile.renderPreview(0.6f, 0.6f, 1.0f);

                                game.menuFont.draw(game.batch, name, tileStart.x
                                        - 40.0f - layout.width,
                                        tileStart.y + 30.0f);
                            } else {
                                tile.setPosition(tileStart.x,
                                        tileStart.y + 3.0f);
                                tile.renderPreview(0.6f, 0.6f, 1.0f);

                                game.menuFont.draw(game.batch, name, tileStart.x +
                                        30.0f, tileStart.y + 30.0f);
                            }
                            
                            tileStart.add(0, -32.0f);
                        }
                        // While types are listed, the selected category's label is light gray;
                        // while choosing categories it is orange.
                        game.menuFont.setColor(Color.LIGHT_GRAY);
                    } else {
                        game.menuFont.setColor(Color.ORANGE);
                    }
                } else if (!TileCategory.isUnlocked(category)) {
                     game.menuFont.setColor(Color.DARK_GRAY);
                } else if (selectingCategory) {
                     game.menuFont.setColor(Color.WHITE);
                } else {
                     game.menuFont.setColor(Color.GRAY);
                }

                 game.menuFont.draw(game.batch, category.getCategoryName(),
                         (reverseDisplay) ? startPos.x - 5.0f - ITEM_WIDTH:
                                 (startPos.x + 5.0f),
                         startPos.y + 30.0f);
                 startPos.add(0, -ITEM_HEIGHT);
            }

        }
         // menuFont is shared, so its colour is reset to white after every call, including when
         // the menu is closed.
         game.menuFont.setColor(Color.WHITE);
    }
}
