package com.evlanor.muzzle.menu.main.intro;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;

/**
 * Fades in a logo and header over 2.5 s, holds them until 5 s, then switches to IntroScreen.
 */
public class SplashScreen implements Screen {

	private float elapsedTime = 0;

	//The base game object
	private final MuzzleToMuzzle game;
	
	private final SplashGameMenu menu;
	
	private final MenuCombinedListener listener;
	
	private final Sprite logo;
	
	/**
	 * Protected so SplashGameMenu can stop it when skipping.
	 */
	protected final Sound splashSound; 
	
	//Constructor for our screen
	public SplashScreen(MuzzleToMuzzle game) {
		//Set our game to draw on
		this.game = game;
		
		this.menu = new SplashGameMenu(game, this);
		this.listener = new MenuCombinedListener(game, menu, true);
		
		this.logo = new Sprite(game.assetManager.get("textures/Ouroboros.png", Texture.class));
		logo.setPosition(640f / 1.4f, 270f);
		logo.setScale(10f, 10f);
		
		this.splashSound = game.assetManager.get("sound/SplashScreen.ogg", Sound.class);
	}

	//Called when our screen is set
	@Override
	public void show() {
		Controllers.clearListeners();
		Gdx.input.setInputProcessor(null);
		
		//add listeners for controller input
		Controllers.addListener(listener);
		Gdx.input.setInputProcessor(listener);
		
		// Played on show rather than in the constructor.
		this.splashSound.play(game.settings.SFX_VOLUME);
	}

	//The main render method
	@Override
	public void render(float delta) {
		elapsedTime += delta;
		
		//Sets our desired color for the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		//Clear our current displayed color, updating it with the new color
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		//Update our camera
		game.camera.update();
		
		//Tell our sprite batch to begin batching
		game.batch.setProjectionMatrix(game.camera.combined);
		game.batch.begin();
		
		if(elapsedTime < 5) {
			float alpha = 1f;
			
			if(elapsedTime < 2.5f) 
				alpha = 5f / (5f - elapsedTime) - 1f;
			
			logo.draw(game.batch, alpha);
			
			String header = "Placeholder Studio";
			GlyphLayout layout = new GlyphLayout(game.muzzleFont, header);
			
			// Copied so WHITE itself is never given the fading alpha.
			Color fadeColor = Color.WHITE.cpy();
			fadeColor.a = alpha;

			game.muzzleFont.setColor(fadeColor);
			game.muzzleFont.draw(game.batch, header, 480f - layout.width / 2f, logo.getY() - layout.height);
		}
		
		game.batch.end();
		
		if(elapsedTime >= 5) {
			// Restores opaque white, because the fade alpha would otherwise remain on the shared
			// fonts.
			game.muzzleFont.setColor(Color.WHITE);
			
			//init intro screen
			game.font.setColor(Color.WHITE);
			game.setScreen(new IntroScreen(game));
		}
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
