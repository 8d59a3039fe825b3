package com.evlanor.muzzle.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.MuzzleToMuzzle;

/**
 * The Screen that will be used for screens that will focus on some element of the game -- usually some sort
 * of menu -- rather than the ingame simulation.
 */
public abstract class MuzzleScreen implements Screen{

	public final MuzzleToMuzzle game;
	public final BitmapFont menuFont, menuFontLight;
	private final Texture chestTexture;
	private Screen previousScreen;
	private TextureRegion replayBackground;
	
	/** if the screen has/will open on top of a previous screen */
	private boolean hasPrevious = false;
	/** Current frame of the chest animation of this screen.
	 * Up to 27 the chest halves close over the previous screen, when = 27 both halves meet,
	 * and from 55 on the opening animation has finished. */
	private int openingFrame = 0;
	
	private boolean replayOpeningAnimation = false;
	
	/** 
	 * New MuzzleScreen with no previous screen.
	 * @param game game that the screen belongs to
	 */
	public MuzzleScreen(MuzzleToMuzzle game) {
		this.game = game;
		
		chestTexture = game.assetManager.get("textures/menus/CharacterSelect.png", Texture.class);
		menuFont = new BitmapFont(Gdx.files.internal("fonts/MuzzleStandard.fnt"), false);
		menuFontLight = new BitmapFont(Gdx.files.internal("fonts/MuzzleStandardLight.fnt"), false);
	}
	
	/**
	 * New MuzzleScreen which appears in a "chest opening" animation over a previous screen.
	 * 
	 * @param game game that the screen belongs to
	 * @param previousScreen the Screen underneath which the Screen will appear
	 */
	public MuzzleScreen(MuzzleToMuzzle game, Screen previousScreen) {
		this(game);
		this.previousScreen = previousScreen;
		// With no previous screen the chest animation never runs, openingFrame stays 0, and
		// isVisible and hasOpened stay false.
		hasPrevious = previousScreen != null;
	}
	
	/**
	 * @return The current frame of the opening animation that this MuzzleSceen is on
	 */
	public int getOpeningFrame() { return openingFrame; }
	
	/**
	 * @return True once the chest has closed over the previous screen, and false before that
	 */
	public boolean isVisible() {
		return openingFrame >= 27;
	}
	
	/**
	 * @return True if the opening animation has finished, and false otherwise
	 */
	public boolean hasOpened() {
		return openingFrame >= 55;
	}
	
	public void replayOpeningAnimation(TextureRegion backgroundScreenshot) {
		// This only animates if the screen was built with a previous screen, since
		// renderChestAnimation checks hasPrevious.
		openingFrame = 0;
		replayOpeningAnimation = true;
		this.replayBackground = backgroundScreenshot;
	}
	
	
	/**
	 * Render the chest animation, if necessary. While the opening frame is below 27 the chest
	 * closes over the previous screen, then it opens again until frame 55.
	 */
	public void renderChestAnimation() {
		
		if (hasPrevious) {
			if (openingFrame < 55) {
				
				Sprite chestSpriteTop = new Sprite(chestTexture);
				chestSpriteTop.setColor(Color.LIGHT_GRAY);
				Sprite chestSpriteBottom = new Sprite(chestTexture);
				//Flip bottom part of chest over
				chestSpriteBottom.flip(false, true);
				chestSpriteBottom.setColor(Color.LIGHT_GRAY);
				if (openingFrame < 27) {
					// Each frame moves the halves 10 px: the top starts at 540 and is at 280 on
					// frame 26.
					chestSpriteTop.setPosition(0, 540 - openingFrame * 10); 
					chestSpriteBottom.setPosition(0, -540 + openingFrame * 10);
				}
				else {
					// Equal to 270 + (openingFrame - 27) * 10: frame 27 gives 270 and frame 54
					// gives 540 again.
					chestSpriteTop.setPosition(0, 270 - (27 - openingFrame) * 10); 
					chestSpriteBottom.setPosition(0, -270 +  (27 - openingFrame) * 10);
				}
				
				//render the previous screen (or its replay background) behind the closing chest
				if (openingFrame < 27) {
					if (replayOpeningAnimation) {
						game.batch.begin();
						game.batch.draw(replayBackground, 0, 0);
						game.batch.end();
					}
					else {
						previousScreen.render(Gdx.graphics.getDeltaTime());
					}
				}
				else if (openingFrame == 28) {
					disposePrevious();
				}
				
				game.batch.begin();
				chestSpriteTop.draw(game.batch);
				chestSpriteBottom.draw(game.batch);
				game.batch.end();
					
				// One step per render call, so the 55-step animation runs at the frame rate rather
				// than by elapsed time.
				openingFrame++;
				
			}
		}
		
	}
	
	protected void disposePrevious() {
		if (replayOpeningAnimation) {
			// The screenshot's texture is freed here, so it must not be used elsewhere after
			// replayOpeningAnimation.
			replayBackground.getTexture().dispose();
			replayBackground = null;
		}
		else {
			previousScreen.dispose();
			previousScreen = null;
		}
	}
	
}
