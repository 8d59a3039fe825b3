/*
 * Draws and drives the title menu: a background, four animated characters chosen from three random
 * arrangements, a tiled terrain strip, the game title, the current GameMenu's options and a
 * start-button hint. The constructor loads every sprite and animator once. show connects the
 * shared MenuCombinedListener to both keyboard and controller input and starts the music. render
 * then redraws everything each frame. setMenu swaps the menu, and each open*Overlay method
 * replaces the single dialog field; the dialog's confirm and cancel hand the listener back to
 * whichever menu is current, and the dialog is drawn after the batch closes, followed by the
 * inherited chest animation.
 */
package com.evlanor.muzzle.menu.main;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.dialog.impl.ControllerConfigDialog;
import com.evlanor.muzzle.menu.dialog.impl.ControlsDialog;
import com.evlanor.muzzle.menu.dialog.impl.CreditsDialog;
import com.evlanor.muzzle.menu.dialog.impl.DonateDialog;
import com.evlanor.muzzle.menu.dialog.impl.ProfilesDialog;
import com.evlanor.muzzle.menu.dialog.impl.StatsDialog;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

import java.util.Random;

public class MainMenuScreen extends MuzzleScreen {
    /**
     * Holds only the most recently opened overlay. Each open*Overlay call replaces it, and render
     * draws whatever it holds, so at most one dialog shows at a time.
     */
    private DialogOverlay dialog;

    /**
     * Frame counter for the pose cycle in render. It advances once per frame rather than by
     * elapsed time, so the cycle length depends on frame rate.
     */
    private int poseCounter = 0;
    /**
     * Frame counter for the Lizard bounce, which counts up to 121 and then wraps to 0.
     */
    private int char4Counter = 0;
    /**
     * The menu whose options render draws. setMenu replaces it, and the dialogs' confirm and
     * cancel read it again, so input returns to whichever menu is current at that moment.
     */
    private GameMenu menu;
    private final MenuCombinedListener listener;
    private final Sprite background;
    private final Animator char1Right;
    private final Animator char1DownRight;
    private final Animator char2;
    private final Animator char3;
    private final Animator char3Rest;
    private final Animator char4;
    /**
     * Two rows of six water tiles, filled in the constructor.
     */
    private final Animator[] waterTiles;
    /**
     * 166 dirt and surface tiles that form three ground blocks, built by the nested loops in the
     * constructor.
     */
    private final Array<Animator> earthTiles;
    private final Sprite startButton;
    /**
     * Music path handed to the music changer each time show runs.
     */
    protected String music;

