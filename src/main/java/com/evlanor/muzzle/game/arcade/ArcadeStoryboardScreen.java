/*
 * Shows a character's intro or ending story as a sequence of captions and centred pictures. Next
 * and skip prompts run along the bottom, and the final score appears when an ending is shown. The
 * screen owns two independent positions, one into the texts and one into the pictures.
 * ArcadeStoryboardGameMenu advances them through incrementStory and reads isEnding and getPlayer
 * to decide where to go next. show installs the screen's listener as the only controller listener
 * and input processor, so presses reach the menu only after show has run.
 */
package com.evlanor.muzzle.game.arcade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

public class ArcadeStoryboardScreen extends MuzzleScreen {
    /**
     * The text and picture indices advance together but stop separately, so the two arrays may
     * have different lengths.
     */
    private int currentText = 0;
    private int currentTexture = 0;

    private final ArcadeStoryboardGameMenu menu;
    private final MenuCombinedListener listener;
    private final String music;
    private final String[] storyTexts;
    private final Texture[] storyTextures;
    private final Animator nextButton;
    private final Animator skipButton;
    private final boolean ending;
    private final int finalScore;
    private final Player player;

    /**
     * When ending is true, the character's ending arrays are used instead of the intro ones, and
     * finalScore is drawn only in that case. Every card must already be loaded in the asset
     * manager, because get does not load on demand.
     */
    public ArcadeStoryboardScreen(MuzzleToMuzzle game, MuzzleScreen previousScreen, Player player, int finalScore, boolean ending) {
        super(game, previousScreen);

        this.player = player;
        this.finalScore = finalScore;
        this.ending = ending;
        menu = new ArcadeStoryboardGameMenu(game, this);
        listener = new MenuCombinedListener(game, menu, true);
        music = "sound/music/game/10.ogg";

        String[] storyTexts;
        String[] storyCards;

        if (ending) {
            storyTexts = player.getCharacter().endingTexts;
            storyCards = player.getCharacter().endingCards;
        } else {
            storyTexts = player.getCharacter().introTexts;
            storyCards = player.getCharacter().introCards;
        }

        this.storyTexts = storyTexts;
        this.storyTextures = new Texture[storyCards.length];

        for (int c = 0; c < storyCards.length; c++) {
            this.storyTextures[c] = game.assetManager.get(storyCards[c], Texture.class);
        }

        TextureAtlas menuAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
        // Button icons are looked up for the player's own controller, so the prompts match that
        // device.
        nextButton = new Animator(game.batch, menuAtlas, game.universalRemote
                .getButtonTextureRegionName(ControlContext.PLAY, player.getController(), 96));
        skipButton = new Animator(game.batch, menuAtlas, game.universalRemote
                .getButtonTextureRegionName(ControlContext.PLAY, player.getController(), 82));
    }

    public boolean isEnding() {
        return ending;
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Advances each index that has a further entry and returns true only when neither index moved.
     * With three texts and two cards, the first call gives text 1 and card 1 and returns false.
     * The second call gives text 2 with card 1 and returns false. The third call moves nothing and
     * returns true.
     */
    public boolean incrementStory() {
        boolean finished = true;

        if (currentText + 1 < storyTexts.length) {
            currentText++;
            finished = false;
        }

        if (currentTexture + 1 < storyTextures.length) {
            currentTexture++;
            finished = false;
        }

        return finished;
    }

    @Override
    public void show() {
        // Clearing first stops listeners left by the previous screen from also reacting to
        // presses.
        Controllers.clearListeners();
        Gdx.input.setInputProcessor(null);

        Controllers.addListener(listener);
        Gdx.input.setInputProcessor(listener);

        game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
    }

    @Override
    public void render(float delta) {
        if (isVisible()) {
            Gdx.gl.glClearColor(0, 0, 0, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            game.batch.begin();

            // Empty arrays are skipped here, so a story with no text or no cards still renders.
            if (storyTexts.length > 0) {
                String currentStoryText = storyTexts[currentText];
                GlyphLayout hudTextLayout = new GlyphLayout(menuFont, currentStoryText);
                // Captions are centred on x=480 using the measured glyph width, with the baseline
                // at y=81.
                menuFont.draw(game.batch, currentStoryText, 480f - hudTextLayout.width / 2, 81);
            }

            if (storyTextures.length > 0) {
                Texture currentTexture = storyTextures[this.currentTexture];
                // Width and height are halved in integer arithmetic: a card 301 pixels wide gives
                // 150 and is drawn at x=330.
                game.batch.draw(currentTexture, 480f - currentTexture.getWidth() / 2,
                        270f - currentTexture.getHeight() / 2);
            }

            if (isEnding()) {
                String text = "Final score:" + finalScore;
                GlyphLayout layout = new GlyphLayout(menuFont, text);
                // The score is right-aligned 30 pixels in from x=960.
                menuFont.draw(game.batch, text, 960f - layout.width - 30, 513);
            }

            nextButton.setPosition(380, nextButton.getHeight() / 2);
            skipButton.setPosition(530, skipButton.getHeight() / 2);

            String nextText = "Next";

            // The label changes to Begin only when both indices sit on their last entries, which
            // is when the next select leaves the storyboard.
            if (currentText == storyTexts.length - 1 && currentTexture == storyTextures.length - 1) {
                nextText = "Begin";
            }

            // Each label sits 10 pixels to the right of its icon, raised to three quarters of the
            // icon's height.
            menuFontLight.draw(game.batch, nextText,
                    nextButton.getX() + nextButton.getWidth() + 10,
                    nextButton.getY() + nextButton.getHeight() * .75f);
            menuFontLight.draw(game.batch, "Skip",
                    skipButton.getX() + skipButton.getWidth() + 10,
                    skipButton.getY() + skipButton.getHeight() * .75f);

            nextButton.render();
            skipButton.render();

            game.batch.end();
        }

        // Runs every frame, whether or not the screen is visible.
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
}
