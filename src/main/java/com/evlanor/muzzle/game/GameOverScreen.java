/*
 * Shows the post-match menu over the finished match. Each frame it poses the players: victors get
 * a victory animation and the others duck. It then renders the underlying GameScreen and draws the
 * GameOverGameMenu options centred in one row, with the selection in orange. About once a second
 * it launches one to three fireworks. Building it saves statistics. Showing it switches to title
 * music and sends both controller and keyboard input to one MenuCombinedListener that wraps the
 * menu. The wrapped GameScreen is exposed so the menu can inspect the result and reuse or replace
 * it.
 */
package com.evlanor.muzzle.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Array;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.actor.player.PlayerActionBuffer;
import com.evlanor.muzzle.game.actor.player.PlayerAnimation;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;

import java.util.Random;

public class GameOverScreen implements Screen
{
  /**
   * Seconds gathered since the last burst of fireworks.
   */
  private float deltaTime;
  private MuzzleToMuzzle game;
  private GameScreen gameScreen;
  private GameOverGameMenu menu;
  private MenuCombinedListener listener;
  /**
   * Title track played here and handed on to the menu screens opened from this one.
   */
  private String menuMusic;
  
  
  public GameOverScreen(MuzzleToMuzzle game, GameScreen gameScreen)
  {
    deltaTime = 0;
    
    this.game = game;
    this.gameScreen = gameScreen;
    
    menu = new GameOverGameMenu(game, this);
    listener = new MenuCombinedListener(game, menu, true);
    
    menuMusic = "sound/music/TitleScreen.ogg";
    
    game.stats.save();
  }
  
  
  public GameScreen getGameScreen()
  {
    return gameScreen;
  }
  
  
  public String getMusic()
  {
    return menuMusic;
  }
  
  
  @Override
  public void show()
  {
    // GameScreen.render draws nothing while paused, so it is resumed to keep the arena visible
    // behind the menu. Resuming also starts the habitat's music, which the following lines replace
    // with the title track.
    gameScreen.resume();
    
    if (gameScreen.getHabitat().getMusic() != null)
    {
      game.getMusicChanger().stopMusic();
    }
    game.getMusicChanger().changeMusic(menuMusic, true, game.settings.getMusicVolume());
    // Drops every earlier controller and input listener before registering this menu's listener
    // for both sources.
    Controllers.clearListeners();
    Gdx.input.setInputProcessor(null);
    Controllers.addListener(listener);
    Gdx.input.setInputProcessor(listener);
  }
  
  
  @Override
  public void render(float delta)
  {
    // Poses are set before the game screen renders, so they show on the same frame.
    updateVictoryPoses();

    gameScreen.render(Gdx.graphics.getDeltaTime());
    
    // Every label is measured first because centring needs the total row width. For labels 100,
    // 120 and 80 wide, the total is 300 plus two 30-pixel gaps, which gives 360. The row then
    // starts at 480 - 180 = 300.
    GlyphLayout[] layouts = new GlyphLayout[menu.getOptions().length];
    float totalWidth = 0;
    for (int i = 0; i < menu.getOptions().length; i++)
    {
      layouts[i] = new GlyphLayout(game.menuFont, menu.getOptions()[i]);
      totalWidth += layouts[i].width;
    }
    totalWidth += 30 * (layouts.length - 1);

    
    game.batch.begin();

    for (int i = 0; i < menu.getOptions().length; i++)
    {
      game.menuFont.setColor(i == menu.getSelectedOption() ? Color.ORANGE : Color.WHITE);
      
      // Sums the widths and gaps of the earlier labels. With the widths above, label 2 gets 100 +
      // 30 + 120 + 30 = 280, so it is drawn at x 580.
      float position = 0;
      for (int j = 0; j < i; j++)
      {
        position += layouts[j].width + 30;
      }
      
      game.menuFont.draw(game.batch, menu.getOptions()[i], 480 - totalWidth / 2 + position, 200);
    }

    game.batch.end();
    // Resets the shared font to white so other users of it are not tinted orange.
    game.menuFont.setColor(Color.WHITE);
    
    // Once more than a second has built up, this spawns 1 to 3 fireworks (nextInt(3) yields 0 to
    // 2) and restarts the count.
    if (deltaTime > 1)
    {
      int fireworkCount = new Random().nextInt(3) + 1;
      gameScreen.getHabitat().getEffectsController().createFireworks(fireworkCount);
      deltaTime = 0;
    }
    
    deltaTime += Gdx.graphics.getDeltaTime();
  }
  
  
  /**
   * Matches each player against the victors by reference. Dead players keep their current
   * animation. Left-facing players get the left variant and every other facing gets the right one.
   */
  protected void updateVictoryPoses()
  {
    Player[] players = gameScreen.getHabitat().getPlayerController().getPlayers();
    
    Array<Player> victors = gameScreen.getGameType().victors();
    
    for (Player player : players)
    {
      boolean isVictor = false;
      
      for (Player victor : victors)
      {
        if (player == victor) isVictor = true;
      }
      
      PlayerActionBuffer.Direction facing = player.getActionBuffer().getDirection();
      
      if (!isVictor)
      {
        if (!player.isDead())
          player.setAnimation((facing == PlayerActionBuffer.Direction.LEFT) ? PlayerAnimation.DUCK_LEFT : PlayerAnimation.DUCK_RIGHT);
      }
      else
      {
        if (!player.isDead())
          player.setAnimation((facing == PlayerActionBuffer.Direction.LEFT) ? PlayerAnimation.SARUKEN_LEFT : PlayerAnimation.SARUKEN_RIGHT);
      }
    }
  }
  
  
  @Override
  public void resize(int width, int height)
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
}