    /**
     * Builds every sprite once. Fonts are not recoloured here, only in the two-argument
     * constructors. Stats are saved as the last step, so the save only happens after every asset
     * lookup above has returned.
     */
    public MainMenuScreen(Screen previousScreen, final MuzzleToMuzzle game, String music) {
        super(game, previousScreen);
        // Set up defaults and grab sprites
        menu = new MainGameMenu(game, this);
        listener = new MenuCombinedListener(game, menu, true);
        background = new Sprite(game.assetManager.get("textures/menus/MainMenu.png", Texture.class));

        // Pick one of three character arrangements
        final Random rng = new Random();
        // Gives 0, 1 or 2. In every branch below Lizard stays as atlas4; only Monkey, Wolf and Pig
        // are shuffled among the first three slots.
        final int characterSet = rng.nextInt(3);
        final TextureAtlas atlas1;
        final TextureAtlas atlas2;
        final TextureAtlas atlas3;
        final TextureAtlas atlas4;
        if(characterSet == 0) {
            atlas1 = game.assetManager.get("atlases/Monkey.pack", TextureAtlas.class);
            atlas2 = game.assetManager.get("atlases/Wolf.pack", TextureAtlas.class);
            atlas3 = game.assetManager.get("atlases/Pig.pack", TextureAtlas.class);
            atlas4 = game.assetManager.get("atlases/Lizard.pack", TextureAtlas.class);
        } else if(characterSet == 1) {
            atlas1 = game.assetManager.get("atlases/Pig.pack", TextureAtlas.class);
            atlas2 = game.assetManager.get("atlases/Wolf.pack", TextureAtlas.class);
            atlas3 = game.assetManager.get("atlases/Monkey.pack", TextureAtlas.class);
            atlas4 = game.assetManager.get("atlases/Lizard.pack", TextureAtlas.class);
        } else {
            atlas1 = game.assetManager.get("atlases/Pig.pack", TextureAtlas.class);
            atlas2 = game.assetManager.get("atlases/Monkey.pack", TextureAtlas.class);
            atlas3 = game.assetManager.get("atlases/Wolf.pack", TextureAtlas.class);
            atlas4 = game.assetManager.get("atlases/Lizard.pack", TextureAtlas.class);
        }
        // Each character that switches pose gets two animators at the same position. render draws
        // only one of each pair per frame.
        char1Right = new Animator(game.batch, atlas1, "playerAimRight");
        char1DownRight = new Animator(game.batch, atlas1, "playerAimDownRight");
        char1Right.setPosition(170.0f, 360.0f);
        char1DownRight.setPosition(170.0f, 360.0f);
        char2 = new Animator(game.batch, atlas2, "playerPushLeft");
        char2.setPosition(470.0f, 90.0f);
        char2.setFPS(8.0f);
        char3 = new Animator(game.batch, atlas3, "playerAimUpLeft");
        char3Rest = new Animator(game.batch, atlas3, "playerIdleLeft");
        char3.setPosition(840.0f, 240.0f);
        char3Rest.setPosition(840.0f, 240.0f);
        char3Rest.setFPS(10.0f);
        char4 = new Animator(game.batch, atlas4, "playerJumpRight");
        char4.setPosition(270.0f, 30.0f);
        char4.setFPS(8.0f);

        // Set up background tile animations
        final TextureAtlas enviro = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
        // Both rows span the same six columns. For example, c = 0 gives x = (0+7)*30 = 210 on row
        // y = 0, and c = 6 gives x = (6+1)*30 = 210 on row y = 30. So indices 0..5 and 6..11 each
        // cover x 210..360 before the 2-unit offset.
        waterTiles = new Animator[12];
        for(int c = 0; c < waterTiles.length; c++) {
            waterTiles[c] = new Animator(game.batch, enviro, TileAnimation.WATER.getRegionName());
            final float x;
            if(c < 6) {
                x = (c + 7) * 30;
            } else {
                x = (c + 1) * 30;
            }
            final float y = c < 6 ? 0.0f : 30.0f;
            waterTiles[c].setPosition(2.0f + x, y);
            waterTiles[c].setFPS(5.0f);
        }

        earthTiles = new Array<>();
        // Left cliff: columns 0..6 (x 0..180), each with eleven dirt tiles (y 0..300) topped at y
        // 330 by a surface tile. The last column, x = 6, uses the right-rounded edge. This block
        // adds 7 * 12 = 84 animators.
        for(int x = 0; x < 7; x++) {
            for(int y = 0; y < 11; y++) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.DIRT.getRegionName());
                earthAnim.setPosition(x*30.0f, y*30.0f);
                earthTiles.add(earthAnim);
            }
            if(x < 6) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH.getRegionName());
                earthAnim.setPosition(x*30.0f, 330.0f);
                earthTiles.add(earthAnim);
            } else {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH_ROUND_RIGHT.getRegionName());
                earthAnim.setPosition(x*30.0f, 330.0f);
                earthTiles.add(earthAnim);
            }
        }
        // Low middle ground: columns 13..26 (x 390..780), with two dirt rows under a surface row
        // at y 60. The first surface tile, at x = 13, is left-rounded. This block adds 14 * 3 = 42
        // animators.
        for(int x = 13; x < 27; x++) {
            for(int y = 0; y < 2; y++) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.DIRT.getRegionName());
                earthAnim.setPosition(x*30.0f, y*30.0f);
                earthTiles.add(earthAnim);
            }
            if(x == 13) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH_ROUND_LEFT.getRegionName());
                earthAnim.setPosition(x*30.0f, 60.0f);
                earthTiles.add(earthAnim);
            } else {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH.getRegionName());
                earthAnim.setPosition(x*30.0f, 60.0f);
                earthTiles.add(earthAnim);
            }
        }
        // Right ledge: columns 27..31 (x 810..930), with seven dirt rows (y 0..180) under a
        // surface row at y 210, left-rounded at x = 27. This block adds 5 * 8 = 40 animators, for
        // 166 earth tiles in all.
        for(int x = 27; x < 32; x++) {
            for(int y = 0; y < 7; y++) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.DIRT.getRegionName());
                earthAnim.setPosition(x*30.0f, y*30.0f);
                earthTiles.add(earthAnim);
            }
            if(x == 27) {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH_ROUND_LEFT.getRegionName());
                earthAnim.setPosition(x*30.0f, 210.0f);
                earthTiles.add(earthAnim);
            } else {
                Animator earthAnim = new Animator(game.batch, enviro, TileAnimation.EARTH.getRegionName());
                earthAnim.setPosition(x*30.0f, 210.0f);
                earthTiles.add(earthAnim);
            }
        }

        // And grab the "Start" button
        final TextureAtlas menuUI = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        // The region depends on the first connected controller, or on null if none is connected
        // when the screen is built. It is looked up only once, so a controller connected later
        // does not change this sprite.
        startButton = menuUI.createSprite(game.universalRemote.getButtonTextureRegionName(ControlContext.MENU,
                Controllers.getControllers().size > 0 ? Controllers.getControllers().first() : null, Ouya.BUTTON_O));
        startButton.setPosition(830.0f, 30.0f);

        // Configure music
        this.music = music;

        // Finish by saving stats
        game.stats.save();
    }

    /**
     * Uses the title music with no previous screen. After the main constructor runs, it sets the
     * three shared fonts to white.
     */
    public MainMenuScreen(MuzzleToMuzzle game) {
        this(null, game, "sound/music/TitleScreen.ogg");
        game.muzzleFont.setColor(Color.WHITE);
        game.muzzleFontSmall.setColor(Color.WHITE);
        game.font.setColor(Color.WHITE);
    }

    /**
     * Same as the one-argument form, but passes previousScreen to the superclass. The fonts are
     * set to white here too.
     */
    public MainMenuScreen(Screen previousScreen, MuzzleToMuzzle game) {
        this(previousScreen, game, "sound/music/TitleScreen.ogg");
        game.muzzleFont.setColor(Color.WHITE);
        game.muzzleFontSmall.setColor(Color.WHITE);
        game.font.setColor(Color.WHITE);
    }

    public MenuCombinedListener getListener() {
        return listener;
    }

    @Override
    public void show() {
        // Both input sources are reset before the listener is registered, so a listener left by an
        // earlier screen stops receiving controller events. One listener then handles both
        // keyboard and controller input.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);
        Controllers.addListener(listener);
        Gdx.input.setInputProcessor(listener);

        // Change music
        game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
    }

    /**
     * Every overlay method follows the same pattern: build the dialog at (480, 270), store it in
     * the dialog field, and open it. Both confirm and cancel set the listener's parent menu to
     * this.menu, read at that moment, which hands input back from the dialog to the menu.
     */
    protected void openControlsOverlay(Controller controller) {
        dialog = new ControlsDialog(game, listener, controller, 0, this) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    protected void openCreditsOverlay(Controller controller) {
        dialog = new CreditsDialog(game, listener, controller, this) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    /**
     * Unlike the other overlays, the DonateDialog is not given this screen.
     */
    public void openDonateOverlay(Controller controller) {
        dialog = new DonateDialog(game, listener, controller) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    public void openControllerConfigOverlay(Controller controller) {
        dialog = new ControllerConfigDialog(game, listener, controller, this) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    public void openStatsOverlay(Controller controller) {
        dialog = new StatsDialog(game, listener, controller, this) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    public void openProfilesOverlay(Controller controller) {
        dialog = new ProfilesDialog(game, listener, controller, this) {
            @Override
            public void confirm() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }

            @Override
            public void cancel() {
                MainMenuScreen.this.listener.setParentMenu(MainMenuScreen.this.menu);
            }
        };
        dialog.setPosition(480.0f, 270.0f);
        dialog.open();
    }

    /**
     * Redraws the whole screen in a fixed order. Background, characters, tiles, title, options and
     * start hint are drawn inside one batch; the dialog and chest animation come after the batch
     * ends. delta is not used, so all timing here is counted in frames.
     */
    @Override
    public void render(float delta) {
        // Clear the screen
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Draw the background
        game.batch.setProjectionMatrix(game.camera.combined);
        game.batch.begin();

        background.draw(game.batch, 1.0f);

        // Alternate between the aiming and resting poses
        char2.render();
        // The post-increment compares the old value. Old values 0..180 (181 frames) draw the
        // resting pair, and old values 181..360 (180 frames) draw the aiming pair. At old value
        // 360 the counter becomes 361 and resets to 0.
        if(poseCounter++ > 180) {
            char1Right.render();
            char3.render();
            if(poseCounter > 360) {
                poseCounter = 0;
            }
        } else {
            char1DownRight.render();
            char3Rest.render();
        }

        // Allows the Lizard to bounce
        char4.render();
        // Counter values 1..60 raise the Lizard 0.1 per frame and 61..120 lower it. At 121 the
        // counter resets without moving.
        char4Counter++;
        // Each half of the cycle moves 60 * 0.1 = 6 units, so the Lizard comes back to its
        // starting height.
        if(char4Counter <= 60) {
            char4.setPosition(char4.getX(), char4.getY() + 0.1f);
        } else if(char4Counter <= 120) {
            char4.setPosition(char4.getX(), char4.getY() - 0.1f);
        } else {
            char4Counter = 0;
        }

        // Draw the background tiles
        for(int c = 0; c < waterTiles.length; c++) {
            // Tiles are drawn after the characters, so they cover any character sprite they
            // overlap.
            waterTiles[c].render();
        }
        for(int c = 0; c < earthTiles.size; c++) {
            earthTiles.get(c).render();
        }

        // Draw the menu text
        final String headerText = "MUZZLE TO MUZZLE";
        // A new layout is built every frame to measure the title. The x value centres the text on
        // 480, and the y value lowers it from 540 by 0.8 of its height.
        final GlyphLayout headerLayout = new GlyphLayout(game.muzzleFont, headerText);
        game.muzzleFont.draw(game.batch, headerText,
                480.0f - headerLayout.width / 2f, 540.0f - headerLayout.height * 0.8f);

        // Draw the menu options
        final String[] options = menu.getOptions();
        final int selected = menu.getSelectedOption();
        final float leftAdjust;
        // The settings menu's list starts with "Back" and is shifted further left. Its x is 48 -
        // 40 = 8 instead of 48 - 15 = 33.
        if(options[0].equals("Back")) {
            leftAdjust = -40.0f;
        } else {
            leftAdjust = -15.0f;
        }
        for(int c = 0; c < options.length; c++) {
            // Entries are spaced 30 units apart, going down from y 325. The selected entry is
            // orange. The colour is reset to white after each draw, so menuFont stays white for
            // later text such as the Select label.
            if(c == selected) {
                menuFont.setColor(Color.ORANGE);
            } else {
                menuFont.setColor(Color.WHITE);
            }
            menuFont.draw(game.batch, options[c], 48 + leftAdjust, 325.0f - c * 30);
            menuFont.setColor(Color.WHITE);
        }

        // Draw the start button
        startButton.draw(game.batch, dialog != null && dialog.isOpen() ? 0.4f : 1.0f);
        menuFont.draw(game.batch, "Select",
                startButton.getX() + startButton.getWidth() + 10.0f, 51.0f);

        // The batch is ended before the dialog renders, so the dialog is drawn with this batch
        // closed.
        game.batch.end();

        // Allow dialogs to handle themselves
        if(dialog != null) {
            dialog.render();
        }

        // And finally open the chest if needed
        renderChestAnimation();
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

    }

    /**
     * Only changes what render draws and what dialogs return to. The listener keeps its own parent
     * menu, so callers must also call setParentMenu, as SettingsGameMenu.back does.
     */
    public void setMenu(GameMenu menu) {
        this.menu = menu;
    }
}
