/*
 * Shows the pause screen over a screenshot of the paused map, choosing one of three pause-menu
 * variants from the game mode. Keyboard and controller input both go through one combined
 * listener, and changeMenu or a closing dialog repoints it so that input and drawing stay on the
 * same menu. Each frame draws the screenshot, the visible window of options and, when options
 * overflow, a scroll bar; then the menu draws its own extra UI, and any open dialog goes on top.
 * show must run before render, because only updateScreenshot creates the sprite that render draws.
 */
package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Align;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.dialog.impl.ControllerConfigDialog;
import com.evlanor.muzzle.menu.dialog.impl.ControlsDialog;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.util.Animator;

public class PauseMenuScreen implements Screen {
	
	/**
	 * The last dialog opened here; render draws it on top of everything while it is non-null.
	 */
	protected DialogOverlay dialog;
	
	/**
	 * Baseline y of the first visible option; each later row sits 30 px lower, and the down arrow
	 * is placed from this value.
	 */
	private final float MENU_START_Y = 459;
	
	private final MuzzleToMuzzle game;
	private final GameScreen gameScreen;

	private final BitmapFont menuFont;
	private PauseMenu menu;
	
	private final MenuCombinedListener listener;

	/**
	 * Set by the menu variants; a null label hides that button's icon and text in renderButtons.
	 */
	protected String blueLabel;
	protected String yellowLabel;

	private final Animator selectButton;
	private final Animator cancelButton;
	private final Animator blueButton;
	private final Animator yellowButton;
	private final Animator leftButton;
	private final Animator rightButton;
	private final Animator upButton;
	private final Animator downButton;

	private final Animator scrollBar;
	private final Animator scrollTrack;

	private Sprite screenshot;
	
