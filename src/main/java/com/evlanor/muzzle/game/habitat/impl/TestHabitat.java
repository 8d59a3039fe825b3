/*
 * Builds a fixed test arena from environment-atlas tiles spaced 30 pixels apart: an earth floor
 * along the bottom and brick walls up both sides.
 */
package com.evlanor.muzzle.game.habitat.impl;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickTile;
import com.evlanor.muzzle.game.actor.tile.impl.EarthTile;
import com.evlanor.muzzle.game.habitat.Habitat;

/**
 * default/test habitat object which builds a simple arena
 * with earth and brick tiles.
 */
public class TestHabitat extends DefaultHabitat implements Habitat {

	public TestHabitat(MuzzleToMuzzle game) {
		super(game);
        TextureAtlas enviro = game.assetManager.get(
                "atlases/Environment.pack", TextureAtlas.class);
		// 32 earth tiles at x 0 through 930 form the floor at y 0.
		for (int c = 0; c < 960; c += 30) {
        	Tile earth = new EarthTile(game, enviro);
        	earth.setPosition(c, 0);
        	tileController.addTile(earth);
        }
        // Walls start at y 30 so they sit on the floor's corner tiles instead of overlapping them;
        // 17 rows up to y 510 give 34 bricks, the right wall at x 930 matching the last floor
        // tile.
        for (int c = 30; c < 540; c += 30) {
        	Tile brickLeft = new BrickTile(game, enviro);
        	brickLeft.setPosition(0, c);
        	tileController.addTile(brickLeft);
        	Tile brickLRight = new BrickTile(game, enviro);
        	brickLRight.setPosition(930, c);
        	tileController.addTile(brickLRight);
        }
	}

}
