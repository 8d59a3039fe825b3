/*
 * Draws the game-type menu on a 960 by 540 layout: a tiled background, the habitat preview and
 * name, four option rows with arrows and a cursor, the player previews and hints for the select
 * and back buttons. Input goes through a MenuCombinedListener that wraps a GameTypeGameMenu. That
 * menu edits the GameTypeCursor shared through the config, and render reads the cursor every
 * frame, so changes appear at once. show installs the listener as the only controller listener and
 * input processor and starts this screen's music. The menu reads playerCursor and music to hand
 * them on when going back.
 */
package com.evlanor.muzzle.menu.gametype;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.GameTypeFactory;
import com.evlanor.muzzle.menu.charselect.PlayerCursor;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

public class GameTypeScreen extends MuzzleScreen {
	/**
	 * The same scale positions the previews in prepareUI and sizes them in render, so the two stay
	 * in step only while both use this field.
	 */
	private final float playerPreviewScale = 4f;
	private final GameTypeConfig config;
	private final Player[] players;
	protected final PlayerCursor playerCursor;
	private final TextureRegion backgroundTile;
	private final TextureAtlas additionalUIAtlas;
	private final Animator[] playerPreviews;
	private final TextureRegion habitatPreview;
	private FrameBuffer blankPreviewBuffer;
	private final GameTypeCursor cursor;
	private final GameTypeGameMenu menu;
	private final MenuCombinedListener listener;
	private final Animator leftArrow;
	private final Animator rightArrow;
	private final Animator cursorLeft;
	private final Animator cursorRight;
	private final Animator selectButton;
	private final Animator cancelButton;
	protected final String music;

	public GameTypeScreen(final Screen previousScreen, final MuzzleToMuzzle game, final GameTypeConfig config,
			final String music, final PlayerCursor playerCursor) {
		super(game, previousScreen);
		this.config = config;
		this.players = config.getPlayers();
		this.playerCursor = playerCursor;
		this.backgroundTile = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class)
				.findRegion("tileSlatsHz");
		this.additionalUIAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
		this.playerPreviews = config.getPlayerPreviews();
		this.habitatPreview = config.getHabitatPreview();
		this.cursor = config.getCursor();
		this.menu = new GameTypeGameMenu(game, config, this);
		this.listener = new MenuCombinedListener(game, menu, true);
		this.leftArrow = new Animator(game.batch, additionalUIAtlas, "menuScrollLeft");
		this.rightArrow = new Animator(game.batch, additionalUIAtlas, "menuScrollRight");
		this.cursorLeft = new Animator(game.batch, additionalUIAtlas, "menuCursorLeft");
		this.cursorRight = new Animator(game.batch, additionalUIAtlas, "menuCursorRight");
		// The button icons are chosen once, for the controller the player cursor holds at
		// construction.
		this.selectButton = new Animator(game.batch, additionalUIAtlas, game.universalRemote.getButtonTextureRegionName(
				ControlContext.PLAY, playerCursor.getController(), Input.Keys.BUTTON_A));
		this.cancelButton = new Animator(game.batch, additionalUIAtlas, game.universalRemote.getButtonTextureRegionName(
				ControlContext.PLAY, playerCursor.getController(), Input.Keys.BUTTON_B));
		this.music = music;

