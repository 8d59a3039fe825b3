package com.evlanor.muzzle.setup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.setup.load.LoadingOverlay;

/**
 * The setup screen is the first screen the user sees when opening the program.
 * Its main purpose is to load all the assets and ready the main screen. 
 * This initial load should take care of all the assets that don't change at
 * all during gameplay, so as not to bother the user with pauses during the 
 * levels themselves.
 */
public class InitialSetupScreen extends SetupScreen implements Screen
{
	/**
	 * Created in the constructor, so it is ready before show() queues the remaining assets.
	 */
	LoadingOverlay overlay;
	
	public InitialSetupScreen(MuzzleToMuzzle game)
	{
		// Environment.pack is loaded synchronously, before the overlay exists, because the
		// LoadingOverlay constructor fetches that atlas from the asset manager. Fetching an asset
		// that has not finished loading throws, so these two calls must stay ahead of the
		// overlay's construction.
		super(game);
		// Add a loading overlay on top, and render only that until all the
		// important assets have been loaded.
		this.game.assetManager.load("atlases/Environment.pack", TextureAtlas.class);
		this.game.assetManager.finishLoadingAsset("atlases/Environment.pack");
		this.overlay = new LoadingOverlay(this.game);
	}
	
	@Override
	public void loadAssets()
	{
		// Queue up the assets that will be loaded this screen
		// Setting up the sprites involved in gameplay
		this.game.assetManager.load("atlases/Monkey.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/Wolf.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/Pig.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/Lizard.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/CharIcons.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/Projectile.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/Minions.pack", TextureAtlas.class);
		// Setting up the menu screens
		this.game.assetManager.load("atlases/CharacterSelect.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/MenuUI.pack", TextureAtlas.class);
		this.game.assetManager.load("atlases/UI.pack", TextureAtlas.class);
		this.game.assetManager.load("textures/menus/MainMenu.png", Texture.class);
		this.game.assetManager.load("textures/menus/Intro.png", Texture.class);
		this.game.assetManager.load("textures/menus/CharacterSelect.png", Texture.class);
		this.game.assetManager.load("textures/menus/TextDialog.png", Texture.class);
		this.game.assetManager.load("textures/menus/ControlsDialog.png", Texture.class);
		this.game.assetManager.load("textures/muzzleSFFont.png", Texture.class);
		// Setting up the logo
		this.game.assetManager.load("textures/Ouroboros.png", Texture.class);
		// Setting up the sounds
		this.game.assetManager.load("sound/SplashScreen.ogg", Sound.class);			// Splash Screen
		this.game.assetManager.load("sound/Gunshot.ogg", Sound.class);				// Bang! Bang!
		this.game.assetManager.load("sound/DryFire.ogg", Sound.class);				// Pssh-psh.
		this.game.assetManager.load("sound/Reload.ogg", Sound.class);				// Clack clack!
		this.game.assetManager.load("sound/GunCock.ogg", Sound.class);				// Click!
		this.game.assetManager.load("sound/Jump.ogg", Sound.class);					// When jumping
		this.game.assetManager.load("sound/Land.ogg", Sound.class);					// Sound for hitting the ground or a solid    
		this.game.assetManager.load("sound/HitHurt.ogg", Sound.class);				// When getting hurt
        this.game.assetManager.load("sound/MeleeRoll.ogg", Sound.class);			// Sound for the wolf rolling
        this.game.assetManager.load("sound/ConfirmBeep.ogg", Sound.class);			// Good beeping noise
        this.game.assetManager.load("sound/ExcitedBeep.ogg", Sound.class);			// Beeping noise with a bit more edge
        this.game.assetManager.load("sound/ErrorBeep.ogg", Sound.class);			// Bad beeping noise
        this.game.assetManager.load("sound/WinJingle0.ogg", Sound.class);			// Victory jingle
        this.game.assetManager.load("sound/WinJingle1.ogg", Sound.class);			// Victory jingle
        this.game.assetManager.load("sound/Teleport.ogg", Sound.class);				// Teleporting in sound
        this.game.assetManager.load("sound/TeleporterOpening.ogg", Sound.class);	// Teleporter opening
        // Setting up the music for menus and levels
        this.game.assetManager.load("sound/music/IntroScreen.ogg", Music.class);		// Intro screen music queued up
	    this.game.assetManager.load("sound/music/TitleScreen.ogg", Music.class);		// Title screen music queued up
        // Eleven level tracks, numbered 0 through 10 with no gaps.
        this.game.assetManager.load("sound/music/game/0.ogg", Music.class);			// Game music for levels 0
        this.game.assetManager.load("sound/music/game/1.ogg", Music.class);			// Game music for levels 1
        this.game.assetManager.load("sound/music/game/2.ogg", Music.class);			// Game music for levels 2
        this.game.assetManager.load("sound/music/game/3.ogg", Music.class);			// Game music for levels 3
        this.game.assetManager.load("sound/music/game/4.ogg", Music.class);			// Game music for levels 4
        this.game.assetManager.load("sound/music/game/5.ogg", Music.class);			// Game music for levels 5
        this.game.assetManager.load("sound/music/game/6.ogg", Music.class);			// Game music for levels 6
        this.game.assetManager.load("sound/music/game/7.ogg", Music.class);			// Game music for levels 7
        this.game.assetManager.load("sound/music/game/8.ogg", Music.class);			// Game music for levels 8
        this.game.assetManager.load("sound/music/game/9.ogg", Music.class);			// Game music for levels 9
        this.game.assetManager.load("sound/music/game/10.ogg", Music.class);			// Game music for levels 10
        // Particle templates, copied by the habitat's effects controller for each effect
        this.game.assetManager.load("particles/explosion.p", ParticleEffect.class);
        this.game.assetManager.load("particles/puff.p", ParticleEffect.class);
        this.game.assetManager.load("particles/rain.p", ParticleEffect.class);
        this.game.assetManager.load("particles/snow.p", ParticleEffect.class);
	}

	@Override
	public void renderProgress(float delta, float progress)
	{
		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT);
		
		// Show the loading overlay
		this.game.camera.update();
		// Both projection matrices are refreshed from the camera every frame, so the overlay's
		// 30-pixel blocks are drawn in camera units rather than raw window pixels.
		this.game.batch.setProjectionMatrix(this.game.camera.combined);
		this.game.shapeRenderer.setProjectionMatrix(this.game.camera.combined);
		// The percentage is set before the render call, so blocks for the newest progress appear
		// in the same frame.
		this.overlay.setPercentage(progress);
		this.overlay.render();
	}
}
