/*
 * Plays the animated title intro before the main menu. Construction builds the whole scene once
 * from assets that must already be loaded in game.assetManager, then each render call adds delta
 * to elapsedTime and draws the scene inside one batch begin/end. The inner IntroScene reads that
 * shared clock, so its timed events are measured from the first rendered frame: the wolf punches
 * at 2 s, the crowd aims at 2.75 s, the camera rises from 3 to 7.5 s and a blinking PRESS prompt
 * appears from 8.5 s. Input goes through a MenuCombinedListener over IntroGameMenu, which moves on
 * to the main menu.
 */
package com.evlanor.muzzle.menu.main.intro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.controllers.mappings.Ouya;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.PlayerAnimation;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;

import java.util.Random;

public class IntroScreen implements Screen {

    /**
     * Seconds since the first render; it only grows, so each threshold in IntroScene is crossed
     * once.
     */
    private float elapsedTime = 0;

    /**
     * Timer for the prompt blink, counted from the first render like elapsedTime but reset to 0
     * whenever it reaches 1.5 after the scene has finished.
     */
    private float blinkTime = 0;

    //The base game object
    private final MuzzleToMuzzle game;

    /**
     * Given this screen so that select or exit can dispose it after switching away.
     */
    private final IntroGameMenu menu;

    private final MenuCombinedListener listener;

    private final IntroScene introScene;

    /**
     * Button image for starting, looked up once at construction for whichever controller was first
     * connected at that moment.
     */
    private final Sprite startButton;

    /**
     * Inner class so it can read the outer game and elapsedTime. It must be built after game is
     * assigned.
     */
    class IntroScene {
        /**
         * Each cloud contributes three tiles; they are drawn first and drift once elapsedTime
         * reaches 4 s.
         */
        Array<Animator> clouds;

        /**
         * Ground, crates, facade and crane tiles in the order they were added, which is also their
         * draw order, so later tiles cover earlier ones.
         */
        Array<Animator> building;

        Array<Animator> crowd;

        Animator monkey;

        Animator wolf;

        /**
         * Separate animator, set not to loop, that replaces wolf from 2 s on so the jab starts
         * from its own first frame.
         */
        Animator wolfPunch;

        Sprite titleSprite;

        /**
         * One-shot flags: hitPlayed limits the hit sound to a single play, clickPlayed stops the
         * crowd being re-animated every frame after 2.75 s.
         */
        boolean hitPlayed;

        boolean clickPlayed;

        Texture background;

        Sound hitSound;

        Sound clickSound;

        IntroScene() {
            hitPlayed = false;
            clickPlayed = false;

            clouds = new Array<>();
            building = new Array<>();
            crowd = new Array<>();
            background = game.assetManager.get("textures/menus/Intro.png", Texture.class);

            // Call order sets layering inside building: ground first, then the crane over it. Ten
            // clouds give 30 cloud tiles and three crowd rows give 30 spectators.
            AddBuilding();
            AddCrane();
            AddCloud(0,0);
            AddCloud(120,-60);
            AddCloud(60,-150);
            AddCloud(240,-210);
            AddCloud(90,-180);
            AddCloud(750,0);
            AddCloud(630,-90);
            AddCloud(660,-150);
            AddCloud(810,-210);
            AddCloud(600,-180);
            AddCrowd(-70,-10);
            AddCrowd(-40,-60);
            AddCrowd(-60,-120);
            AddFighters();

            hitSound = game.assetManager.get("sound/HitHurt.ogg", Sound.class);
            clickSound = game.assetManager.get("sound/GunCock.ogg", Sound.class);
        }