	public PauseMenuScreen(MuzzleToMuzzle game, GameScreen gameScreen, Controller controller, boolean controllerDisconnected) {
		this.game = game;
		this.gameScreen = gameScreen;
		this.menuFont = game.menuFont.newFontCache().getFont();
		
		GameMode gameMode = gameScreen.getGameMode();
		// EDIT gets EditPauseMenu, ARCADE gets SoloPauseMenu, and every other mode gets
		// GamePauseMenu.
		if (gameMode == GameMode.EDIT) {
			menu = new EditPauseMenu(game, gameScreen, this, controller, controllerDisconnected);
		} else if (gameMode == GameMode.ARCADE) {
			menu = new SoloPauseMenu(game, gameScreen, this, controller, controllerDisconnected);
		} else {
			menu = new GamePauseMenu(game, gameScreen, this, controller, controllerDisconnected);
		}

		this.listener = new MenuCombinedListener(game, this.menu, true);
		
		// Each icon's region name is looked up for the given controller, so the prompts match that
		// device's buttons.
		TextureAtlas menuUI = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
		this.selectButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_A));
		this.selectButton.setPosition(320, 125);
		this.cancelButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));
		this.cancelButton.setPosition(450, 125);
		this.blueButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_X));
		this.blueButton.setPosition(320, 85);
		this.yellowButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_Y));
		this.yellowButton.setPosition(450, 85);

		this.leftButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_LEFT));
		// Right-aligns the left arrow so that its right edge sits at x = 86.4.
		this.leftButton.setPosition(86.4f - this.leftButton.getWidth(), 45);
		this.rightButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_RIGHT));
		this.rightButton.setPosition(873.60004f, 45);

		this.upButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_UP));
		this.upButton.setPosition(633.60004f, 474);
		this.downButton = new Animator(game.batch, menuUI,
				game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.DPAD_DOWN));
		// 8 visible options, 30 pixels apart
		this.downButton.setPosition(633.60004f, MENU_START_Y - menu.MAX_OPTIONS_DISPLAYED * 30 - downButton.getHeight());

		this.scrollBar = new Animator(game.batch, menuUI, "menuScrollBar");
		// This is only a starting spot, 10 px under the up arrow and centred on it; updateCursor
		// moves the bar every frame.
		this.scrollBar.setPosition(this.upButton.getX() + this.upButton.getWidth() / 2 - scrollBar.getWidth() / 2,
				this.upButton.getY() - 10 - this.scrollBar.getHeight());
		this.scrollTrack = new Animator(game.batch, menuUI, "menuScrollTrack");
		// Centres the track on the up arrow horizontally and, vertically, midway between the top
		// of the down arrow and the bottom of the up arrow.
		this.scrollTrack.setPosition(this.upButton.getX() + this.upButton.getWidth() / 2 - scrollTrack.getWidth() / 2,
				(this.downButton.getY() + this.downButton.getHeight()) + ((this.upButton.getY() - (this.downButton.getY() + this.downButton.getHeight()))/2) - scrollTrack.getHeight() / 2);
	}
	
	/**
	 * Swaps the menu that is drawn and the listener's target together, so input never reaches a
	 * menu other than the one on screen.
	 */
	public void changeMenu(PauseMenu menu) {
		this.menu = menu;
		this.listener.setParentMenu(menu);
	}
	
	public MenuCombinedListener getListener() {
		return listener;
	}
	
	@Override
	public void show() {
		// Drops every listener and input processor registered before this screen and leaves only
		// this screen's listener, so game input no longer reaches the paused game.
		Controllers.clearListeners();
		Gdx.input.setInputProcessor(null);
		updateScreenshot();
		Controllers.addListener(listener);
		Gdx.input.setInputProcessor(listener);

		// The habitat is saved each time the pause screen is shown.
		gameScreen.getHabitat().saveToDocument();
	}
	
	public void updateScreenshot() {
		Habitat habitat = gameScreen.getHabitat();

		// The map is captured at 960 by 540 and drawn from the origin as the backdrop.
		screenshot = new Sprite(habitat.takeMapScreenshot(960, 540));
		screenshot.setPosition(0, 0);
	}
	
	protected boolean openControlsOverlay(int currentTab, Controller currentController) {

		// The dialog shares this screen's listener; confirming or cancelling hands input back to
		// whichever menu is current.
		dialog = new ControlsDialog(game, listener, currentController, currentTab, this) {
			@Override
			public void confirm() {
				PauseMenuScreen.this.listener.setParentMenu(PauseMenuScreen.this.menu);
			}

			@Override
			public void cancel() {
				PauseMenuScreen.this.listener.setParentMenu(PauseMenuScreen.this.menu);
			}
		};
		// 480, 270 is the centre of a 960 by 540 area.
		dialog.setPosition(480, 270);
		dialog.open();

		// Always returns true, so callers can pass the result on as their own success value.
		return true;
	}
	
	public boolean openControllerConfigOverlay(Controller controller) {

		// Built the same way as the controls dialog; SoloPauseMenu opens this one for its Controls
		// option.
		dialog = new ControllerConfigDialog(game, listener, controller, this) {
			@Override
			public void confirm() {
				PauseMenuScreen.this.listener.setParentMenu(PauseMenuScreen.this.menu);
			}

			@Override
			public void cancel() {
				PauseMenuScreen.this.listener.setParentMenu(PauseMenuScreen.this.menu);
			}
		};
		dialog.setPosition(480, 270);
		dialog.open();
		
		return true;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		game.batch.setProjectionMatrix(game.camera.combined);
		
		game.batch.begin();

		// While the sky colour is being edited the screenshot is drawn fully opaque so that colour
		// can be judged; otherwise it is dimmed to alpha 0.4.
		boolean editingSky = false;
		if (menu instanceof HabitatConfigPauseMenu) {
			HabitatConfigPauseMenu configMenu = (HabitatConfigPauseMenu) menu;
			editingSky = configMenu.isEditingSkyColor();
		}
		screenshot.draw(game.batch, editingSky ? 1 : 0.4f);
		
		String[] options = menu.getOptions();
		int selected = menu.getSelectedOption();
		
		// Draws at most MAX_OPTIONS_DISPLAYED rows starting at firstOptionDisplayed; for example,
		// with first = 3, option 5 is row 2 at y = 459 - 60 = 399.
		for(int i = menu.firstOptionDisplayed; i < options.length; i++) {
			int optionPos = i-menu.firstOptionDisplayed;
			if(optionPos >= menu.MAX_OPTIONS_DISPLAYED) {
				break;
			}
			
			if (i == selected) {
				menuFont.setColor(Color.ORANGE);
			} else {
				menuFont.setColor(Color.WHITE);
			}

			menuFont.draw(game.batch, options[i], 288, MENU_START_Y - (i - menu.firstOptionDisplayed) * 30);
		}

		// The scroll bar is repositioned every frame even when it is hidden.
		updateCursor();
		if(menu.MAX_OPTIONS_DISPLAYED < options.length) {
			// Stretches the track vertically by the gap between the arrows over its own height, so
			// it fills that gap exactly.
			scrollTrack.render(1,
					(upButton.getY() - (downButton.getY() + downButton.getHeight())) / scrollTrack.getHeight(),
					1);

			upButton.render();
			downButton.render();
			scrollBar.render();
		}

		// The batch is ended before renderAdditionalUI because a menu opens its own batch there;
		// the dialog is drawn last so it covers the menu.
		game.batch.end();
		
		menu.renderAdditionalUI();

		if (dialog != null) {
			dialog.render();
		}
	}

	/**
	 * Must be called between batch begin and end; a disabled button is drawn at alpha 0.4, and
	 * each label starts 10 px right of its icon, level with the icon's top edge.
	 */
	protected void renderButtons(boolean canUseGreen, boolean canUseRed, boolean canUseBlue, boolean canUseYellow) {
		this.selectButton.render(canUseGreen ? 1 : 0.4f);
		this.cancelButton.render(canUseRed ? 1 : 0.4f);

		menuFont.setColor(Color.WHITE);
		menuFont.draw(game.batch, "Select", this.selectButton.getX() + selectButton.getWidth() + 10, this.selectButton.getY() + this.selectButton.getHeight());
		menuFont.draw(game.batch, "Back", this.cancelButton.getX() + cancelButton.getWidth() + 10, this.cancelButton.getY() + this.cancelButton.getHeight());

		if (blueLabel != null) {
			this.blueButton.render(canUseBlue ? 1 : 0.4f);
			menuFont.draw(game.batch, blueLabel, this.blueButton.getX() + blueButton.getWidth() + 10, this.blueButton.getY() + this.blueButton.getHeight());
		}

		if (yellowLabel != null) {
			this.yellowButton.render(canUseYellow ? 1 : 0.4f);
			menuFont.draw(game.batch, yellowLabel, this.yellowButton.getX() + yellowButton.getWidth() + 10, this.yellowButton.getY() + this.yellowButton.getHeight());
		}
	}

	/**
	 * Uses game.menuFont rather than menuFont, and wraps the tip to 768 px below the "Tips:"
	 * heading, starting at x = 96.
	 */
	protected void renderTips(String currentTip) {
		game.menuFont.draw(game.batch, "Tips:", 96, 90);

		GlyphLayout tipLayout = new GlyphLayout();
		tipLayout.setText(game.menuFont, currentTip, Color.WHITE, 768, Align.topLeft, true);
		game.menuFont.draw(game.batch, tipLayout, 96, 69);
	}

	private void updateCursor() {
		// pos is the scroll fraction firstOptionDisplayed / (optionCount - MAX_OPTIONS_DISPLAYED);
		// for example, 12 options, 8 shown and first = 2 give 0.5; when the difference is zero,
		// pos is 0, which avoids dividing by zero.
		int optionCount = menu.getOptions().length;

		//Update Cursor
		float pos = (optionCount - menu.MAX_OPTIONS_DISPLAYED) != 0 ? (menu.firstOptionDisplayed / ((float) (optionCount - menu.MAX_OPTIONS_DISPLAYED))) : 0;
		// The bar's range stops 10 px short of each arrow, and pos moves it down from top (pos 0)
		// to bottom (pos 1).
		float top = this.upButton.getY() - 10 - this.scrollBar.getHeight();
		float bottom = this.downButton.getY() + this.downButton.getHeight() + 10;
		float dist = top - bottom;
		this.scrollBar.setPosition(this.upButton.getX() + this.upButton.getWidth() / 2 - this.scrollBar.getWidth() / 2, top - dist * pos);
	}
	
	/**
	 * None of these lifecycle callbacks does anything.
	 */
	@Override
	public void resize(int width, int height) {}

	@Override
	public void pause() {}

	@Override
	public void resume() {}

	@Override
	public void hide() {}

	@Override
	public void dispose() {}
}
