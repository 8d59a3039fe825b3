/*
 * Draws a donation dialog over the menu and, while it is open, turns controller input into
 * purchase requests on the game object. setPosition centres the dialog on a point and re-lays out
 * the buttons through initializeUI. open marks the dialog visible and installs an anonymous
 * GameMenu on the shared listener, so select asks for beer, X for pizza, Y for both, and back or
 * exit cancel and close. render draws only while open, greys purchase options from the unlock
 * flags and network state, and overlays a wait message while the game reports a purchase in
 * progress.
 */
package com.evlanor.muzzle.menu.dialog.impl;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;

/**
 * Dialog offering beer and pizza donation purchases.
 */
public abstract class DonateDialog implements DialogOverlay {

    /* General Properties */    
    private final String content;
        
    // Core classes
    private final MuzzleToMuzzle game;
    
    // UI Elements    
    private final Texture background;
    /**
     * Each button Animator is drawn at an offset from x, y set in initializeUI; beer, pizza and
     * the combined option use the A, X and Y icons.
     */
    private final Animator buttonBeer;
    private final Animator buttonPizza;
    private final Animator buttonBeerNPizza;
    private final Animator buttonClose;
    
    // Positional/Spatial Properties
    private float x, y; // The world x, y at which the menu is positioned. Add these to all UI element positions.
    
    // Tile preview sprites
    private final Animator beerSprite;
    /**
     * The four pizza quarters are laid out as a 2x2 grid, 45 units apart, and drawn twice per
     * frame in render.
     */
    private final Animator pizzaTLSprite;
    private final Animator pizzaTRSprite;
    private final Animator pizzaBLSprite;
    private final Animator pizzaBRSprite;
    
    /**
     * Taken from the background texture and fixed after construction; they drive centring in
     * setPosition and the close button's offset.
     */
    private final float width, height;
    /**
     * Gates render and is changed only by open and close.
     */
    private boolean open;
    
    // Input/Listener
    private final MenuCombinedListener listener;

    /**
     * Drawn with menuFont near the top edge of the background.
     */
    private String title;

    /**
     * Played on every close, at the game's SFX volume.
     */
    private final Sound confirmBleep;
    
