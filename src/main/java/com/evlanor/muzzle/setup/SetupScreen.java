package com.evlanor.muzzle.setup;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.menu.main.intro.SplashScreen;

/**
 * For the first screen, the user should see a loading screen, so this is a 
 * screen that is displayed while all the sprites and other assets are loaded.
 * 
 */
public abstract class SetupScreen implements Screen
{
	final MuzzleToMuzzle game;
	final AssetManager manager;
	
	public SetupScreen(MuzzleToMuzzle game)
	{
		this.game = game;
		// This is the game's shared AssetManager, so assets loaded here remain available to the
		// screens that follow.
		this.manager = this.game.assetManager;
	}
	
	@Override
	public void show()
	{
		// This method is called once the parent of this screen is set as the 
		// game's active screen. Only the commands that are necessary before
		// the user waits for the loading to finish should be performed here.
		this.loadAssets();
	}
	
	@Override
	public void render (float delta)
	{
		// Update the assetManager, so that it updates the progress of each 
		// asset.
		if (this.manager.update())				// True when done updating
		{
			// Execution continues after setScreen, so progress is read and drawn once more in this
			// frame.
			this.game.setScreen(
				new SplashScreen(this.game));	// Switch to splash screen
		}
		
		// Get the current progress
		float progress = this.manager.getProgress();

		this.renderProgress(delta, progress);
	}
	
	@Override
	public void resize (int width, int height)
	{
		
	}
	
	@Override
	public void pause()
	{
		
	}
	
	@Override
	public void resume()
	{
		
	}
	
	@Override
	public void hide()
	{
		
	}

	@Override
	public void dispose()
	{
		
	}
	
	//
	//--------------------New Abstract Methods--------------------
	// 
	
	/**
	 * Abstract method called from render(). The loading screen will be 
	 * different depending on if the initial load or the level load is taking 
	 * place. The child class of this one will define the load screen and this 
	 * abstract method can be accessed directly from render().
	 * 
	 * @param delta delta time since previous method call
	 * @param progress percentage of loading completed (in 0..1 form)
	 */
	public abstract void renderProgress(float delta, float progress);
	
	/**
	 * Method called from show(). The assets to be loaded will be different 
	 * depending on if the initial load or the level load is taking place. The 
	 * child class of this one queues up the assets it needs to load.
	 */
	public abstract void loadAssets();
}
