package com.evlanor.muzzle.game.habitat;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.tile.Tile;
import com.evlanor.muzzle.game.habitat.impl.controller.EffectsHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.MinionHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.PlayerHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.ProjectileHabitatController;
import com.evlanor.muzzle.game.habitat.impl.controller.TileHabitatController;

/**
 * Habitat game object. This is essentially a
 * controller for controllers - a hub which keeps
 * track of each subordinate game object controller,
 * and which may be subclassed in order to provide
 * a convenience methods which affect multiple 
 * controllers and their associated game objects
 * at one time.
 */
public interface Habitat {
    
    String getName();
    
    void setName(String name);
    
    void setFilename(String fn);
    
    String getFilename();
    
    void setBackgroundImage(TextureRegion image);
    
    TextureRegion getBackgroundImage();

    /**
     * Music is set by index but read back both as a String through getMusic and as an int through
     * getMusicTrackNumber.
     */
    void setMusic(int index);
    
    String getMusic();
    
    int getMusicTrackNumber();
    
    void setSkyboxColor(Color skyboxColor);
    
    Color getSkyboxColor();
    
    boolean loadFromDocument(XmlReader.Element root, String filename, GameMode mode);
    
    XmlReader.Element saveToDocument();
    
    Vector2[] getSpawnPoints();
    
    /**
     * The output size comes from the caller rather than from the habitat's own dimensions.
     */
    TextureRegion takeMapScreenshot(int width, int height);
    
    /**
     * Any Object is accepted, so no type is checked here; removeFromGarbage takes an object back
     * out of the queue.
     */
    void addToGarbage(Object o);
    
    void removeFromGarbage(Object o);
    
    PlayerHabitatController getPlayerController();
    
    TileHabitatController getTileController();
    
    ProjectileHabitatController getProjectileController();
    
    MinionHabitatController getMinionController();
    
    EffectsHabitatController getEffectsController();
    
    void update(boolean controlsEnabled);
    
    void update();
    
    void render();
    
    void addPlayer(Player player);

    void drawToBackground(Tile[] tiles, boolean clear);
    
    void clearBackground();
    
    void clearArena();
    
    void dispose();
    
    void darkenBackground();

    void resetArena();

    /**
     * This overload takes an explicit Array of Player; the other overload takes only the onlyDead
     * flag.
     */
    void resetPlayersAtSpawn(Array<Player> players, boolean onlyDead);

    void resetPlayersAtSpawn(boolean onlyDead);

    void playSoundAt(Sound sound, float gridX);

}
