package com.evlanor.muzzle.game.habitat.impl.tutorial;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.actor.tile.impl.BrickTile;
import com.evlanor.muzzle.game.actor.tile.impl.EarthTile;
import com.evlanor.muzzle.game.actor.tile.impl.OuyaTile;
import com.evlanor.muzzle.game.actor.tile.impl.SpawnPointTile;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;

/**
 * Builds a fixed arena from 30-unit tiles: a floor across x = 0 to 930 and walls up to y = 510,
 * all from one shared environment atlas.
 */
public class TutorialHabitat extends DefaultHabitat implements Habitat {

    /** Creates the tutorial <code>Habitat</code>.
     * It has a row of tiles along the bottom, brick walls on the left and right, a cover tile and a spawn point. */
    public TutorialHabitat(MuzzleToMuzzle game) {
        super(game);
        TextureAtlas enviro = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class);
        // Bottom
        for(int x = 0; x < 960; x += 30) {
            Tile tile = new EarthTile(game, enviro);
            tile.setPosition(x, 0);
            tileController.addTile(tile);
        }
        // Cover tile
        Tile coverTile = new OuyaTile(game, enviro);
        // y = 30 places this tile on top of the floor row.
        coverTile.setPosition(630, 30);
        tileController.addTile(coverTile);
        // Spawn point
        Tile spawnTile = new SpawnPointTile(game, enviro);
        spawnTile.setPosition(90, 30);
        tileController.addTile(spawnTile);
        // Left & Right walls
        for(int y = 30; y < 540; y += 30) {
            Tile leftTile = new BrickTile(game, enviro);
            leftTile.setPosition(0, y);
            tileController.addTile(leftTile);
            Tile rightTile = new BrickTile(game, enviro);
            rightTile.setPosition(930, y);
            tileController.addTile(rightTile);
        }
    }
}