		// The previews need a position before they can render, so layout runs before the first
		// frame.
		prepareUI();
	}

	private void prepareUI() {
		// player previews must have position set before they can render
		for (int c = 0; c < playerPreviews.length; c++) {
			if (playerPreviews[c] != null) {
				float xPos = (playerPreviews[c].getWidth() * playerPreviewScale) / 2;
				float yPos;
				// With more than two players, indexes 0 and 1 sit on the left and 2 and 3 on the
				// right. Even indexes sit at 540 minus 0.7 scaled heights and odd ones at 540
				// minus 1.7 scaled heights minus 10. For a scaled height of 80 that gives y 484
				// and y 394.
				if (players.length > 2) {
					if (c > 1) {
						xPos = 960f - (playerPreviews[c].getWidth() * playerPreviewScale);
					}
					yPos = 540f - (playerPreviews[c].getHeight() * playerPreviewScale)
							* (0.7f + c % 2) - (c % 2) * 10f;
				} else {
					// With two or fewer players, odd indexes move to the right edge and every
					// preview sits 1.5 scaled heights below the top.
					if (c % 2 != 0) {
						xPos = 960f - (playerPreviews[c].getWidth() * playerPreviewScale);
					}
					yPos = 540f - (playerPreviews[c].getHeight() * playerPreviewScale) * 1.5f;
				}
				playerPreviews[c].setPosition(xPos, yPos);
			}
		}

		selectButton.setPosition(70, 64);
		cancelButton.setPosition(70, 34);
	}

	public TextureRegion drawBlankArenaPreview(final int width, final int height) {
		// Returns an all-black region of the given size drawn through an off-screen buffer. The
		// region shares the buffer's colour texture, so it stays valid only until the next call
		// disposes that buffer.
		if (blankPreviewBuffer != null) {
			blankPreviewBuffer.dispose();
		}
		final FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA4444, width, height, false);
		blankPreviewBuffer = buffer;
		buffer.bind();
		buffer.begin();

		game.batch.begin();
		game.batch.setProjectionMatrix(game.camera.combined);
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		game.batch.end();

		buffer.end();
		FrameBuffer.unbind();

		return new TextureRegion(buffer.getColorBufferTexture());
	}

	public GameTypeConfig getConfiguration() {
		return config;
	}

	@Override
	public void show() {
		// The previous screen's listeners and input processor are cleared first, so only this
		// screen's listener receives events.
		Controllers.clearListeners();
		Gdx.input.setInputProcessor(null);
		Controllers.addListener(listener);
		Gdx.input.setInputProcessor(listener);

		game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
	}

	@Override
	public void render(final float delta) {
		// The batch is begun before the visibility check and ended after it, so begin and end stay
		// paired even on frames that draw nothing. The chest animation is drawn after the batch
		// ends.
		game.camera.update();
		game.batch.setProjectionMatrix(game.camera.combined);
		game.batch.begin();

		if (isVisible()) {
			Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			renderBackground();

			// Region sizes are ints and are divided as ints before the float subtraction. For a
			// 200 by 160 region: x = 480 - 100 = 380 and y = 270 - 8 = 262.
			game.batch.draw(habitatPreview, 480f - habitatPreview.getRegionWidth() / 2,
					270f - habitatPreview.getRegionHeight() / 20);

			final String habitat = config.getHabitat().getName();
			final GlyphLayout habitatLayout = new GlyphLayout(game.muzzleFont, habitat);
			game.muzzleFont.draw(game.batch, habitat, 480f - habitatLayout.width / 2,
					270f - habitatPreview.getRegionHeight() / 16 - 15);

			final String gameType = GameTypeFactory.Type.values()[cursor.getGameTypeSelected()].displayText;
			final GlyphLayout gameTypeLayout = new GlyphLayout(menuFont, gameType);
			final float menuX = 480f - gameTypeLayout.width / 2;
			// menuY sits below the habitat preview. For a region 160 high: 270 - 20 - 80 = 170.
			final float menuY = 270f - habitatPreview.getRegionHeight() / 8 - 80;
			final float cursorX = 320;

			// Arrow pairs are drawn for all four rows, 30 units apart. Row 0 is raised by 5 and
			// the other rows are lowered by 25, which keeps them clear of the description drawn at
			// menuY - 20. The selected row's arrows are tinted light gray; the others are drawn
			// with the 0.4 argument.
			for (int c = 0; c < 4; c++) {
				final float zeroModifier = c == 0 ? 5 : -25;
				final boolean selected = c == cursor.getRow() ? true : false;

				leftArrow.setPosition(cursorX - leftArrow.getWidth() - cursorLeft.getWidth() - 10,
						menuY - c * 30 + gameTypeLayout.height - leftArrow.getHeight() + zeroModifier);
				if (selected) {
					leftArrow.render(Color.LIGHT_GRAY);
				} else {
					leftArrow.render(0.4f);
				}

				// The right-hand column starts at cursorX * 2 = 640 plus the cursor width and 10,
				// mirroring the left arrow's gap.
				rightArrow.setPosition(cursorX * 2 + cursorRight.getWidth() + 10,
						menuY - c * 30 + gameTypeLayout.height - rightArrow.getHeight() + zeroModifier);
				if (selected) {
					rightArrow.render(Color.LIGHT_GRAY);
				} else {
					rightArrow.render(0.4f);
				}
			}

			// The cursor offsets are the arrow offsets plus 3 and use the same 30-unit row
			// spacing, so the cursor lines up with the selected row's arrows.
			final float zeroModifier = cursor.getRow() == 0 ? 8 : -22;
			final float menuYSelectionMod = cursor.getRow() * 30;

			cursorLeft.setPosition(cursorX - cursorLeft.getWidth(),
					menuY - menuYSelectionMod + zeroModifier + gameTypeLayout.height - cursorLeft.getHeight());
			cursorLeft.render(Color.LIGHT_GRAY);

			cursorRight.setPosition(cursorX * 2,
					menuY - menuYSelectionMod + zeroModifier + gameTypeLayout.height - cursorRight.getHeight());
			cursorRight.render(Color.LIGHT_GRAY);

			setRowFontColor(0);
			menuFont.draw(game.batch, gameType, menuX, 18 + menuY);
			final String gameDesc = GameTypeFactory.Type.values()[cursor.getGameTypeSelected()].description;
			final GlyphLayout gameDescLayout = new GlyphLayout(menuFontLight, gameDesc);
			menuFontLight.setColor(Color.GRAY);
			menuFontLight.draw(game.batch, gameDesc, 480f - gameDescLayout.width / 2, menuY - 20);

			setRowFontColor(1);
			// A limit of 0 is shown as "None".
			final String scoreLimit = "Game Score Limit: "
					+ (cursor.getScoreLimit() > 0 ? cursor.getScoreLimit() : "None");
			final GlyphLayout scoreLayout = new GlyphLayout(menuFont, scoreLimit);
			menuFont.draw(game.batch, scoreLimit, 480f - scoreLayout.width / 2, menuY - 30 - 12);

			setRowFontColor(2);
			final String roundsLimit = "Total Rounds Limit: "
					+ (cursor.getRoundsLimit() > 0 ? cursor.getRoundsLimit() : "None");
			final GlyphLayout roundsLayout = new GlyphLayout(menuFont, roundsLimit);
			menuFont.draw(game.batch, roundsLimit, 480f - roundsLayout.width / 2, menuY - 60 - 12);

			setRowFontColor(3);
			final String timeLimit = "Round Time Limit (s): "
					+ (cursor.getTimeLimit() > 0 ? cursor.getTimeLimit() : "None");
			final GlyphLayout timeLayout = new GlyphLayout(menuFont, timeLimit);
			menuFont.draw(game.batch, timeLimit, 480f - timeLayout.width / 2, menuY - 90 - 12);

			// setRowFontColor leaves the last row's colour on menuFont, and the "Select" and
			// "Back" labels below use the same font, so it is reset to white.
			menuFont.setColor(Color.WHITE);

			// render player previews
			for (int c = 0; c < playerPreviews.length; c++) {
				if (playerPreviews[c] != null) {
					playerPreviews[c].render(playerPreviewScale, playerPreviewScale);
				}
			}

			selectButton.render();
			cancelButton.render();
			menuFont.draw(game.batch, "Select", selectButton.getX() + selectButton.getWidth() + 10,
					selectButton.getY() + selectButton.getHeight());
			menuFont.draw(game.batch, "Back", cancelButton.getX() + cancelButton.getWidth() + 10,
					cancelButton.getY() + cancelButton.getHeight());
		}

		game.batch.end();

		renderChestAnimation();
	}

	/**
	 * The checks run in order, so the selected row shows orange even when it is fixed; other fixed
	 * rows are gray.
	 */
	private void setRowFontColor(final int currentRow) {
		if (cursor.getRow() == currentRow) {
			menuFont.setColor(Color.ORANGE);
		} else if (cursor.rowFixed(currentRow)) {
			menuFont.setColor(Color.GRAY);
		} else {
			menuFont.setColor(Color.WHITE);
		}
	}

	private void renderBackground() {
		final Sprite currentSprite = new Sprite(backgroundTile);
		final int scale = 3;
		currentSprite.setScale(scale, scale);

		// 32/3 and 18/3 give 11 columns and 7 rows. Each step is 30 × 3 = 90 units, and each tile
		// is drawn with its alpha modulated to 0.4.
		for (int x = 0; x <= 32f / scale; x++) {
			for (int y = 0; y <= 18f / scale; y++) {
				currentSprite.setPosition(x * 30f * scale, y * 30f * scale);
				currentSprite.draw(game.batch, 0.4f);
			}
		}
	}

	@Override
	public void resize(final int width, final int height) {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {}

	@Override
	public void dispose() {}

}