        /**
         * Both fighters are placed around x = 480, the middle of the 960-wide layout the mirrored
         * tiles use. With a sprite width w, the monkey sits at 470 - 2w facing right and the wolf
         * at 490 + w facing left, each raised by one sprite height; wolfPunch starts exactly where
         * the wolf stands.
         */
        private void AddFighters() {
            TextureAtlas monkeyAtlas = game.assetManager.get("atlases/Monkey.pack", TextureAtlas.class);
            TextureAtlas wolfAtlas = game.assetManager.get("atlases/Wolf.pack", TextureAtlas.class);

            monkey = new Animator(game.batch, monkeyAtlas, PlayerAnimation.IDLE_RIGHT.getRegionName());
            monkey.setPosition(480 - monkey.getWidth() * 2 - 10, monkey.getHeight());
            monkey.setFPS(10);

            wolf = new Animator(game.batch, wolfAtlas, PlayerAnimation.IDLE_LEFT.getRegionName());
            wolf.setPosition(480 + wolf.getWidth() + 10, wolf.getHeight());
            wolf.setFPS(10);

            wolfPunch = new Animator(game.batch, wolfAtlas, PlayerAnimation.JAB_LEFT.getRegionName());
            wolfPunch.setPosition(480 + wolf.getWidth() + 10, wolf.getHeight());
            wolfPunch.setLooping(false);
        }

        /**
         * A cloud is a left, middle and right tile 30 apart at y = 870 + yOffset; AddCloud(120,
         * -60), for example, puts them at x = 180, 210 and 240, y = 810.
         */
        private void AddCloud(float xOffset, float yOffset) {
            TextureAtlas ta = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
            Animator tile = new Animator(game.batch, ta, TileAnimation.CLOUD_LEFT.getRegionName());
            tile.setPosition(60 + xOffset, 870 + yOffset);
            clouds.add(tile);

            tile = new Animator(game.batch, ta, TileAnimation.CLOUD_MIDDLE_HORZ.getRegionName());
            tile.setPosition(90 + xOffset, 870 + yOffset);
            clouds.add(tile);

            tile = new Animator(game.batch, ta, TileAnimation.CLOUD_RIGHT.getRegionName());
            tile.setPosition(120 + xOffset, 870 + yOffset);
            clouds.add(tile);
        }

        /**
         * Builds one row of ten spectators, each from one of four atlases picked at random, using
         * a fresh Random on every call.
         */
        private void AddCrowd(float offsetX, float offsetY) {
            TextureAtlas[] atlas = new TextureAtlas[]{
                    game.assetManager.get("atlases/Pig.pack", TextureAtlas.class),
                    game.assetManager.get("atlases/Wolf.pack", TextureAtlas.class),
                    game.assetManager.get("atlases/Monkey.pack", TextureAtlas.class),
                    game.assetManager.get("atlases/Lizard.pack", TextureAtlas.class)
            };
            String anim = "";

            Random rand = new Random();
            for (int i = 0; i < 10; i++) {
                TextureAtlas ta = atlas[rand.nextInt(4)];

                // The first five face right and the last five face left, so each row looks inward.
                if (i > 4)
                    anim = PlayerAnimation.IDLE_LEFT.getRegionName();
                else
                    anim = PlayerAnimation.IDLE_RIGHT.getRegionName();

                Animator guy = new Animator(game.batch, ta, anim);

                // nextInt(10) + 4 gives a frame rate from 4 to 13.
                guy.setFPS(rand.nextInt(10) + 4);
                // x steps by 2.5 sprite widths per place plus 0 to 4 of jitter. The (4 - i) * (4 -
                // i) * 2 term bends the row: it is 0 at i = 4, 32 at i = 0 and 50 at i = 9, so
                // both ends sit lower than the middle.
                guy.setPosition(guy.getWidth() * 2.5f * (i + 1) + offsetX + rand.nextInt(5), guy.getHeight() * 4 + offsetY - (4f - i) * (4 - i) * 2f + rand.nextInt(5));
                crowd.add(guy);
            }
        }

        /**
         * Two vertical metal columns, at x = 30 and x = 900, run from y = 300 to 660.
         */
        private void AddCrane() {
            TextureAtlas ta = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);

            for (int y = 1; y < 14; y++) {
                Animator tile = new Animator(game.batch, ta, TileAnimation.METAL_VT.getRegionName());
                tile.setPosition(30, y * 30 + 270);
                building.add(tile);

                tile = new Animator(game.batch, ta, TileAnimation.METAL_VT.getRegionName());
                tile.setPosition(900, y * 30 + 270);
                building.add(tile);
            }

