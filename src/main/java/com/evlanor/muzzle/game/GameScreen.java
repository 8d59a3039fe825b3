/*
 * Runs a match inside a Habitat under a GameType. Each frame while unpaused, it draws the arena
 * and round overlays once getOpeningFrame passes its thresholds, then advances the game type and
 * the habitat. Timestamps sequence every round: an announcement, then a grace period once the game
 * type reports the round over, then a frozen round-over display. After that the round resets, or
 * the game ends into an arcade ending, a GameOverScreen or the main menu. Show, hide, pause and
 * resume handle controller listeners, music and a stopwatch whose time is logged as play time.
 * restartMatch lets a GameOverScreen reuse this same instance.
 */
package com.evlanor.muzzle.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.arcade.ArcadeStoryboardScreen;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.impl.GameTypeArcade;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.menu.main.MainMenuScreen;
import com.evlanor.muzzle.util.MuzzleScreen;
import com.evlanor.muzzle.util.Stopwatch;
import com.evlanor.muzzle.util.stats.StatisticType;

import java.util.Iterator;

/**
 * @see GameType
 */
public class GameScreen extends MuzzleScreen
{
  /**
   * Both periods are in seconds. The announcement shows the round number for its first two seconds
   * and FIGHT! in the last. Players stay frozen and the game type is not updated during the first
   * 2 seconds.
   */
  private final float roundBeginPeriod = 3;
  private final float roundBeginFreezePeriod = 2;
  
  private boolean firstShow;
  
  /**
   * roundOverTime and gracePeriodTime hold System.currentTimeMillis stamps, with -1 meaning the
   * phase is not running. roundBeginTime counts seconds up from 0 and becomes -1 once the
   * announcement is over.
   */
  private long roundOverTime;
  private long gracePeriodTime;
  private float roundBeginTime;
  private boolean gameOver;
  