    /* Constructor */
    /**
     * Creates the donation dialog, loading its background, purchase buttons, tile previews and sound.
     */
    public DonateDialog(final MuzzleToMuzzle game, final MenuCombinedListener listener, final Controller controller){
        // The draw call in render is given no width limit, so these embedded newlines alone set
        // where the text breaks.
        content = "We love couch multiplayer, and we love you. It's because of that love that Muzzle to Muzzle\n"
                + "was made available for free (as in 'free beer'). That said, if you enjoy Muzzle as much as we\n"
                + "enjoyed making it, we ask that you consider supporting future development by buying us a\n"
                + "beer and/or a pizza.\n"
                + "Purchase of beer unlocks the Beer tile for use in Edit Mode, along with all future DLC\n"
                + "Habitats we release.\n"
                + "Purchase of pizza unlocks the Pizza tile set, along with all future DLC Critters we release.";
                
        // Core classes
        this.game = game;
                
        // Load assets
        background = game.assetManager.get("textures/menus/ControlsDialog.png", Texture.class);
        
        // Load atlas and generate animators from regions
        final TextureAtlas uiAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);        
        // The region name is chosen for the controller passed in, so the icon matches that
        // controller's buttons; it is fixed for the dialog's lifetime.
        buttonBeer = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_A));
        buttonPizza = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_X));
        buttonBeerNPizza = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_Y));
        buttonClose = new Animator(game.batch, uiAtlas, game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));
        
        // Init position to the origin
        this.x = 0;
        // The dialog sits at the origin until setPosition is called.
        this.y = 0;
        
        // Load sprites
        final TextureAtlas enviroAtlas = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
        // Each preview Animator is reused for both preview groups in render, which rewrites its
        // position every frame before drawing.
        beerSprite = new Animator(game.batch, enviroAtlas, "tileBeer");
        pizzaTLSprite = new Animator(game.batch, enviroAtlas, "tilePizzaTopLeft");
        pizzaTRSprite = new Animator(game.batch, enviroAtlas, "tilePizzaTopRight");
        pizzaBLSprite = new Animator(game.batch, enviroAtlas, "tilePizzaBottomLeft");
        pizzaBRSprite = new Animator(game.batch, enviroAtlas, "tilePizzaBottomRight");
        
        // Store width and height of menu dimensions
        width = background.getWidth();
        height = background.getHeight();
        
        // Starts closed, so nothing renders and input is not redirected until open is called.
        open = false; 
        
        this.listener = listener;
        
        this.title = "Support Muzzle with Beer + Pizza";
        
        this.confirmBleep = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
        
        // Must run after width is set, since the close button's x offset is derived from it.
        initializeUI();
    }
    
    /* UI INIT */
    
    private void initializeUI(){
        // The close button sits at 82% of the background width; for a background 600 wide that is
        // x + 492.
        buttonClose.setPosition(x + (width * 0.82f), y + 30f);
        buttonBeer.setPosition(x + 30f, y + 30f);
        buttonPizza.setPosition(x + 180, y + 30f);
        buttonBeerNPizza.setPosition(x + 325, y + 30f);
    }
        
    /* OVERRIDES */

    @Override
    public void setPosition(final float x, final float y){
        // Converts a centre point to the bottom-left corner; for example setPosition(480, 270)
        // with a 600x400 background gives x = 180, y = 70, then the buttons are moved to match.
        this.x = x - (width / 2);
        this.y = y - (height / 2);
        initializeUI();
    }
    
    /**
     * Open this dialog, registering with the input listener so it can intercept input events.
     */
    @Override
    public void open(){
        // The flag is set before the listener is redirected, so render starts drawing on the next
        // frame.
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

            // Directional input is reported as unhandled, since the dialog has no cursor to move.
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
                // The beer option shows the select icon, so select requests a beer purchase.
                game.requestPurchase(MuzzleToMuzzle.DonationType.BEER);
                return true;
            }


            @Override
            public boolean back(final Controller controller){ 
                // While a purchase is in progress, back is consumed without closing, keeping the
                // dialog up until the purchase resolves.
                if(game.getPurchaseStatus() != MuzzleToMuzzle.PurchaseStatus.PURCHASING){
                    DonateDialog.this.cancel();
                    DonateDialog.this.close();
                }
                return true;
            }
            @Override
            public boolean exit(final Controller controller){
                // Exit follows the same rule as back: consumed, and only cancels and closes when
                // no purchase is in progress.
                if(game.getPurchaseStatus() != MuzzleToMuzzle.PurchaseStatus.PURCHASING){
                    DonateDialog.this.cancel();
                    DonateDialog.this.close();
                }
                return true;
            }

            @Override
            public boolean function(final Controller controller, final int buttonCode){
                // Only X and Y request purchases, pizza and the combined set; any other button
                // code does nothing, and no request is sent while one is in progress.
                if(game.getPurchaseStatus() != MuzzleToMuzzle.PurchaseStatus.PURCHASING){
                    if(buttonCode == Input.Keys.BUTTON_X){
                        game.requestPurchase(MuzzleToMuzzle.DonationType.PIZZA);
                    }else if(buttonCode == Input.Keys.BUTTON_Y){
                        game.requestPurchase(MuzzleToMuzzle.DonationType.BEERNPIZZA);
                    }
                }
                
                // Reports the event as unhandled to the listener, whichever button was pressed.
                return false;
            }
        });
    }
    
    
    /* 
     * Close this dialog and play the confirm sound.
     */
    @Override
    public void close(){
        
        // Only clears the flag; the listener is not pointed back at any menu here.
        open = false;
        
        // The confirm sound plays on each close, including closes from back or exit.
        confirmBleep.play(game.settings.SFX_VOLUME);
    }

    @Override
    public boolean isOpen() {
        // Tells callers whether render will draw and whether input goes to this dialog.
        return open;
    }    
    
    /* 
     * Render this dialog and its contents at the fixed-screen coordinates this UI was built for.
     * 
     */
    @Override
    public void render(){
        // Nothing at all is drawn while the dialog is closed.
        if(open){

            game.batch.begin();
            
            // The background is drawn first so buttons, text and sprites appear on top of it.
            game.batch.draw(background, x, y);
            
            // draw UI elements
            buttonClose.render();
            
            
            // Draw text
            final Color currentColor = game.font.getColor().cpy();
            
            // The font colour copied just above is restored after the batch ends, since the
            // purchase labels change it.
            game.menuFont.draw(game.batch, title, x + 21, y + height - 16);
            game.font.setColor(Color.WHITE);
            game.font.draw(game.batch, content, x + 21, y + height - 60);
            
            
            game.menuFont.draw(game.batch, "Close", buttonClose.getX() + buttonClose.getWidth() + 10, buttonClose.getY() + 20);
            
            // Purchase options
            if(MuzzleToMuzzle.BEER_UNLOCKED || !game.isNetworkConnected()){
                // Beer is greyed when already unlocked or when there is no network connection.
                game.font.setColor(Color.GRAY);
                buttonBeer.render(Color.GRAY);
            }else{
                game.font.setColor(Color.WHITE);
                buttonBeer.render();
            }
            // Each label sits 10 units right of its button icon, 15 units above the icon's y.
            game.font.draw(game.batch, "Beer (£1.99)", buttonBeer.getX() + buttonBeer.getWidth() + 10, buttonBeer.getY() + 15);
            // Pizza is greyed when already unlocked or when offline.
            if(MuzzleToMuzzle.PIZZA_UNLOCKED || !game.isNetworkConnected()){
                game.font.setColor(Color.GRAY);
                buttonPizza.render(Color.GRAY);
            }else{
                game.font.setColor(Color.WHITE);
                buttonPizza.render();
            }
            game.font.draw(game.batch, "Pizza (£4.99)", buttonPizza.getX() + buttonPizza.getWidth() + 10, buttonPizza.getY() + 15);
            // The combined option is greyed if either item is unlocked or the game is offline.
            if(MuzzleToMuzzle.BEER_UNLOCKED || MuzzleToMuzzle.PIZZA_UNLOCKED || !game.isNetworkConnected()){
                game.font.setColor(Color.GRAY);
                buttonBeerNPizza.render(Color.GRAY);
            }else{
                game.font.setColor(Color.WHITE);
                buttonBeerNPizza.render();
            }
            game.font.draw(game.batch, "Beer + Pizza (£5.99)", buttonBeerNPizza.getX() + buttonBeerNPizza.getWidth() + 10, buttonBeerNPizza.getY() + 15);
            
            // Draw sprites
            final float iconHeight = 30f;
            // The left preview sits above the beer and pizza buttons: beer tile at 2x scale at x +
            // 70, y + 80; pizza quarters at 1.5x in columns x + 200 and x + 245, rows y + 60 and y
            // + 105.
            beerSprite.setPosition(x + 70f, y + iconHeight + 50);
            beerSprite.render(2f, 2f);
            pizzaTLSprite.setPosition(x + 200f, y + iconHeight + 30f + 45f);
            pizzaTLSprite.render(1.5f, 1.5f);
            pizzaTRSprite.setPosition(x + 200f + 45f, y + iconHeight + 30f + 45f);
            pizzaTRSprite.render(1.5f, 1.5f);
            pizzaBLSprite.setPosition(x + 200f, y + iconHeight + 30f);
            pizzaBLSprite.render(1.5f, 1.5f);
            pizzaBRSprite.setPosition(x + 200f + 45f, y + iconHeight + 30f);
            pizzaBRSprite.render(1.5f, 1.5f);
            
            // The same tiles are drawn again beside the combined button, at x + 355 and x + 410 /
            // x + 455, with the same rows.
            beerSprite.setPosition(x + 355f, y + iconHeight + 50);
            beerSprite.render(2f, 2f);
            pizzaTLSprite.setPosition(x + 410f, y + iconHeight + 30f + 45f);
            pizzaTLSprite.render(1.5f, 1.5f);
            pizzaTRSprite.setPosition(x + 410f + 45f, y + iconHeight + 30f + 45f);
            pizzaTRSprite.render(1.5f, 1.5f);
            pizzaBLSprite.setPosition(x + 410f, y + iconHeight + 30f);
            pizzaBLSprite.render(1.5f, 1.5f);
            pizzaBRSprite.setPosition(x + 410f + 45f, y + iconHeight + 30f);
            pizzaBRSprite.render(1.5f, 1.5f);
            
            // The batch ends before the colour is restored, so the restore does not affect any
            // text drawn this frame.
            game.batch.end();
            
            game.font.setColor(currentColor);
            
            // Display message if currently purchasing an item
            if(game.getPurchaseStatus() == MuzzleToMuzzle.PurchaseStatus.PURCHASING){
                // A separate batch pass draws the wait message at fixed screen coordinates rather
                // than relative to x and y, centred on 480 using the GlyphLayout width; a 100-wide
                // layout starts at 430.
                game.batch.begin();
                GlyphLayout layout = new GlyphLayout(game.muzzleFontSmall, "Please wait...");
                game.muzzleFontSmall.draw(game.batch, "Please wait...", 480f - (layout.width / 2f), 270f);
                game.batch.end();
            }
        }

    }
}