            int x = 2;
            // Girders at y = 630; the left arm covers x = 60 to 210, and 960 - (x + 1) * 30
            // mirrors each tile about x = 480, so x = 2 also gives 870 and x = 7 gives 720.
            for (; x < 8; x++) {
                Animator tile = new Animator(game.batch, ta, TileAnimation.GIRDER.getRegionName());
                tile.setPosition(x * 30, 630);
                building.add(tile);

                tile = new Animator(game.batch, ta, TileAnimation.GIRDER.getRegionName());
                tile.setPosition(960 - (x + 1) * 30, 630);
                building.add(tile);
            }

            for (x = 0; x < 3; x++) {
                // Skipping x = 1 leaves hazard tiles at x = 0 and 60 and their mirrors at 930 and
                // 870, with a gap between each pair.
                if (x == 1) continue;

                Animator tile = new Animator(game.batch, ta, TileAnimation.HAZMET.getRegionName());
                tile.setPosition(x * 30, 300);
                building.add(tile);

                tile = new Animator(game.batch, ta, TileAnimation.HAZMET.getRegionName());
                tile.setPosition(960 - (x + 1) * 30, 300);
                building.add(tile);
            }
        }

        /**
         * Fills a 32 by 12 grid of 30-pixel tiles covering 960 by 360, then adds crates, the tower
         * facade and the title sprite.
         */
        private void AddBuilding() {
            TextureAtlas ta = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);

            String tileName;

            for (int x = 0; x < 32; x++) {
                for (int y = 0; y < 12; y++) {
                    // Rows 0 and 1 and columns 9 to 22 are plain stone; the moss patches fill
                    // columns 0 to 8 and 23 to 31 from row 2 up, with edge tiles on their borders.
                    if(y > 1) {
                        if(!(x < 9 || x > 22)) {
                            tileName = TileAnimation.STONE_CENTER.getRegionName();
                        } else if(y == 2) {
                            // The two bottom inner corners of the moss get a stone tile added
                            // first, so a stone tile lies under each corner tile.
                            if(x == 8) {
                                tileName = TileAnimation.STONE_MOSS_BOTTOM_RIGHT.getRegionName();

                                //draw another tile underneath
                                Animator tile = new Animator(game.batch, ta, TileAnimation.STONE_CENTER.getRegionName());
                                tile.setPosition(x * 30, y * 30);
                                building.add(tile);
                            } else if(x == 23) {
                                tileName = TileAnimation.STONE_MOSS_BOTTOM_LEFT.getRegionName();

                                //draw another tile underneath
                                Animator tile = new Animator(game.batch, ta, TileAnimation.STONE_CENTER.getRegionName());
                                tile.setPosition(x * 30, y * 30);
                                building.add(tile);
                            } else {
                                tileName = TileAnimation.STONE_MOSS_BOTTOM_EDGE.getRegionName();
                            }
                        } else if(y == 11) {
                            tileName = TileAnimation.STONE_MOSS_TOP_EDGE.getRegionName();
                        } else if(x == 8) {
                            tileName = TileAnimation.STONE_MOSS_RIGHT_EDGE.getRegionName();
                        } else if (x == 23) {
                            tileName = TileAnimation.STONE_MOSS_LEFT_EDGE.getRegionName();
                        } else {
                            tileName = TileAnimation.STONE_MOSS_CENTER.getRegionName();
                        }
                    } else {
                        tileName = TileAnimation.STONE_CENTER.getRegionName();
                    }

                    Animator tile = new Animator(game.batch, ta, tileName);
                    tile.setPosition(x * 30, y * 30);
                    building.add(tile);
                }
            }

            // Two stacks of crates: i = 0 and 1 sit at x = 210 and 240, and i = 2 lands at 240, y
            // = 300, on top of i = 1; likewise i = 3 and 4 sit at 690 and 720, with i = 5 moved to
            // 690, y = 300.
            for (int i = 0; i < 6; i++) {
                float xPos;

                if (i < 3)
                    xPos = 210 + i * 30;
                else
                    xPos = 600 + i * 30;

                if (i == 2) {
                    xPos -= 30;
                } else if (i == 5) {
                    xPos -= 60;
                }

                float yPos = 270 + ((i == 2 || i == 5) ? 30 : 0);

                Animator tile = new Animator(game.batch, ta, TileAnimation.CRATE.getRegionName());
                tile.setPosition(xPos, yPos);
                building.add(tile);
            }

