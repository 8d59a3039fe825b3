/*
 * Provides a modal dialog for editing one line of text. Focus alternates between the text box and
 * the Accept/Cancel buttons. While the box has focus, Gdx input goes to a
 * TextDialogInputProcessor. While the buttons have focus, the processor that was current when the
 * dialog was built is put back. open() also installs a GameMenu on the listener: up/down return
 * focus to the box, select confirms and back cancels only while the buttons have focus, and exit
 * always cancels. close() restores the earlier processor, and render() draws the box with an
 * orange border while it has focus.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;

public abstract class TextDialog implements DialogOverlay{

    private final MuzzleToMuzzle game;

    private final String title;
    /**
     * Protected so subclasses can read or replace the text; getContents() returns this field.
     */
    protected String contents;

    private final Texture background;

    private final TextureRegion selectButton;
    private final TextureRegion cancelButton;

    private float x;
    private float y;

    private final float width;
    private final float height;

    private boolean open;

    private final MenuCombinedListener listener;

    private boolean textBoxSelected;
    /**
     * Captured at construction, so close() restores the processor that was current then, not the
     * one current at open().
     */
    private final InputProcessor prevInput;
    private final InputProcessor input;

    public TextDialog(MuzzleToMuzzle game, String title, String initialContents, MenuCombinedListener listener, Controller controller){
        this.game = game;
        this.title = title;
        this.contents = initialContents;
        this.background = game.assetManager.get("textures/menus/TextDialog.png", Texture.class);

        TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);

        selectButton = uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,controller,Ouya.BUTTON_O)
        );
        cancelButton = uiAtlas.findRegion(
                game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,controller,Ouya.BUTTON_A)
        );

        this.x = 0f;
        this.y = 0f;

        this.width = background.getWidth();
        this.height = background.getHeight();

        this.open = false;

        this.listener = listener;

        textBoxSelected = true; //Select the text box by default
        this.prevInput = Gdx.input.getInputProcessor();
        this.input = new TextDialogInputProcessor(this);
    }

    /**
     * Keeps focus and the active input processor in step: box focus means input is installed,
     * button focus means prevInput is.
     */
    public void invertSelection(){
        if (textBoxSelected){
            //select the select button
            Gdx.input.setInputProcessor(prevInput);
            textBoxSelected = false;
        } else {
            Gdx.input.setInputProcessor(input);
            textBoxSelected = true;
        }
    }

    public boolean isTextBoxSelected(){
        return textBoxSelected;
    }

    @Override
    public void setPosition(float x, float y){
        this.x = x-width/2f;
        this.y = y-height/2f;
    }

    @Override
    public boolean isOpen(){
        return open;
    }

    @Override
    public void open(){
        open = true;

        // Each open gives focus to the text box again, whatever the focus was when the dialog last
        // closed.
        textBoxSelected = true; //The keyboard goes to the text box again
        Gdx.input.setInputProcessor(input);

        //Replace the parent menu so controller input is routed to this dialog
        listener.setParentMenu(new GameMenu(){
            @Override
            public String[] getOptions(){
                // The dialog has no option list, so it returns null and selection is fixed at 0.
                return null;
            }

            @Override
            public int getSelectedOption(){
                return 0;
            }

            @Override
            public void handleConnected(Controller controller){
                return;
            }

            @Override
            public void handleDisconnected(Controller controller){
                return;
            }

            @Override
            public boolean up(Controller controller){
                // From the buttons, up or down returns focus to the box. While the box already has
                // focus, the move is consumed and nothing happens.
                if (!textBoxSelected){
                    invertSelection(); //return selection back to the textbox
                }

                return true;
            }

            @Override
            public boolean down(Controller controller){
                if (!textBoxSelected){
                    invertSelection(); //return selection back to the textbox
                }

                return true;
            }

            @Override
            public boolean left(Controller controller){
                return false;
            }

            @Override
            public boolean right(Controller controller){
                return false;
            }

            @Override
            public boolean select(Controller controller){
                // Acts only while the buttons have focus, and returns false even after confirming.
                if (!textBoxSelected){
                    //Confirm and destroy dialog
                    confirm();
                    close();
                }

                return false;
            }

            @Override
            public boolean back(Controller controller){
                if (!textBoxSelected){
                    //Cancel and destroy dialog
                    cancel();
                    close();
                }

                return false;
            }

            @Override
            public boolean exit(Controller controller){
                //Cancel and destroy dialog
                cancel();
                close();

                return false;
            }

            @Override
            public boolean function(Controller controller, int buttonCode){
                return false;
            }
        });
    }

    @Override
    public void close(){
        open = false;

        // Hands keyboard input back; open=false stops render() from drawing anything.
        Gdx.input.setInputProcessor(prevInput);
    }

    public String getContents(){
        return this.contents;
    }

    @Override
    public void render(){
        if (open){
            game.batch.begin();

            game.batch.draw(background, x, y);

            // The accept icon sits 22 px in from the left edge and the cancel icon at one third of
            // the width.
            game.batch.draw(selectButton, x+22f, y+16);
            game.batch.draw(cancelButton, x+width/3f+2, y+16);

            game.batch.end();

            // The batch is ended above and restarted below so the shape renderer draws the box
            // between the background and the text.
            game.shapeRenderer.begin();

            game.shapeRenderer.set(ShapeRenderer.ShapeType.Filled);

            // With focus, an orange rectangle is drawn with a white one inset 2 px inside it,
            // leaving a 2 px border (width-40 by 31 outside, width-44 by 27 inside). Without
            // focus, a single white rectangle of the outer size is drawn.
            if (textBoxSelected){
                game.shapeRenderer.setColor(Color.ORANGE);

                game.shapeRenderer.rect(x+20,y+45,width-40,31);

                game.shapeRenderer.setColor(Color.WHITE);

                game.shapeRenderer.rect(x+22,y+47,width-44,27);
            } else {
                game.shapeRenderer.setColor(Color.WHITE);

                game.shapeRenderer.rect(x+20,y+45,width-40,31);
            }

            game.shapeRenderer.end();

            // The shared font's colour is copied here and restored once drawing ends.
            Color currentColor = game.font.getColor().cpy();

            game.batch.begin();

            game.font.setColor(Color.WHITE);
            game.font.draw(game.batch, title, x+20f, y+height-21f);

            game.font.draw(game.batch, "Accept", x+50f, y+31);
            game.font.draw(game.batch, "Cancel", x+(width/3f)+32, y+31);

            game.font.setColor(Color.BLACK);
            // Drawn in black so the text shows on the white box.
            game.font.draw(game.batch, contents, x+25,y+65);

            game.batch.end();

            game.font.setColor(currentColor);
        }
    }
}
