/*
 * Shows a centred dialog that lists every player profile and lets one controller scroll through
 * them, rename the highlighted profile, delete it after a confirmation, or create a new one.
 * open() builds an anonymous ScrollingGameMenu and registers it with the shared listener as the
 * parent menu, so controller events reach that menu's up/down/select/function/back handlers. The
 * menu keeps the cursor, scroll window and disconnect state, and it reads profile names fresh from
 * game.stats on each query. render() draws the list from that menu's state, along with the scroll
 * bar, the button hints and any confirm dialog. Callers should use setPosition() before open(),
 * because the scroll arrows and track are placed only in open(), using the current x and y.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.PlayerProfile;
import com.evlanor.muzzle.menu.ScrollingGameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;

public abstract class ProfilesDialog implements DialogOverlay {

    private final MuzzleToMuzzle game;
    private final Screen parent;
    private final MenuCombinedListener listener;
    private final Texture background;
    private final TextureAtlas uiAtlas;
    private final Animator buttonRename;
    private final Animator buttonDelete;
    private final Animator buttonNew;
    private final Animator buttonClose;
    private final Animator menuLeft;
    private final Animator menuRight;
    private final Animator menuCursorLeft;
    private final Animator menuCursorRight;
    private final float width, height;
    private final Sound confirmBleep;
    private final Sound cursorBleep;
    private final Sound errorBleep;
    private final Animator menuCursorUp;
    private final Animator menuCursorDown;
    private final Animator menuScrollBar;
    private final Animator menuScrollTrack;
    private float x, y;
    private boolean open;
    private Controller selectedController;
    private String title;
    private ScrollingGameMenu menu;
    private ConfirmDialog confirmDialog;

    public ProfilesDialog(MuzzleToMuzzle game, MenuCombinedListener listener, Controller controller, Screen parent){
        this.game = game;
        this.parent = parent;
        background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);
        uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        // The four button icons come from universalRemote for this controller and the MENU
        // context, so the hints show that controller's own glyphs for the O, U, Y and A buttons.
        buttonRename = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_O));
        buttonDelete = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_U));
        buttonNew = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_Y));
        buttonClose = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_A));
        x = 0;
        y = 0;
        menuLeft = new Animator(game.batch, uiAtlas, "menuScrollLeft");
        menuRight = new Animator(game.batch, uiAtlas, "menuScrollRight");
        menuCursorLeft = new Animator(game.batch, uiAtlas, "menuCursorLeft");
        menuCursorRight = new Animator(game.batch, uiAtlas, "menuCursorRight");
        width = background.getWidth();
        height = background.getHeight();
        open = false;
        this.listener = listener;
        // Only this controller drives the menu; if it disconnects, the next controller to connect
        // takes its place.
        this.selectedController = controller;
        confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        cursorBleep = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
        errorBleep = game.assetManager.get("sound/ErrorBeep.ogg", Sound.class);
        menuCursorUp = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_DPAD_UP));
        menuCursorDown = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_DPAD_DOWN));
        menuScrollBar = new Animator(game.batch, uiAtlas, "menuScrollBar");
        menuScrollTrack = new Animator(game.batch, uiAtlas, "menuScrollTrack");
        initializeUI();
    }

    private void initializeUI(){
        // Positions are absolute, built from x and y, so this runs again whenever the dialog
        // moves; until setPosition is called the dialog sits at the origin.
        menuLeft.setPosition(x + (width * 0.2f) - (menuLeft.getWidth() / 2f), y + height - 46f);
        menuRight.setPosition(x + (width * 0.8f) - (menuRight.getWidth() / 2f), y + height - 46f);
        menuCursorLeft.setPosition(x + (width * 0.25f) - (menuCursorLeft.getWidth() / 2f), y + height - 50f);
        menuCursorRight.setPosition(x + (width * 0.75f) - (menuCursorRight.getWidth() / 2f), y + height - 50f);
        buttonRename.setPosition(x + width * 0.21f, y + 25f);
        buttonDelete.setPosition(x + width * 0.41f, y + 25f);
        buttonNew.setPosition(x + width * 0.61f, y + 25f);
        buttonClose.setPosition(x + width * 0.81f, y + 25f);
        title = "Profile Management";
    }

    @Override
    public void setPosition(float x, float y) {
        // Turns the given centre point into the bottom-left corner, so setPosition(480, 270)
        // centres the dialog on that point.
        this.x = x - (width / 2f);
        this.y = y - (height / 2f);
        initializeUI();
    }

    @Override
    public boolean isOpen() {
        return open;
    }

    @Override
    public void open() {
        open = true;
        // A new menu is built on every open, so the cursor, the scroll offset and the disconnect
        // flag start at zero and false each time.
        menu = new ScrollingGameMenu() {
            private boolean disconnected = false;
            private int selectedOption = 0;
            private int firstDisplayedOption = 0;
            @Override
            public String[] getOptions() {
                // Rebuilt from game.stats on every call, so renames, deletions and new profiles
                // appear at once; the index order matches allProfiles(), which select() and
                // function() rely on.
                PlayerProfile[] profiles = game.stats.allProfiles();
                Array<String> names = new Array<String>(String.class);
                for (PlayerProfile profile : profiles){
                    names.add(profile.getName());
                }

                return names.toArray();
            }

            @Override
            public int getSelectedOption() {
                return selectedOption;
            }

            @Override
            public int getFirstDisplayedOption() {
                return firstDisplayedOption;
            }

            @Override
            public int getMaxMenuItemsDisplayed() {
                return 8;
            }

            @Override
            public void handleConnected(Controller controller) {
                // Any controller that connects while the menu is marked disconnected becomes the
                // selected one and unblocks input.
                if (disconnected) {
                    selectedController = controller;
                    disconnected = false;
                }
            }

            @Override
            public void handleDisconnected(Controller controller) {
                // Only losing the selected controller blocks input until the next connect.
                if (!disconnected && controller == selectedController) {
                    disconnected = true;
                }
            }

            @Override
            public boolean up(Controller controller) {
                boolean handled = true;
                if (!disconnected && controller == selectedController) {
                    selectedOption--;
                    // Moving up from the first row wraps to the last one; with no profiles the max
                    // keeps the index at 0.
                    if (selectedOption < 0) {
                        selectedOption = Math.max(0, getOptions().length - 1);
                    }
                    updateCursor(true);
                    cursorBleep.play(game.settings.SFX_VOLUME);
                } else {
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean down(Controller controller) {
                boolean handled = false;
                if (!disconnected && controller == selectedController) {
                    selectedOption++;
                    // Moving down past the last row wraps back to the first; with no profiles the
                    // length minus one is -1, so the index resets to 0.
                    if (selectedOption > getOptions().length - 1) {
                        selectedOption = 0;
                    }
                    updateCursor(false);
                    cursorBleep.play(game.settings.SFX_VOLUME);
                    handled = true;
                }
                return handled;
            }

            // Keeps the selected row inside the visible window of getMaxMenuItemsDisplayed() rows,
            // then moves the scroll bar to match.
            protected void updateCursor(boolean up){
                if (up) {
                    if (selectedOption == getOptions().length - 1) {
                        // Wrapping up to the last row shows the final page: with 12 profiles and 8
                        // rows, the first displayed row becomes 4.
                        firstDisplayedOption = Math.max(0, getOptions().length - getMaxMenuItemsDisplayed());
                    } else if (selectedOption < firstDisplayedOption) {
                        firstDisplayedOption = selectedOption;
                    }
                } else {
                    if (selectedOption == 0) {
                        firstDisplayedOption = 0;
                    } else if (selectedOption >= firstDisplayedOption + getMaxMenuItemsDisplayed()) {
                        firstDisplayedOption++;
                    }
                }
                float displayableOptions = getOptions().length - getMaxMenuItemsDisplayed();
                // Scroll fraction is the first displayed row over the number of hidden rows. With
                // 12 profiles, a first row of 2 gives 2 / 4 = 0.5.
                // With no hidden rows the bar stays at the top.
                float percentageScrolled = displayableOptions > 0 ? firstDisplayedOption / displayableOptions : 0;
                // The bar travels from just under the up arrow (fraction 0) to just above the down
                // arrow (fraction 1), with a 10-unit gap at each end.
                float top = menuCursorUp.getY() - 10f - menuScrollBar.getHeight();
                float bottom = menuCursorDown.getY() + menuCursorDown.getHeight() + 10f;
                float dist = top-bottom;
                menuScrollBar.setPosition((menuCursorUp.getX() + (menuCursorUp.getWidth() / 2)) - (menuScrollBar.getWidth() / 2), (top) - (dist * (percentageScrolled)));
            }

            @Override
            public boolean left(Controller controller) {
                // Left and right do nothing here; they only report whether the selected, connected
                // controller sent the event.
                return !disconnected && controller == selectedController;
            }

            @Override
            public boolean right(Controller controller) {
                return !disconnected && controller == selectedController;
            }

            @Override
            public boolean select(Controller controller) {
                boolean handled;
                if (!disconnected && controller == selectedController && getOptions().length > 0) {
                    // Renames the highlighted profile; text input returns through the callback, so
                    // the rename happens only when the player submits a name, and cancelling
                    // changes nothing.
                    PlayerProfile profile = game.stats.allProfiles()[selectedOption];
                    Input.TextInputListener nameListener = new Input.TextInputListener() {
                        @Override
                        public void input(String text) {
                            game.stats.renameProfile(profile.getName(), text);
                        }

                        @Override
                        public void canceled() {

                        }
                    };
                    Gdx.input.getTextInput(nameListener, "Profile name", profile.getName(), "");
                    handled = true;
                }else{
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean back(Controller controller) {
                boolean handled;
                // Back and exit behave the same way: the cancel() hook runs first, then close()
                // marks the dialog shut and plays the confirm sound.
                if (!disconnected && controller == selectedController) {
                    ProfilesDialog.this.cancel();
                    ProfilesDialog.this.close();
                    handled = true;
                }else{
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean exit(Controller controller) {
                boolean handled;
                if (!disconnected && controller == selectedController) {
                    ProfilesDialog.this.cancel();
                    ProfilesDialog.this.close();
                    handled = true;
                }else{
                    handled = false;
                }
                return handled;
            }

            @Override
            public boolean function(Controller controller, int buttonCode) {
                boolean handled;
                if (!disconnected && controller == selectedController) {
                    // U opens a confirmation before deleting, and only when at least one profile
                    // exists.
                    if (buttonCode == Ouya.BUTTON_U && getOptions().length > 0){
                        final PlayerProfile profile = game.stats.allProfiles()[selectedOption];
                        // While the confirm dialog is up it presumably holds the input listener,
                        // since both of its outcomes hand the listener back to this menu.
                        confirmDialog = new ConfirmDialog(game, "Delete " + profile.getName(), "Are you sure you want to delete " + profile.getName() + "?", listener, controller) {
                            @Override
                            public void confirm() {
                                ProfilesDialog.this.game.stats.deleteProfile(profile.getName());
                                // After a deletion the cursor steps back one row so it stays in
                                // range; deleting row 0 keeps it at 0.
                                selectedOption = Math.max(0, selectedOption - 1);
                                ProfilesDialog.this.listener.setParentMenu(ProfilesDialog.this.menu);
                            }

                            @Override
                            public void cancel() {
                                ProfilesDialog.this.listener.setParentMenu(ProfilesDialog.this.menu);
                            }
                        };
                        // The confirm dialog is centred on the fixed point (480, 270), not on this
                        // dialog's position.
                        confirmDialog.setPosition(480, 270);
                        confirmDialog.open();
                    }else if (buttonCode == Ouya.BUTTON_Y){
                        // Y asks for a name and creates a profile from whatever text is submitted.
                        Input.TextInputListener nameListener = new Input.TextInputListener() {
                            @Override
                            public void input(String text) {
                                game.stats.newProfile(text);
                            }

                            @Override
                            public void canceled() {

                            }
                        };
                        Gdx.input.getTextInput(nameListener, "Profile name", "", "");
                    }
                    // Any button from the selected, connected controller counts as handled, even
                    // one with no action here.
                    handled = true;
                }else{
                    handled = false;
                }
                return handled;
            }
        };
        // From this point the listener sends controller events to the new menu.
        listener.setParentMenu(menu);



        // The up arrow sits two arrow-widths in from the right edge, and four arrow-heights minus
        // 10 below the top.
        menuCursorUp.setPosition(x + width - (menuCursorUp.getWidth() * 2), (y + height - (menuCursorUp.getHeight() * 4)) + 10f);
        // The down arrow's height is measured from the fixed point 270 + 135, not from y, minus 30
        // per visible row and 10 more; with 8 rows that gives 155. The row count is read back
        // through the listener, so this must follow setParentMenu.
        menuCursorDown.setPosition(x + width - (menuCursorUp.getWidth() * 2), 270 + 135 - (((ScrollingGameMenu)listener.getParentMenu()).getMaxMenuItemsDisplayed()*30) - 10f);
        // The track is centred under the arrows horizontally, and vertically in the gap between
        // the top of the down arrow and the bottom of the up arrow.
        menuScrollTrack.setPosition((menuCursorUp.getX() + (menuCursorUp.getWidth() / 2)) - (menuScrollTrack.getWidth()/2), (menuCursorDown.getY() + menuCursorDown.getHeight()) + ((menuCursorUp.getY() - (menuCursorDown.getY()+menuCursorDown.getHeight()))/2) - (menuScrollTrack.getHeight()/2));
        // The bar starts at the top of its travel, the same spot updateCursor gives for a scroll
        // fraction of 0.
        menuScrollBar.setPosition((menuCursorUp.getX() + (menuCursorUp.getWidth() / 2)) - (menuScrollBar.getWidth() / 2), (menuCursorUp.getY()) - 10f - menuScrollBar.getHeight());
    }

    @Override
    public void close() {
        open = false;
        // The confirm sound plays on every close, including back and exit.
        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    @Override
    public void render() {
        if (open) {
            game.batch.begin();
            game.batch.draw(background, x, y);
            // The font colour is copied here and restored at the end, so the colours set while
            // drawing don't leak into other screens that share menuFont.
            Color currentColor = game.menuFont.getColor().cpy();
            // The title's measured width is used to centre it horizontally in the dialog.
            GlyphLayout titleGlyph = new GlyphLayout(game.menuFont, title);
            game.menuFont.setColor(Color.WHITE);
            game.menuFont.draw(game.batch, title, x + (width / 2) - (titleGlyph.width / 2), y + height - 21);
            game.menuFont.setColor(Color.WHITE);
            String[] options = menu.getOptions();
            // Draws only the visible window, from the first displayed row for at most
            // getMaxMenuItemsDisplayed() rows, and stops early at the end of the list.
            for (int c = menu.getFirstDisplayedOption(); c < options.length && (c - menu.getFirstDisplayedOption()) < menu.getMaxMenuItemsDisplayed(); c++) {
                // Row offsets start at 1, so the first visible name sits 85 units below the top
                // edge, and each later one 25 units lower.
                int itemOffset = (c - menu.getFirstDisplayedOption()) + 1;
                if (c == menu.getSelectedOption()){
                    game.menuFont.setColor(Color.ORANGE);
                }else{
                    game.menuFont.setColor(Color.WHITE);
                }
                game.menuFont.draw(game.batch, options[c], x + 50, y + height - 60f - (itemOffset*25));
            }
            game.menuFont.setColor(Color.WHITE);
            // The track's second render argument is the gap between the two arrows divided by the
            // track texture's own height.
            menuScrollTrack.render(1f, (menuCursorUp.getY() - (menuCursorDown.getY() + menuCursorDown.getHeight()))/menuScrollTrack.getHeight(), 1f);
            menuCursorUp.render();
            menuCursorDown.render();
            menuScrollBar.render();
            buttonRename.render();
            game.menuFont.draw(game.batch, "Rename", buttonRename.getX() + buttonRename.getWidth() + 10, buttonRename.getY() + 20);
            buttonDelete.render();
            game.menuFont.draw(game.batch, "Delete", buttonDelete.getX() + buttonDelete.getWidth() + 10, buttonDelete.getY() + 20);
            buttonNew.render();
            game.menuFont.draw(game.batch, "New", buttonNew.getX() + buttonNew.getWidth() + 10, buttonNew.getY() + 20);
            buttonClose.render();
            game.menuFont.draw(game.batch, "Close", buttonClose.getX() + buttonClose.getWidth() + 10, buttonClose.getY() + 20);
            game.batch.end();
            // The confirm dialog is drawn after this batch ends, so it appears over the list; once
            // created, it is passed a render call every frame.
            if (confirmDialog != null){
                confirmDialog.render();
            }
            game.menuFont.setColor(currentColor);
        }
    }
}