            // The facade is 14 columns from x = 270 to 660 and 22 rows from y = 270; the top row
            // at y = 900 is slate and the rest are windows.
            for (int x = 0; x < 14; x++) {
                for (int y = 0; y < 22; y++) {
                    Animator tile = new Animator(game.batch, ta, y == 21 ? TileAnimation.SLATE.getRegionName() : TileAnimation.WINDOW.getRegionName());
                    tile.setPosition(270 + x * 30, 270 + y * 30);
                    building.add(tile);
                }

                Animator shade = new Animator(game.batch, ta, TileAnimation.WARP_UP.getRegionName());
                shade.setPosition(270 + x * 30, 240);
                building.add(shade);

                // Columns 6 and 7, at x = 450 and 480, get two metal tiles over their lowest
                // windows, straddling the centre line.
                if (x == 6 || x == 7) {
                    Animator tile = new Animator(game.batch, ta, TileAnimation.METAL_VT.getRegionName());
                    tile.setPosition(270 + x * 30, 270);
                    building.add(tile);

                    tile = new Animator(game.batch, ta, TileAnimation.METAL_VT.getRegionName());
                    tile.setPosition(270 + x * 30, 300);
                    building.add(tile);
                }
            }

            Texture tex = game.assetManager.get("textures/muzzleSFFont.png", Texture.class);

