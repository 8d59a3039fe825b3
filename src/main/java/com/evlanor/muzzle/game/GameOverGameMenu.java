/*
 * Runs the row of options shown after a match ends. The constructor picks the labels from the game
 * mode and from whether the match had a victor. Left and right move the highlighted index and wrap
 * around at either end. Select or exit sends that index to one of four transitions: next level,
 * rematch, critter select or main menu. It reads the finished match through the owning
 * GameOverScreen's GameScreen, so the labels built here must stay in the same order as the
 * branches in select. Up, down, back and function presses are left unhandled by returning false.
 */
package com.evlanor.muzzle.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.gametype.GameType;
import com.evlanor.muzzle.game.gametype.impl.GameTypeArcade;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.GameMenu;
import com.evlanor.muzzle.menu.charselect.CharacterSelectConfig;
import com.evlanor.muzzle.menu.charselect.CharacterSelectScreen;
import com.evlanor.muzzle.menu.main.MainMenuScreen;

import java.io.IOException;

public class GameOverGameMenu implements GameMenu
{
  protected final MuzzleToMuzzle game;
  protected final GameOverScreen screen;
  private String[] options;
  protected int selectedOption;
  private final Sound cursorBlip;
  private final Sound confirmBlip;

  
  public GameOverGameMenu(MuzzleToMuzzle game, GameOverScreen screen)
  {
    this.game = game;
    this.screen = screen;
    
    // In arcade the first label depends on whether anyone won, and select checks the same
    // condition again to choose between nextLevel and rematch.
    if (screen.getGameScreen().getGameMode() == GameMode.ARCADE)
    {
      options = screen.getGameScreen().getGameType().victors().size > 0 ?
          new String[] {"Next Level", "Quit to Main Menu", "Critter Select"} :
          new String[] {"Rematch", "Quit to Main Menu", "Critter Select"};
    }
    else
    {
      // Outside arcade the third option appears only when the game type asks for it. With just two
      // labels, select can never reach index 2.
      options = screen.getGameScreen().getGameType().showCritterSelect() ?
          new String[] {"Rematch", "Quit to Main Menu", "Critter Select"} :
          new String[] {"Rematch", "Quit to Main Menu"};
    }
    
    selectedOption = 0;
    // AssetManager.get throws if these sounds were not loaded beforehand.
    cursorBlip = game.assetManager.get("sound/ConfirmBeep.ogg", Sound.class);
    confirmBlip = game.assetManager.get("sound/ExcitedBeep.ogg", Sound.class);
  }
  
  
  @Override
  public String[] getOptions()
  {
    return options;
  }
  
  
  @Override
  public int getSelectedOption()
  {
    return selectedOption;
  }
  
  
  @Override
  public void handleConnected(Controller controller)
  {
    
  }
  
  
  @Override
  public void handleDisconnected(Controller controller)
  {
    
  }
  
  
  /**
   * Vertical presses are not consumed because the options sit in a single horizontal row.
   */
  @Override
  public boolean up(Controller controller)
  {
    return false;
  }
  
  
  @Override
  public boolean down(Controller controller)
  {
    return false;
  }
  
  
  @Override
  public boolean left(Controller controller)
  {
    // Wraps from the first option to the last: with three options, index 0 becomes 2.
    if (selectedOption == 0)
    {
      selectedOption = options.length - 1;
    }
    else
    {
      selectedOption--;
    }
    
    cursorBlip.play(game.settings.SFX_VOLUME);
    
    return true;
  }
  
  
  @Override
  public boolean right(Controller controller)
  {
    // Wraps from the last option back to the first: with three options, index 2 becomes 0.
    if (selectedOption == options.length - 1)
    {
      selectedOption = 0;
    }
    else
    {
      selectedOption++;
    }
    
    cursorBlip.play(game.settings.SFX_VOLUME);
    
    return true;
  }
  
  
  @Override
  public boolean select(Controller controller)
  {
    if (screen.getGameScreen().getGameMode() == GameMode.ARCADE)
    {
      if (selectedOption == 0)
      {
        if (screen.getGameScreen().getGameType().victors().size > 0)
        {
          // Any exception from loading the next stage is caught here, whether from a missing or
          // malformed stage file or from the arcade cast.
          try
          {
            nextLevel();
          }
          catch (Exception e)
          {
            e.printStackTrace();
            rematch(); // Fall back to a rematch if the next stage can't be loaded
          }
        }
        else
        {
          rematch();
        }
      }
      else if (selectedOption == 1)
      {
        quitToMain();
      }
      else if (selectedOption == 2)
      {
        critterSelect();
      }
    }
    else if (selectedOption == 0)
    {
      rematch();
    }
    else if (selectedOption == 1)
    {
      quitToMain();
    }
    else if (selectedOption == 2)
    {
      critterSelect();
    }
    
    // Always reports the press as handled, even when the index matches no branch.
    return true;
  }
  
  
  /**
   * Builds a new GameScreen for the following arcade stage. The stage file comes from the first
   * player's character name and the next stage number. The score comes from the current arcade
   * game type, and this menu's screen becomes the previous screen. Parse failures propagate to
   * select, which falls back to a rematch.
   */
  private void nextLevel() throws IOException
  {
    GameScreen currentGameScreen = screen.getGameScreen();
    Player[] players = currentGameScreen.getHabitat().getPlayerController().getPlayers();
    
    // Load the next arcade stage for the first player's character
    Player currentPlayer = players[0];
    GameTypeArcade arcadeGT = (GameTypeArcade) currentGameScreen.getGameType();
    int nextStageNo = arcadeGT.getCurrentStage() + 1;
    // Pads single-digit stage numbers to two digits: stage 3 gives "03" and stage 12 gives "12". A
    // character's third stage therefore loads arcadeHabitats/<charName>/Arcade03.xml.
    String stageText = nextStageNo < 10 ? "0" + nextStageNo : ("" + nextStageNo);
    String fileName = currentPlayer.getCharacter().charName + "/Arcade" + stageText;
    FileHandle handle = Gdx.files.getFileHandle("arcadeHabitats/" + fileName + ".xml", Files.FileType.Internal);
    XmlReader xmlReader = new XmlReader();
    XmlReader.Element habitatDoc = xmlReader.parse(handle);
    
    Habitat arcadeHabitat = new DefaultHabitat(game, habitatDoc, fileName, GameMode.ARCADE);
    // Only the first player's score is carried into the new stage's game type.
    GameType arcadeGameType = new GameTypeArcade(game, players, arcadeHabitat, nextStageNo, arcadeGT.getScore(currentPlayer));
    Screen gameScreen = new GameScreen(screen, game, players, arcadeHabitat, arcadeGameType, GameMode.ARCADE);
    
    // The current track is stopped here; the new GameScreen's show then starts its habitat's music
    // through resume.
    game.getMusicChanger().stopMusic();

    game.setScreen(gameScreen);
  }
  
  
  /**
   * Reuses the existing GameScreen instead of building a new one. restartMatch resets its round
   * state, and setting it as the screen again triggers its show, which re-registers player
   * controllers and resumes music.
   */
  private void rematch()
  {
    GameScreen gameScreen = screen.getGameScreen();
    gameScreen.restartMatch();
    
    game.setScreen(gameScreen);
    
    confirmBlip.play(game.settings.SFX_VOLUME);
  }
  
  
  /**
   * Releases every player's profile so it can be picked again. It then opens character select with
   * two slots in versus and one otherwise, passing on the title music this screen is playing.
   */
  private void critterSelect()
  {
    for (Player player : screen.getGameScreen().getHabitat().getPlayerController().getPlayers())
    {
      if (player.getProfile() != null) player.getProfile().setInUse(false);
    }
    
    int playerCount = (screen.getGameScreen().getGameMode() == GameMode.VERSUS) ? 2 : 1;
    CharacterSelectConfig config = new CharacterSelectConfig(playerCount, screen.getGameScreen().getGameMode());
    game.setScreen(new CharacterSelectScreen(screen, game, config, screen.getMusic()));
    
    confirmBlip.play(game.settings.SFX_VOLUME);
  }
  
  
  /**
   * Frees profiles the same way critterSelect does before returning to the title screen.
   */
  private void quitToMain()
  {
    for (Player player : screen.getGameScreen().getHabitat().getPlayerController().getPlayers())
    {
      if (player.getProfile() != null) player.getProfile().setInUse(false);
    }
    
    MainMenuScreen titleScreen = new MainMenuScreen(screen, game, screen.getMusic());
    game.setScreen(titleScreen);
    
    confirmBlip.play(game.settings.SFX_VOLUME);
  }
  
  
  @Override
  public boolean back(Controller controller)
  {
    return false;
  }
  
  
  @Override
  public boolean exit(Controller controller)
  {
    // An exit press activates the highlighted option, just like select, rather than backing out.
    return select(controller);
  }
  
  
  @Override
  public boolean function(Controller controller, int buttonCode)
  {
    return false;
  }
}
