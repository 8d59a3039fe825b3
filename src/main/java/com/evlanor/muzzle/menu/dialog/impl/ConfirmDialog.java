/*
 * Abstract confirm/cancel dialog: subclasses supply confirm and cancel, while this class draws a
 * background texture with a title, a message and two button prompts. Opening it points the shared
 * menu listener at an anonymous menu. That menu's select calls confirm, while back and exit call
 * cancel, and each then closes the dialog. Direction and function input are ignored. Rendering
 * happens only while open, inside its own batch begin/end.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;

/**
 * A dialog that asks the player to confirm or cancel.
 */
public abstract class ConfirmDialog implements DialogOverlay {

    private final MuzzleToMuzzle game;
    private final String title;
    protected String message;

    private final Texture background;
    private final TextureRegion selectButton;
    private final TextureRegion cancelButton;

    private float x;
    private float y;

    private final float width;
    private final float height;

    private boolean open;

    private final MenuCombinedListener listener;

    /**
     * Create the dialog; the listener's parent menu is replaced when the dialog opens.
     * @param title the title
     * @param message the message to confirm
     */
    public ConfirmDialog(MuzzleToMuzzle game, String title, String message, MenuCombinedListener listener, Controller controller) {

        this.game = game;
        this.title = title;
        this.message = message;
        this.background = game.assetManager.get("textures/menus/TextDialog.png", Texture.class);
        TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        // The accept and cancel glyphs come from controller-mapping button constants resolved for
        // the given controller, so they match that device's layout.
        this.selectButton = uiAtlas.findRegion(game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_O));
        this.cancelButton = uiAtlas.findRegion(game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Ouya.BUTTON_A));

        this.x = 0;
        this.y = 0;
        this.width = this.background.getWidth();
        this.height = this.background.getHeight();
        this.open = false;

        this.listener = listener;
    }

    @Override
    public void setPosition(float x, float y) {
        // Treats the given point as the dialog's centre: with a 300x120 background,
        // setPosition(400, 240) stores x = 250 and y = 180 as the bottom-left corner.
        this.x = x - (this.width/2f);
        this.y = y - (this.height/2f);
    }

    @Override
    public void open() {

        this.open = true;

        // Input now reaches this stub menu instead of the previous parent. close() only clears the
        // open flag and does not change the listener.
        this.listener.setParentMenu(new GameMenu() {
            @Override
            public String[] getOptions() {
                // Returns no options, so the stub has nothing to list or highlight.
                return null;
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

            @Override
            public boolean select(Controller controller) {
                // confirm runs before close, so a subclass still sees the dialog as open inside
                // confirm.
                confirm();
                close();
                return true;
            }

            @Override
            public boolean back(Controller controller) {
                cancel();
                close();
                return true;
            }

            @Override
            public boolean exit(Controller controller) {
                cancel();
                close();
                return true;
            }

            @Override
            public boolean function(Controller controller, int buttonCode) {
                return false;
            }
        });
    }

    @Override
    public void close() {
        this.open = false;
    }

    public String getContents() {
        return this.message;
    }

    @Override
    public boolean isOpen() {
        return this.open;
    }

    @Override
    public void render() {

        // Nothing is drawn while closed, so callers can call render every frame.
        if (this.open) {

            this.game.batch.begin();
            this.game.batch.draw(background, x, y);

            // Draw control icons
            this.game.batch.draw(selectButton, this.x + 22, this.y + 16);
            // The cancel glyph sits one third of the dialog width from the left edge, and its
            // label is offset 30 units further right.
            this.game.batch.draw(cancelButton, this.x + ((width / 3f) + 2), this.y + 16);

            // Draw text
            Color currentColor = this.game.font.getColor().cpy();
            this.game.font.setColor(Color.WHITE);
            this.game.font.draw(this.game.batch, this.title, this.x + 20, this.y + this.height - 21);
            this.game.font.draw(this.game.batch, "Accept", this.x + 50, this.y + 31);
            this.game.font.draw(this.game.batch, "Cancel", this.x + (width / 3f) + 32, this.y + 31);
            this.game.font.setColor(Color.WHITE);
            // The message is drawn at a fixed 70 units above the dialog's bottom edge, above the
            // button row.
            this.game.font.draw(this.game.batch, message, this.x + 20, this.y + 70);
            this.game.batch.end();
            this.game.font.setColor(currentColor);
        }
    }

}