            titleSprite = new Sprite(tex);
            // Centred on x = 480 with its top edge at y = 810.
            titleSprite.setPosition(480 - titleSprite.getWidth() / 2, 810 - titleSprite.getHeight());
        }

        /**
         * Stays true once reached, since elapsedTime never decreases.
         */
        boolean hasFinished() { return elapsedTime >= 8.5f; }

        void render() {
            // Drawn at y = 360, just above the 12 ground rows.
            game.batch.draw(background, 0, 360);

            for (Animator tile : clouds) {
                tile.render(0.75f);

                // Movement is 0.1 per frame, not scaled by delta; a tile reaching x = -90 jumps to
                // 960 on the right.
                if (elapsedTime >= 4f) {
                    tile.setPosition(tile.getX() - 0.1f, tile.getY());

                    if (tile.getX() <= -90) {
                        tile.setPosition(960, tile.getY());
                    }
                }
            }

            for (Animator tile : building) {
                tile.render();
            }

            for (Animator guy : crowd) {
                // On the first frame at or after 2.75 s every spectator's animation name has Idle
                // replaced by Aim; clickPlayed is set only after the loop, so all of them change
                // in that one frame and none again.
                if (!clickPlayed && elapsedTime >= 2.75f) {
                    String newAnim = guy.getName().replace("Idle", "Aim");

                    guy.setNewAnimation(newAnim, 1);
                }

                guy.render();
            }

            if (elapsedTime >= 2.75f)
                clickPlayed = true;

            monkey.render(4, 4);
            // Up to 2 s the idle wolf is drawn; afterwards the punch animator replaces it.
            if (elapsedTime <= 2f) {
                wolf.render(4, 4);
            } else {
                wolfPunch.render(4, 4);

                if (elapsedTime <= 2.5f) {
                    // Until 2.5 s the punch slides 1 unit left per frame, and the hit sound plays
                    // on the first frame at or after 2.3 s.
                    wolfPunch.setPosition(wolfPunch.getX() - 1, wolfPunch.getY());

                    if (elapsedTime >= 2.3f && !hitPlayed) {
                        hitSound.play(game.settings.SFX_VOLUME);
                        hitPlayed = true;
                    }
                }

                // From 2.6 to 2.9 s, each frame has a 40% chance of a cock sound. Volume is 0 to
                // the effects volume, pitch is at least 0.5 and pan is 0 to 1.
                if (elapsedTime >= 2.6f && elapsedTime <= 2.9f) {
                    Random r = new Random();

                    if (r.nextFloat() > 0.6f)
                        clickSound.play(Math.min(1f, r.nextFloat() * 10) * game.settings.SFX_VOLUME, Math.max(0.5f, r.nextFloat()), r.nextFloat());
                }

                // The name check makes the corpse switch and its 10-unit right and down offset
                // happen once, not on every frame.
                if (!monkey.getName().equals(PlayerAnimation.CORPSE_RIGHT.getRegionName())) {
                    monkey.setNewAnimation(PlayerAnimation.CORPSE_RIGHT.getRegionName(), 0);
                    monkey.setPosition(monkey.getX() + 10, monkey.getY() - 10);
                }
            }

            if (elapsedTime >= 3f && elapsedTime <= 7.5f) {
                // The shared game camera is moved 1.5 units per frame, and this screen never moves
                // it back.
                game.camera.translate(0, 1.5f);
            }

            // Drawn last so the title sits above the whole scene.
            titleSprite.draw(game.batch);
        }
    }

    //Constructor for our screen
    public IntroScreen(MuzzleToMuzzle game) {
        //Set our game to draw on
        this.game = game;

        menu = new IntroGameMenu(game, this);
        listener = new MenuCombinedListener(game, menu, true);

        introScene = new IntroScene();

        // getController returns null when no controller is connected, and that null is what the
        // remote receives here.
        startButton = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class).
                createSprite(game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, getController(), Ouya.BUTTON_O));
        startButton.setPosition(480 + startButton.getWidth() * 2f + 25, 435f - startButton.getHeight() / 2f);
        startButton.setScale(2f, 2f);
    }

    private Controller getController() {
        if (Controllers.getControllers().size > 0)
            return Controllers.getControllers().first();

        return null;
    }

    //Called when our screen is set
    @Override
    public void show() {
        // Listeners and the input processor are cleared first so that only this screen's listener,
        // which takes both controller and other input, is left.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);

        //add listeners for controller input
        Controllers.addListener(listener);
        Gdx.input.setInputProcessor(listener);

        String music = "sound/music/IntroScreen.ogg";
        game.getMusicChanger().changeMusic(music,true, game.settings.getMusicVolume());
    }

    //The main render method
    @Override
    public void render(float delta) {
        // Accumulated before drawing, so the scene sees this frame's time.
        elapsedTime += delta;

        //Sets our desired color for the screen
        Gdx.gl.glClearColor(0.5f, 0.7f, 0.9f, 1.0f);
        //Clear our current displayed color, updating it with the new color
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        //Update our camera
        game.camera.update();

        //Tell our sprite batch to begin batching
        game.batch.setProjectionMatrix(game.camera.combined);
        game.batch.begin();

        introScene.render();

        // By the time the scene finishes at 8.5 s blinkTime is also about 8.5, so the first
        // finished frame resets it to 0; after that the prompt shows while it is below 1 and hides
        // until 1.5, a 1.5-second cycle.
        blinkTime += delta;

        if (introScene.hasFinished()) {
            if (blinkTime < 1) {
                // The trailing spaces leave room for the button sprite drawn after the text, and
                // dividing by 1.9 instead of 2 shifts the text slightly left of centre.
                String msg = "PRESS     ";
                GlyphLayout layout = new GlyphLayout(game.muzzleFontSmall, msg);
                game.muzzleFontSmall.draw(game.batch, msg, 480 - layout.width / 1.9f, 452f);

                startButton.draw(game.batch);
            } else if (blinkTime >= 1.5f) {
                blinkTime = 0;
            }
        }

        game.batch.end();
    }

    //Called when the screen size changes
    @Override
    public void resize(int width, int height) {}

    //Called when our program is put on pause
    @Override
    public void pause() {}

    //Called when our game was paused and is now resuming
    @Override
    public void resume() {}

    //Called when this screen was hidden to make way for another
    @Override
    public void hide() {}

    //Called when this screen is destroyed.
    @Override
    public void dispose() {}
}