  private GameMode gameMode;
  private boolean paused;
  private GameType gameType;
  private Habitat habitat;
  private final TextureRegion[] playerPortraits;
  private Player[] players;
  private Stopwatch timer;
  
  
  public GameScreen(Screen previousScreen, MuzzleToMuzzle game, Player[] players, Habitat gameHabitat, GameType gameType, GameMode gameMode)
  {
    super(game, previousScreen);
    
    firstShow = true;
       
    this.roundOverTime = -1;
    this.gracePeriodTime = -1;
    this.roundBeginTime = 0;
    this.gameOver = false;
    
    this.gameMode = gameMode;
    this.paused = false;
    this.gameType = gameType;
    this.habitat = gameHabitat;
    // Holds one portrait per player in array order, found in the atlas by character name. The
    // score overlay indexes it alongside players.
    this.playerPortraits = new TextureRegion[players.length];
    
    int portraitIndex = 0;
    TextureAtlas portraitAtlas = game.assetManager.get("atlases/CharacterSelect.pack", TextureAtlas.class);
    
    for (Player player : players)
    {
      habitat.addPlayer(player);
      playerPortraits[portraitIndex] = portraitAtlas.findRegion("portrait" + player.getCharacter().charName);
      portraitIndex++;
    }
    
    this.players = players;
    
    // Players are added to the habitat first so this can place each of them at a spawn point.
    habitat.resetPlayersAtSpawn(false);
    
    this.timer = new Stopwatch();
  }
  
  
  /**
   * Turns a pixel x into a tile column. Negatives clamp to 0, the division by TILE_SIZE rounds to
   * the nearest column, and the result is capped at 32. For example, 2.4 tiles gives column 2 and
   * 2.5 tiles gives 3.
   */
  public static int toGridX(float x)
  {
    return Math.min(Math.max(Math.round(Math.max(0, x) / MuzzleToMuzzle.TILE_SIZE), 0), 32);
  }
  
  
  /**
   * Works the same way as toGridX for rows, but caps the result at 18.
   */
  public static int toGridY(float y)
  {
    return Math.min(Math.max(Math.round(Math.max(0, y) / MuzzleToMuzzle.TILE_SIZE), 0), 18);
  }
  
  
  public GameMode getGameMode()
  {
    return gameMode;
  }
  
  
  public GameType getGameType()
  {
    return gameType;
  }
  
  
  /**
   * Takes the match back to the first round's announcement. It clears gameOver and the round-over
   * stamp and restarts the announcement timer. It replays the opening from a 960×540 snapshot of
   * the current map, then resets the game type's match state and the arena. Without a game type it
   * does nothing.
   */
  public void restartMatch()
  {
    if (gameType != null)
    {
      this.gameOver = false;
      
      this.roundOverTime = -1;
      this.roundBeginTime = 0;
      
      replayOpeningAnimation(habitat.takeMapScreenshot(960, 540));
      
      gameType.resetMatch();
      habitat.resetArena();
    }
  }
  
  
  /**
   * Logs the stopwatch's elapsed milliseconds as play time and clears it, so each later commit
   * counts only new time.
   */
  public void commitTimeSpent()
  {
    game.stats.log(StatisticType.TIME_PLAYED, Long.valueOf(timer.getTimeInMillis()));
    timer.clear();
  }
  
  
  @Override
  public void render(float delta)
  {
    // While paused, nothing is drawn or updated and the stopwatch does not tick.
    if (!paused)
    {
      game.camera.update();
      game.batch.setProjectionMatrix(game.camera.combined);
 
      game.batch.begin();

      // The arena and overlays are drawn from opening frame 27 on, while updates start one frame
      // earlier at 26.
      if (getOpeningFrame() >= 27)
      {
        habitat.render();
        renderGameType();
      }
      
      game.batch.end();
      
      renderChestAnimation();
      
      if (getOpeningFrame() >= 26)
      {
        // While a player's controller is disconnected, the match stops updating and only a
        // reconnect prompt is drawn, centred at height 270.
        if (!habitat.getPlayerController().isPlayerDisconnected())
        {
          // After game over the habitat still updates, with the same false argument that freezes
          // players during a round.
          if (!gameOver) update();
          else habitat.update(false);
        }
        else
        {
          String connectText = "Please reconnect controller";
          GlyphLayout layout = new GlyphLayout(game.muzzleFontSmall, connectText);
          
          game.batch.begin();
          game.muzzleFontSmall.draw(game.batch, connectText, 480 - layout.width / 2, 270);
          game.batch.end();
        }
      }
      
      timer.tick();
    }
  }
  
  
  private void renderGameType()
  {    
    if (gameType != null)
    {
      // The announcement takes priority, so the score display appears only when no announcement is
      // running.
      if (roundBeginTime != -1 && gameType.announceRounds()) // Display round # or FIGHT
      {
        String roundText;
        
        // getRound is zero-based and shown plus one. At 1.5 seconds the text is "ROUND n"; at 2.4
        // seconds it is "FIGHT!".
        if (roundBeginTime < roundBeginPeriod - 1) // Round # screen
        {
          roundText = "ROUND " + (gameType.getRound() + 1);
        }
        else // FIGHT!
        {
          roundText = "FIGHT!";
        }
        
        GlyphLayout textLayout = new GlyphLayout(game.muzzleFontSmall, roundText);
        game.muzzleFontSmall.draw(game.batch, roundText, 480 - textLayout.width / 2, 270 + textLayout.height);
      }
      else if (roundOverTime != -1 && gameType.showScoresAtRoundOver()) // Display player scores side-by-side
      {
        int portraitIndex = 0;
        
        for (Player player : players)
        {
          // Each portrait takes a slot w = region width + 120, and playerPortraits.length / 2 uses
          // integer division. If w were 200, one player sits at 440, two players at 340 and 540,
          // and three players at 240, 440 and 640.
          float portX = 60 + (480 - playerPortraits.length / 2 * (playerPortraits[portraitIndex].getRegionWidth() + 120)) + (players.length > 1 ? portraitIndex : -0.5f) * (playerPortraits[portraitIndex].getRegionWidth() + 120) + (players.length == 3 ? -0.5f : 0) * (playerPortraits[portraitIndex].getRegionWidth() + 120);
          float portY = 270 + playerPortraits[portraitIndex].getRegionHeight() / 2;

          game.batch.draw(playerPortraits[portraitIndex], portX, portY);
          
          String scoreText = String.valueOf(gameType.getScore(player));
          GlyphLayout scoreLayout = new GlyphLayout(game.muzzleFontSmall, scoreText);
          // The score is centred horizontally on its portrait and drawn half a text height below
          // the portrait's lower edge.
          game.muzzleFontSmall.draw(
              game.batch,
              scoreText,
              portX + playerPortraits[portraitIndex].getRegionWidth() / 2 - scoreLayout.width / 2,
              portY - scoreLayout.height * 0.5f);
          
          portraitIndex++;
        }
      }

      // The game type's own rendering runs on every frame, whichever overlay is shown.
      gameType.render();
    }
  }
  
  
  private void update()
  {
    if (gameType != null && !gameOver)
    {
      updateGameType();

      // Determine whether the game is in-progress for the player
      boolean freezePlayers = (roundOverTime != -1 && gracePeriodTime == -1) ||
          (gameType.announceRounds() && roundBeginTime != -1 && roundBeginTime < roundBeginFreezePeriod);

      // Players are frozen once the round-over phase starts and during an announcement's first 2
      // seconds. They can still move during the grace period.
      habitat.update(!freezePlayers);
    }
    else
    {
      // Without a game type, the habitat runs with players unfrozen.
      habitat.update(true);
    }
  }
  
  
  /**
   * Advances the round sequence. The announcement timer grows by the frame time and the game type
   * updates only after its freeze. A roundOver result then opens the grace period. When that ends,
   * finalUpdate runs once and the round-over freeze begins. When the freeze ends, the game either
   * finishes or starts the next round.
   */
  private void updateGameType()
  {
    if (gameType != null)
    {
      boolean announcingRounds = gameType.announceRounds() && (roundBeginTime != -1);
      
      if (announcingRounds)
      {
        roundBeginTime += Gdx.graphics.getDeltaTime();
        
        // Reaching 3 seconds sets the timer to -1, which ends the announcement and its overlay.
        if (roundBeginTime >= roundBeginPeriod) roundBeginTime = -1;
      }

      if (!announcingRounds || roundBeginTime > roundBeginFreezePeriod)
      {
        gameType.update();
        
        if (roundOverTime == -1) // Round has not ended
        {
          // A round's end is first seen through roundOver, which starts the grace period. The
          // freeze begins only after getGracePeriod milliseconds.
          if (gracePeriodTime == -1 && gameType.roundOver()) // Round has just ended
          {
            gracePeriodTime = System.currentTimeMillis();
          }
          else if (gracePeriodTime != -1 && System.currentTimeMillis() > gracePeriodTime + gameType.getGracePeriod())
          {
            // Round finished, entering freeze
            roundOverTime = System.currentTimeMillis();
            gracePeriodTime = -1;
            gameType.finalUpdate();
          }
        }
        
        // With a 1000 ms grace period and 3000 ms round-over time, the next announcement starts
        // about 4 seconds after roundOver first returned true, checked once per frame.
        if (roundOverTime != -1 && System.currentTimeMillis() > roundOverTime + gameType.getRoundOverTime()) // Round finished, freeze complete
        {
          if (gameType.gameOver())
          {
            doGameOver();
          }
          else
          {
            roundOverTime = -1;
            roundBeginTime = 0;
            
            // The snapshot is taken before resetRound and resetArena, so it shows the arena as the
            // round left it.
            replayOpeningAnimation(habitat.takeMapScreenshot(960, 540));
            
            gameType.resetRound();
            habitat.resetArena();
          }
        }
      }
    }
  }
  
  
  /**
   * Sets gameOver first so render stops calling update, then picks where to go. A win on the last
   * arcade stage logs a completion and opens the ending storyboard with the first player's score.
   * Otherwise it opens a GameOverScreen if the game type wants one, or the main menu if not.
   */
  private void doGameOver()
  {
    gameOver = true;
    
    if (gameType instanceof GameTypeArcade) // Arcade run ends after the last stage is won
    {
      GameTypeArcade arcadeGT = (GameTypeArcade) gameType;
      
      // If TOTAL_ARCADE_STAGES were 8, only a win at current stage 7 or higher would open the
      // ending.
      if (arcadeGT.victors().size > 0 && arcadeGT.getCurrentStage()+1 >= GameTypeArcade.TOTAL_ARCADE_STAGES)
      {
        System.out.println("Open ending screen");
        
        game.stats.log(StatisticType.TIMES_COMPLETED_ARCADE, players[0]);
        
        game.setScreen(new ArcadeStoryboardScreen(game, this, players[0], arcadeGT.getScore(players[0]), true));
        
        return;
      }
    }
    
    if (gameType.showGameOverScreen())
    {
      game.setScreen(new GameOverScreen(game, this));
    }
    else
    {
      game.setScreen(new MainMenuScreen(game));
    }
  }
  
  
  @Override
  public void resize(int width, int height)
  {
    
  }
  
  
  @Override
  public void show()
  {
    // Removes the previous screen's listeners, then listens to the polling controller of each
    // player in the habitat.
    Controllers.clearListeners();
    Gdx.input.setInputProcessor(null);
    
    // Multiplex all controllers from each player in the arena
    Iterator<Player> iterator = habitat.getPlayerController().getPlayerBodies().keys().iterator();
    while (iterator.hasNext())
    {
      Player player = iterator.next();
      Controllers.addListener(player.getPollingController());
    }
    
    resume();
    
    // Statistics are logged only on the first show, so a rematch, which shows this instance again,
    // does not count twice.
    if (firstShow)
    {
      for (Player player : players)
      {
        game.stats.log(StatisticType.TIMES_PLAYED_AS, player);
      }
      game.stats.log(StatisticType.HABITATS_PLAYED, habitat);
      
      firstShow = false;
    }
    
    // Each start is paired with hide, which commits the elapsed time.
    timer.start();
  }
  
  
  @Override
  public void hide()
  {
    // Play time is committed before pausing; pausing stops the music only when the habitat has a
    // track.
    commitTimeSpent();
    pause();
  }
  
  
  @Override
  public void pause()
  {
    paused = true;
    String music = habitat.getMusic();
    if (music != null) game.getMusicChanger().pauseMusic();
  }
  
  
  @Override
  public void resume()
  {
    paused = false;
    String music = habitat.getMusic();
    game.getMusicChanger().changeMusic(music, true, game.settings.getMusicVolume());
  }
  
  
  @Override
  public void dispose()
  {
    // Frees the habitat's resources.
    habitat.dispose();
  }
  
  
  public Habitat getHabitat()
  {
    return habitat;
  }
}
