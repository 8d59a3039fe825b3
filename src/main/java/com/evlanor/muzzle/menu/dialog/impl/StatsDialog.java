/*
 * Shows the game's statistics as a paged, scrolling dialog, one statistics group per page. The
 * constructor loads assets, places the widgets and loads page 0 from game.stats. open() installs
 * an anonymous ScrollingGameMenu as the listener's parent menu: up/down move a selection inside an
 * eight-row window, left/right cycle pages, and back/exit call cancel() then close(). render()
 * rebuilds the rows each frame and draws the visible window. The selection index is shared between
 * getOptions() and getRows(), so both must list the same rows in the same order.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.ScrollingGameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.stats.Statistic;
import com.evlanor.muzzle.util.stats.StatisticsGroup;
import com.evlanor.muzzle.util.stats.impl.primitive.category.MapStat;

public abstract class StatsDialog implements DialogOverlay{

    /**
     * Index into game.stats.getAll(); left/right wrap it at both ends and updateStatsDisplay()
     * reads it.
     */
    private int statsPage = 0;
    private StatisticsGroup page;
    /**
     * Cached children of the current page; getOptions() and getRows() both iterate this array.
     */
    private Statistic[] stats;
    private String title;

    private final MuzzleToMuzzle game;
    private final Screen parent;

    private final Texture background;

    private final TextureAtlas uiAtlas;

    private final Animator buttonClose;

    /**
     * Bottom-left corner of the dialog; setPosition() derives it from a centre point.
     */
    private float x;
    private float y;

    private final Animator menuLeft;
    private final Animator menuRight;

    private final Animator menuCursorLeft;
    private final Animator menuCursorRight;

    private final float width;
    private final float height;

    private boolean open;

    private final MenuCombinedListener listener;

    /**
     * Only input from this controller is acted on; after a disconnect it is replaced by whichever
     * controller connects next.
     */
    private Controller selectedController;

    private final Sound confirmBleep;
    private final Sound cursorBleep;
    private final Sound errorBleep;

    private final Animator menuCursorUp;
    private final Animator menuCursorDown;
    private final Animator menuScrollBar;
    private final Animator menuScrollTrack;

    public StatsDialog(MuzzleToMuzzle game, MenuCombinedListener listener, Controller controller, Screen parent){
        this.game = game;
        this.parent = parent;
        this.background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);

        this.uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);

        // The close icon is looked up per controller so it shows that controller's button for
        // Ouya.BUTTON_A.
        this.buttonClose = new Animator(game.batch,uiAtlas,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,controller,Ouya.BUTTON_A)
        );

        this.x = 0f;
        this.y = 0f;

        this.menuLeft = new Animator(game.batch,uiAtlas,"menuScrollLeft");
        this.menuRight = new Animator(game.batch,uiAtlas,"menuScrollRight");

        this.menuCursorLeft = new Animator(game.batch,uiAtlas,"menuCursorLeft");
        this.menuCursorRight = new Animator(game.batch,uiAtlas,"menuCursorRight");

        // The background's pixel size sets the dialog size, so every widget offset below scales
        // with that texture.
        this.width = background.getWidth();
        this.height = background.getHeight();

        this.open = false;

        this.listener = listener;

        this.selectedController = controller;

        // Loads page 0 so title and stats are non-null before the first render; if
        // game.stats.getAll() is empty, indexing 0 throws ArrayIndexOutOfBoundsException.
        updateStatsDisplay();

        this.confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        this.cursorBleep = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        this.errorBleep = game.assetManager.get("sound/ErrorBeep.ogg",Sound.class);

        this.menuCursorUp = new Animator(game.batch,uiAtlas,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,controller,Ouya.BUTTON_DPAD_UP)
        );
        this.menuCursorDown = new Animator(game.batch,uiAtlas,
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,controller,Ouya.BUTTON_DPAD_DOWN)
        );
        this.menuScrollBar = new Animator(game.batch,uiAtlas,"menuScrollBar");
        this.menuScrollTrack = new Animator(game.batch,uiAtlas,"menuScrollTrack");

        // Must run after width and height are assigned, because every position it sets is derived
        // from them.
        initializeUI();
    }

    /**
     * Points page, stats and title at the group at statsPage; callers change statsPage first and
     * then call this.
     */
    private void updateStatsDisplay(){
        page = game.stats.getAll()[statsPage];
        stats = page.getAll();
        title = game.stats.getAll()[statsPage].getLabel();
    }

    private void initializeUI(){
        // Page arrows are centred at 20% and 80% of the width, 46 px below the top; with a width
        // of 400 the left arrow's centre lands at x+80.
        menuLeft.setPosition(x+width*0.2f-menuLeft.getWidth()/2f, y+height-46);
        menuRight.setPosition(x+width*0.8f-menuRight.getWidth()/2f, y+height-46);

        // The cursor arrows sit just inside the page arrows, centred at 25% and 75% of the width
        // and 4 px lower.
        menuCursorLeft.setPosition(x+width*0.25f-menuCursorLeft.getWidth()/2f, y+height-50);
        menuCursorRight.setPosition(x+width*0.75f-menuCursorRight.getWidth()/2f, y+height-50);

        // The close icon sits at 81% of the width, 25 px above the bottom edge.
        buttonClose.setPosition(x+width*(0.81f), y+25f);
    }

    @Override
    public void setPosition(float x, float y){
        // Converts the centre point to a corner: centre (640,360) with a 400×300 background gives
        // x=440, y=210.
        this.x = x-width/2f;
        this.y = y-height/2f;

        // Re-places the page arrows and close icon only; the scroll arrows, track and bar are
        // placed by open() and updateCursor().
        initializeUI();
    }

    @Override
    public boolean isOpen(){
        return open;
    }

    @Override
    public void open(){
        open = true;

        // A fresh menu is built on each open, so selection and scroll window start at 0, while
        // statsPage keeps the last page viewed.
        listener.setParentMenu(new ScrollingGameMenu(){
            // While true, every input handler returns false (or leaves handled false) and does
            // nothing.
            private boolean disconnected = false;

            private int selectedOption = 0;
            private int firstDisplayedOption = 0;

            @Override
            public String[] getOptions(){
                // Builds the same sequence of labels as getRows(): invisible stats are skipped,
                // and a list-type MapStat contributes its own label plus one indented label per
                // key. It is rebuilt on every call.
                Array<String> labels = new Array<String>(String.class);
                for (int c=0; c<stats.length; c++){
                    if (stats[c].isVisible()){
                        if (stats[c] instanceof MapStat && ((MapStat) stats[c]).getMapType() == MapStat.MapType.LIST){
                            labels.add(stats[c].getLabel());
                            MapStat mapStat = (MapStat)stats[c];
                            for (Object key : mapStat.getKeys()){
                                Statistic subStat = mapStat.getValue(key);
                                labels.add("  "+subStat.getLabel());
                            }

                        } else {
                            labels.add(stats[c].getLabel());
                        }
                    }
                }

                return labels.toArray();
            }

            @Override
            public int getSelectedOption(){
                return selectedOption;
            }

            @Override
            public int getFirstDisplayedOption(){
                return firstDisplayedOption;
            }

            @Override
            public int getMaxMenuItemsDisplayed(){
                // Eight rows fit in the dialog; this also sets the down arrow's height in open().
                return 8;
            }

            @Override
            public void handleConnected(Controller controller){
                if (disconnected){
                    // Adopts any controller that connects while disconnected, not only the one
                    // that left.
                    selectedController = controller;
                    disconnected = false;
                }
            }

            @Override
            public void handleDisconnected(Controller controller){
                if (!disconnected){
                    disconnected = true;
                }
            }

            @Override
            public boolean up(Controller controller){
                boolean handled = true;

                if (!disconnected && controller == selectedController){
                    selectedOption--;

                    if (selectedOption < 0){
                        // Wraps from the first row to the last. With no visible stats the length
                        // is 0, so the selection becomes -1.
                        selectedOption = getOptions().length-1;
                    }

                    //scroll up through available options
                    updateCursor(true);

                    cursorBleep.play(game.settings.SFX_VOLUME);
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public boolean down(Controller controller){
                // Unlike up(), this starts false and is set true only after the move is done.
                boolean handled = false;

                if (!disconnected && controller == selectedController){
                    selectedOption++;

                    // Wraps from the last row back to 0.
                    if (selectedOption > getOptions().length-1){
                        selectedOption = 0;
                    }

                    //scroll down through available options
                    updateCursor(false);

                    cursorBleep.play(game.settings.SFX_VOLUME);

                    handled = true;
                }

                return handled;
            }

            /**
             * Scrolls the list of options up or down; the user can only actually
             * focus a certain number of options due to the dialog's limited size.
             * This method is intended to be called immediately after setting this object's
             * selected option
             *
             * @param up true if the player hit "up" and false otherwise
             */
            protected void updateCursor(boolean up){
                //update the first displayed option
                if (up){
                    // When up wraps to the last row, the window jumps to show the final eight
                    // rows; with 12 options, firstDisplayedOption becomes 4.
                    if (selectedOption == getOptions().length-1){
                        //start at the end
                        firstDisplayedOption = Math.max(0,getOptions().length-getMaxMenuItemsDisplayed());
                    } else if (selectedOption < firstDisplayedOption){
                        // Otherwise the window scrolls only when the selection moves above its top
                        // row.
                        firstDisplayedOption = selectedOption;
                    }
                } else {
                    if (selectedOption == 0){
                        //back to start
                        firstDisplayedOption = 0;
                    } else if (selectedOption >= firstDisplayedOption+getMaxMenuItemsDisplayed()){
                        // Down moves the selection one row at a time, so the window only needs to
                        // advance one row to keep it in view.
                        firstDisplayedOption++;
                    }
                }

                //update scroll bar position accordingly
                float displayableOptions = getOptions().length-getMaxMenuItemsDisplayed();
                // Fraction of the possible scroll used: with 12 options and firstDisplayedOption 2
                // this gives 2/4 = 0.5. With eight or fewer options it is 0, which keeps the bar
                // at the top.
                float percentageScrolled = displayableOptions > 0 ? firstDisplayedOption/displayableOptions : 0f;

                // The bar's bottom edge travels from 10 px below the up arrow to 10 px above the
                // down arrow. This reads the arrow positions that open() sets.
                float top = (menuCursorUp.getY()-10)-menuScrollBar.getHeight();
                float bottom = (menuCursorDown.getY()+menuCursorDown.getHeight())+10;

                float dist = top - bottom;

                menuScrollBar.setPosition(
                        menuCursorUp.getX()+menuCursorUp.getWidth()/2f-menuScrollBar.getWidth()/2f,
                        top-(percentageScrolled*dist));
            }

            @Override
            public boolean left(Controller controller){
                boolean handled = false;

                if (!disconnected && controller == selectedController){
                    //scroll left to previous stats page
                    statsPage--;

                    if (statsPage < 0){
                        // Wraps from the first page to the last.
                        statsPage = game.stats.getAll().length-1;
                    }

                    //reset
                    selectedOption = 0;
                    // Both indices are reset before the page changes so they never point past the
                    // new page's rows.
                    firstDisplayedOption = 0;

                    // Must come before updateCursor(), which sizes the scroll from getOptions() on
                    // the new page.
                    updateStatsDisplay();
                    // Moves the scroll bar back to the top with the view.
                    updateCursor(false);

                    cursorBleep.play(game.settings.SFX_VOLUME);

                    handled = true;
                }

                return handled;
            }

            @Override
            public boolean right(Controller controller){
                boolean handled = false;

                if (!disconnected && controller == selectedController){
                    //scroll right to next stats page
                    statsPage++;

                    if (statsPage > game.stats.getAll().length-1){
                        statsPage = 0;
                    }

                    //reset
                    selectedOption = 0;
                    firstDisplayedOption = 0;

                    updateStatsDisplay();
                    updateCursor(false);

                    cursorBleep.play(game.settings.SFX_VOLUME);

                    handled = true;
                }

                return handled;
            }

            @Override
            public boolean select(Controller controller){
                // Consumes select from the active controller without any action, since rows are
                // display-only.
                return !disconnected && controller == selectedController;
            }

            @Override
            public boolean back(Controller controller){
                boolean handled;

                if (!disconnected && controller == selectedController){
                    // back and exit behave the same: cancel() runs first, then close() clears open
                    // and plays the confirm sound.
                    cancel();
                    close();
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public boolean exit(Controller controller){
                boolean handled;

                if (!disconnected && controller == selectedController){
                    cancel();
                    close();
                    handled = true;
                } else {
                    handled = false;
                }

                return handled;
            }

            @Override
            public boolean function(Controller controller, int buttonCode){
                // Swallows every function button from the active controller so it does nothing
                // while the dialog is up.
                return !disconnected && controller == selectedController;
            }
        });

        //Initialize scroll bar positions
        menuCursorUp.setPosition(x+width-menuCursorUp.getWidth()*2f,
                y+height-(menuCursorUp.getHeight()*4f)+10f);
        // Unlike the up arrow, this y does not depend on the dialog's y: 405 - 8*30 - 10 = 155.
        menuCursorDown.setPosition(x+width-menuCursorUp.getWidth()*2f, (405-
                ((ScrollingGameMenu)listener.getParentMenu()).getMaxMenuItemsDisplayed()*30)-10f);

        // Centres the track vertically in the gap between the top of the down arrow and the bottom
        // of the up arrow.
        menuScrollTrack.setPosition(
                menuCursorUp.getX()+menuCursorUp.getWidth()/2f-menuScrollTrack.getWidth()/2f,
                (menuCursorDown.getY()+menuCursorDown.getHeight())+
                        (((menuCursorUp.getY()-(menuCursorDown.getY()+menuCursorDown.getHeight()))/2f)-
                                menuScrollTrack.getHeight()/2f));
        // Starts the bar at the top of its travel, matching firstDisplayedOption 0.
        menuScrollBar.setPosition(
                menuCursorUp.getX()+menuCursorUp.getWidth()/2f-menuScrollBar.getWidth()/2f,
                (menuCursorUp.getY()-10f)-menuScrollBar.getHeight()
        );
    }

    @Override
    public void close(){
        open = false;

        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    @Override
    public void render(){
        if (open){
            game.batch.begin();

            game.batch.draw(background, x, y);

            // menuFont is shared, so its colour is copied here and restored after drawing.
            Color currentColor = game.menuFont.getColor().cpy();

            GlyphLayout titleGlyph = new GlyphLayout(game.menuFont,title);

            game.menuFont.setColor(Color.ORANGE);

            game.menuFont.draw(game.batch, title,
                    x+(width/2f)-(titleGlyph.width/2f), y+height-21f);

            game.menuFont.setColor(Color.WHITE);

            // darkColor tints the page cursor arrows so they stand apart from the page arrows.
            Color darkColor = new Color(0xBABABAFF);

            menuLeft.render();
            menuCursorLeft.render(darkColor);

            menuRight.render();
            menuCursorRight.render(darkColor);

            //Draw text for each stat
            ScrollingGameMenu menu = (ScrollingGameMenu)listener.getParentMenu();

            // Rebuilt every frame, so displayed values follow the statistics as they change.
            Array<StatsDisplayRow> rows = getRows();

            // Draws at most eight rows starting at firstDisplayedOption. itemOffset is 1-based, so
            // the first visible row sits 85 px below the top (60 + 1*25).
            for (int c=menu.getFirstDisplayedOption(); c<rows.size &&
                    c-menu.getFirstDisplayedOption()<menu.getMaxMenuItemsDisplayed(); c++){
                int itemOffset = (c-menu.getFirstDisplayedOption())+1;

                // The selection colour is checked first, so a selected header is drawn orange
                // rather than grey.
                if (c == menu.getSelectedOption()){
                    game.menuFont.setColor(Color.ORANGE);
                } else if (rows.get(c).IS_HEADER) {
                    game.menuFont.setColor(Color.LIGHT_GRAY);
                } else {
                    game.menuFont.setColor(Color.WHITE);
                }

                game.menuFont.draw(game.batch, rows.get(c).LABEL,
                        x+50f, y+height-60f-(itemOffset*25));

                // Values are centred in a box that starts at 60% of the width and is 30% wide.
                game.menuFont.draw(game.batch, rows.get(c).VALUE,
                        x+(width*0.6f), y+height-60f-(itemOffset*25),width*0.3f,Align.center,false);
            }

            game.menuFont.setColor(Color.WHITE);

            // The middle argument is the gap between the arrows divided by the track's own height.
            menuScrollTrack.render(1f,
                    ((menuCursorUp.getY()-(menuCursorDown.getY()+menuCursorDown.getHeight()))/
                            menuScrollTrack.getHeight()),1f
            );
            menuCursorUp.render();
            menuCursorDown.render();
            menuScrollBar.render();

            buttonClose.render();

            // Places the "Close" label 10 px to the right of the button icon.
            game.menuFont.draw(game.batch, "Close", buttonClose.getX()+buttonClose.getWidth()+10f,
                    buttonClose.getY()+20f);

            game.batch.end();

            game.menuFont.setColor(currentColor);
        }
    }

    /**
     * Used to split the stats into rows for rendering. Adds headers for list-type
     * submaps and sub-rows for the elements in those maps.
     */
    private Array<StatsDisplayRow> getRows(){
        // Produces one row per entry of getOptions(), in the same order. A list-type MapStat
        // yields a header row carrying the map's own value, followed by indented rows for each
        // key.
        Array<StatsDisplayRow> rows = new Array<StatsDisplayRow>();

        for (int c=0; c<stats.length; c++){
            if (stats[c].isVisible()){
                if (stats[c] instanceof MapStat && ((MapStat) stats[c]).getMapType() == MapStat.MapType.LIST){
                    //Add a header for the list
                    rows.add(new StatsDisplayRow(stats[c].getLabel(),stats[c].getStringValue(),true));

                    //Add a sub-row for each element
                    MapStat mapStat = (MapStat)stats[c];
                    for (Object key : mapStat.getKeys()){
                        Statistic subStat = mapStat.getValue(key);
                        rows.add(new StatsDisplayRow("  "+subStat.getLabel(),subStat.getStringValue(),false));
                    }

                } else {
                    rows.add(new StatsDisplayRow(stats[c].getLabel(),stats[c].getStringValue(),false));
                }
            }
        }

        return rows;
    }

    /**
     * Immutable label/value pair for one drawn line; IS_HEADER selects the grey colour in
     * render().
     */
    private class StatsDisplayRow {
        public final String LABEL;
        public final String VALUE;

        public final boolean IS_HEADER;

        public StatsDisplayRow(String label, String value, boolean isHeader){
            this.LABEL = label;
            this.VALUE = value;

            this.IS_HEADER = isHeader;
        }
    }
}
