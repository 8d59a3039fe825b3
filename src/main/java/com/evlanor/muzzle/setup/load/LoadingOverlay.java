package com.evlanor.muzzle.setup.load;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.TileAnimation;

import java.util.Random;

/**
 * Fills a 32 x 18 grid of 30-pixel tiles, 960 x 540 in all, in proportion to load progress. Blocks
 * are only ever added.
 */
public class LoadingOverlay
{
	private final MuzzleToMuzzle game;
	
	
	// Variables relating to the background
	private float percentageCompleted;
	
	private final int TOTAL_X, TOTAL_Y, TOTAL_BLOCKS;
	private final Array<Sprite> currentBlocks;
	private final TextureAtlas blockAtlas;
	
	//
	//--------------------Constructors and Init--------------------
	//
	
	/**
	 * Creates a Loading Overlay that will appear when loading the initial 
	 * assets.
	 * 
	 * @param game the game whose assets are being loaded
	 */
	public LoadingOverlay(MuzzleToMuzzle game)
	{
		this.game = game;
		this.percentageCompleted = 0;
		
		// 32 x 18 = 576 blocks. At 30 pixels each they cover 960 x 540.
		this.TOTAL_X = (int) MuzzleToMuzzle.MAX_GRIDX;
		this.TOTAL_Y = (int) MuzzleToMuzzle.MAX_GRIDY;
		this.TOTAL_BLOCKS = this.TOTAL_X * this.TOTAL_Y;
		this.currentBlocks = new Array<Sprite>();
		
		// Environment.pack must already be loaded, or this call throws.
		this.blockAtlas = this.game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
	}
	
	//
	//--------------------Load Assist Methods--------------------
	// 
	
	/**
	 * Loads a new portion of the screen up to the target percentage.
	 * 
	 * @param percent new percentage to load to (in 0..1 form)
	 */
	public void setPercentage(float percent)
	{
		// Get the amount of blocks that should exist at this point
		int newTotalBlocks = (int) Math.ceil(this.TOTAL_BLOCKS * percent);
		// If the percentage falls, this is negative and nothing is removed. A value above 1 adds
		// blocks past the last row.
		int newBlocks = newTotalBlocks - this.currentBlocks.size;
		for(int i = 0; i < newBlocks; ++i)
		{
			this.addNewBlock();
		}
		
		this.percentageCompleted = percent;
	}
	
	/**
	 * Method used to determine when the background is done loading the blocks
	 * and fully covers the screen.
	 * 
	 * @return true if the background has already been loaded
	 */
	public boolean hasFinishedLoading()
	{
		// Based on the last percentage passed in, not on the block count.
		return (this.percentageCompleted >= 1.0f);
	}
	
	/**
	 * Adds a new block to the background, using one of the sprites in the 
	 * TileAnimation class. 
	 * The block's position will be a 32 x 18 grid, so the blocks can be 
	 * set on place that way.
	 */
	private void addNewBlock()
	{
		// Get a random block from the animation list
		TileAnimation[] allBlocks = TileAnimation.getAll();
		TileAnimation newBlock = allBlocks[new Random().nextInt(allBlocks.length)];
		Sprite newSprite = new Sprite(this.blockAtlas.findRegion(newBlock.getRegionName()));
		
		// Get the position in the grid for this current block based
		// upon how many blocks exist at the moment
		int size = this.currentBlocks.size;
		int posX = 0, posY = 0;
		// Steps through the existing blocks in rows of 32. For example, with 33 blocks present the
		// new one goes to (30, 30).
		for(int i = 0; i < size; i++)
		{
			// Add another 30 to X, wrapping to 0 when 960 is reached,
			// which also increases Y by 30 in this case
			posX += MuzzleToMuzzle.TILE_SIZE;
			if(posX >= MuzzleToMuzzle.WIDTH)
			{
				posX = 0;
				posY += MuzzleToMuzzle.TILE_SIZE;
			}
		}
		// The position calculated is the equivalent to the position of the 
		// block in terms of the tiled map cell location.
		newSprite.setPosition(posX, posY);
		
		// Add the new sprite to the current blocks list
		this.currentBlocks.add(newSprite);
	}
	
	//
	//--------------------Render Methods--------------------
	// 
	public void render()
	{
		// Clear the screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		// This clears the screen itself, so every frame redraws all blocks from scratch.
		Gdx.gl.glClear(Gdx.gl.GL_COLOR_BUFFER_BIT | Gdx.gl.GL_DEPTH_BUFFER_BIT);
		
		// Render all the blocks in the level
		this.game.batch.begin();
		for(int i = 0; i < currentBlocks.size; i++)
		{
			this.currentBlocks.get(i).draw(this.game.batch);
		}
		this.game.batch.end();
		
	}
}
