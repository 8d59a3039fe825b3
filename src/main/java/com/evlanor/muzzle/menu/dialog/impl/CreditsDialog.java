package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.util.Animator;

/**
 * Dialog showing the game's credits and contact information.
 */
public abstract class CreditsDialog implements DialogOverlay {

    /* General Properties */    
    private final String credits;
    private final String credits2;
    private final String contact;
        
    // Core classes
    private final MuzzleToMuzzle game;
    
    // UI Elements    
    private final Texture background;
    private final Animator buttonClose;
    
    // Positional/Spatial Properties
    private float x, y; // The world x, y at which the menu is positioned. Add these to all UI element positions.
    private final float width, height;
    private boolean open;
    
    // Input/Listener
    private final MenuCombinedListener listener;

    private String title;

    private final Sound confirmBleep;
    
    private final MainMenuScreen parent;
    
    /* Constructor */
    /**
     * Creates the credits dialog, loading its background, close button and sound.
     */
    public CreditsDialog(final MuzzleToMuzzle game, final MenuCombinedListener listener, final Controller controller, final MainMenuScreen parent){
        credits = "Programming: Alex Rowe (alexrowe.example)\n\nGame Design: Jamie Quill, Alex Rowe\n\nSprite Assets: Jamie Quill\n\nUI Assets: Morgan Vale, Alex Rowe\n\nSound FX: Alex Rowe, BFXR (bfxr.net)\n\nMusic: Distant Static Operator (staticoperator.example)";
        credits2 = "Riley Stone (rileystone-audio.example)";
        contact = "Questions/complaints/feedback? Get in touch at studio-site.example, or rate us on\nOuya/Cortex!";
        
        // Core classes
        this.game = game;
                
        // Load assets
        background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);
        
        // Load atlas and generate animators from regions
        final TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);        
        // The button glyph is resolved once, for the controller given at construction.
        buttonClose = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));
                
        // Init position to the origin
        this.x = 0;
        this.y = 0;
        
        // Store width and height of menu dimensions
        width = background.getWidth();
        height = background.getHeight();
        
        open = false; 
        
        this.listener = listener;
        
        this.title = "Muzzle to Muzzle v1.0.5";
        
        this.confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        
        this.parent = parent;
        
        initializeUI();
    }
    
    /* UI INIT */
    
    private void initializeUI(){
        // The close button sits at 82% of the width and 30 units above the bottom edge, relative
        // to the current corner.
        buttonClose.setPosition(x + (width * 0.82f), y + 30f);
    }
        
    /* OVERRIDES */

    @Override
    public void setPosition(final float x, final float y){
        // The arguments are the centre point, so half the size is subtracted to get the
        // bottom-left corner. For example, a 600 by 400 background centred on (480, 270) ends up
        // at x = 180, y = 70.
        this.x = x - (width / 2);
        this.y = y - (height / 2);
        // The close button holds an absolute position, so it must be moved again whenever x or y
        // changes.
        initializeUI();
    }
    
    /* 
     * Return whether the dialog is currently open,
     * such that it's state should be drawn, and input is being intercepted.
     * 
     */
    @Override
    public boolean isOpen(){
        return open;
    }
    
    /**
     * Open this dialog, registering with the input listener so it can intercept input events.
     */
    @Override
    public void open(){
        open = true;
        
                
        // Fork controls to this, using proxy GameMenu to skip abstract methods.
        listener.setParentMenu(new GameMenu(){

            @Override
            public String[] getOptions() { return null; }
            
            @Override
            public int getSelectedOption() { return 0; }

            @Override
            public void handleConnected(Controller controller) {}

            @Override
            public void handleDisconnected(Controller controller) {}

            // Directions return false, which reports them as not handled.
            @Override
            public boolean up(final Controller controller) { return false; }

            @Override
            public boolean down(final Controller controller) { return false; }
            
            @Override
            public boolean left(final Controller controller) { return false; }

            @Override
            public boolean right(final Controller controller) { return false; }

            @Override
            public boolean select(final Controller controller){
                // Returning true consumes the press, so select does nothing while the credits are
                // shown.
                return true;
            }


            @Override
            public boolean back(final Controller controller){ 
                // cancel() runs before close(), while isOpen() is still true.
                CreditsDialog.this.cancel();
                CreditsDialog.this.close();
                return true;
            }
            @Override
            public boolean exit(final Controller controller){
                CreditsDialog.this.cancel();
                CreditsDialog.this.close();
                return true;
            }

            @Override
            public boolean function(final Controller controller, final int buttonCode){
                // Every function button is consumed with no action.
                return true;
            }
        });
    }
    
    
    /* 
     * Close this dialog and play the confirm sound.
     */
    @Override
    public void close(){        
        open = false;
        
        // The sound plays on every close, including closes triggered by back or exit.
        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    
    /* 
     * Render this dialog and its contents at the fixed-screen coordinates this UI was built for.
     * 
     */
    @Override
    public void render(){
        if(open){
            // begin() and end() are paired inside this method, so render() must not be called
            // while the batch is already drawing.
            game.batch.begin();
            
            game.batch.draw(background, x, y);
            
            // draw UI elements
            buttonClose.render();
                        
            // Draw text
            final Color currentColor = game.font.getColor().cpy();
            
            game.menuFont.draw(game.batch, title, x + 21, y + height - 16);
            game.font.setColor(Color.WHITE);
            // The text is drawn without a wrap width, so its line breaks come only from the \n
            // characters in the string.
            game.font.draw(game.batch, credits, x + 21, y + height - 60);
            
            // This line is placed at fixed offsets from the bottom edge, independent of how many
            // lines the credits text above takes.
            game.font.draw(game.batch, credits2, x + 65, y + 120);
            game.font.draw(game.batch, contact, x + 21, y + 90);
            
            // The label sits 10 units right of the button and 20 above its bottom.
            game.menuFont.draw(game.batch, "Close", buttonClose.getX() + buttonClose.getWidth() + 10, buttonClose.getY() + 20);
            
            game.batch.end();
            game.font.setColor(currentColor);
        }

    }
}
