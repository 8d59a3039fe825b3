package com.evlanor.muzzle.menu.pause;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ScreenUtils;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.game.GameScreen;
import com.evlanor.muzzle.game.habitat.Habitat;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.GameMenu;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Pause menu that writes the current habitat over an existing file or into a new numbered file
 * under userHabitats/.
 */
public class HabitatSavePauseMenu extends AbstractHabitatPauseMenu implements GameMenu {

  private TextureRegion habitatPreview;

  public HabitatSavePauseMenu(final MuzzleToMuzzle game, final GameScreen gameScreen,
                              final PauseMenuScreen screen,
                              final Controller controllerPaused,
                              final boolean controllerDisconnected) {
    super(game, gameScreen, screen, new String[]{"Back\n\nLoading maps..."}, true,
          controllerPaused, controllerDisconnected);
    //Label the function buttons.
    screen.blueLabel = "Delete";
    screen.yellowLabel = "New";
  }

  @Override
  public boolean up(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      super.up(controller);
      updatePreview(); //Match the preview to the currently selected option.
      consumed = true;
    }
    return consumed;
  }

  @Override
  public boolean down(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      super.down(controller);
      updatePreview(); //Match the preview to the currently selected option.
      consumed = true;
    }
    return consumed;
  }

  private void updatePreview() {
    // Option 0 is Back, so option n previews habitat file n - 1. It is loaded into a fresh
    // DefaultHabitat rather than the one in play.
    if (selectedOption > 0 && selectedOption < getOptions().length) {
      habitatPreview = loadHabitat(new DefaultHabitat(game), selectedOption - 1)
              .takeMapScreenshot(240, 135);
    } else {
      habitatPreview = null;
    }
  }

  @Override
  public boolean select(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      if (selectedOption == 0) {
        consumed = back(controller);
      } else {
        //Save the habitat over the selected file.
        if (selectedOption < getOptions().length) { //Ensure valid option.
          // The filename cache has no Back entry, hence the minus one.
          final String fileName = habitatFilenameCache[selectedOption - 1];
          save(fileName);
        }
        consumed = true;
      }
    }
    return consumed;
  }

  @Override
  public boolean back(final Controller controller) {
    boolean consumed = false;
    if (controller == this.controller) {
      // Reopens the edit menu with its option 4 selected.
      final PauseMenu editMenu = new EditPauseMenu(game, gameScreen, screen, 4,
                                                   controller, controllerDisconnected);
      screen.changeMenu(editMenu); //Return to edit menu.
      backBlip.play(game.settings.SFX_VOLUME);
      consumed = true;
    }
    return consumed;
  }

  /**
   * Button 99 deletes the selected habitat file, button 100 saves the habitat to a new file.
   * @param controller The controller which called this input hook.
   * @param function The button code of the function key.
   * @return True if handled, false if ignored.
   */
  @Override
  public boolean function(final Controller controller, final int function) {
    boolean consumed = false;
    if (controller == this.controller) {
        // Codes other than 99 and 100 still count as consumed.
        if (function == Input.Keys.BUTTON_X) {
            deleteHabitat(controller);
        }
      if (function == Input.Keys.BUTTON_Y) {
        saveNew(controller);
      }
      consumed = true;
    }
    return consumed;
  }

  ///This is only called from the new-save try.
  private void saveNew(final Controller controller) {
    setName(controller);
    // The rest of the operation is in updateAfterNameSet().
  }

  @Override
  protected void updateAfterNameSet() {
    //Find a save file name that's available.
    int fileNumber = 0;
    // Finds the lowest free number. After a match, c = -1 becomes 0 after the loop increment, so
    // the scan restarts from the first file. With Habitat00.xml and Habitat01.xml cached,
    // fileNumber ends at 2. Numbers below 10 get one leading zero; 10 and up are unpadded, as in
    // Habitat10.
    for (int c = 0; c < habitatFilenameCache.length; c++) {
      System.out.println(habitatFilenameCache[c] + " existing against "
                         + "Habitat"
                         + (fileNumber < 10 ? ("0" + fileNumber) : fileNumber));
      if (habitatFilenameCache[c].equals("Habitat"
                + (fileNumber < 10 ? ("0" + fileNumber) : fileNumber) + ".xml")) {
        fileNumber++;
        c = -1;
        //Lazy repeating-check for all save files.
      }
    }

    final String fileName = "Habitat"
                              + (fileNumber < 10 ? ("0" + fileNumber) : fileNumber); //Filename
    // without extension.
    //Ensure the habitat has a title.
    final Habitat habitat = gameScreen.getHabitat();
    // An empty title takes the file name, e.g. Habitat02.
    if (habitat.getName().length() == 0) {
      habitat.setName(fileName);
    }
    //And a filename.
    habitat.setFilename(fileName);
    //Save the map.
    Gdx.app.postRunnable(new Runnable() {
      @Override
      public void run() {
        HabitatSavePauseMenu.this.save(fileName + ".xml");
      }
    });
  }

  private void save(final String habitatFileName) {
    //Make the save file.
    final int selected = selectedOption;
    final Habitat habitat = gameScreen.getHabitat();
    final XmlReader.Element habitatDoc = habitat.saveToDocument();
    final FileHandle handler = Gdx.files.local("userHabitats/" + habitatFileName);
    final String xmlOut = habitatDoc.toString("  ");
    // Append is false, so any existing file of that name is replaced.
    handler.writeString(xmlOut, false);

    //If the habitat has a background, save it.
    saveBackground(habitatFileName.replace(".xml", ""), habitat);

    //Success sound for the save.
    confirmBlip.play(game.settings.SFX_VOLUME);
    //Update the file cache and screen.
    loadHabitats();
    //Preserve selection.
    selectedOption = selected;
    updatePreview();
  }

  private void saveBackground(final String fileName_noext, final Habitat habitat) {
    // Without a background image no PNG is written.
    if (habitat.getBackgroundImage() != null) {
      //Render the background into a frame buffer, grab the pixels and save them as a PNG.
      final TextureRegion texture = habitat.getBackgroundImage();
      // 960x540 RGBA4444 colour buffer with no depth attachment.
      final FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA4444,
              960, 540, false);
      buffer.bind();
      buffer.begin();
      game.batch.begin();
      game.batch.setProjectionMatrix(game.camera.combined);
      game.batch.draw(texture, 0, 0);
      game.batch.end();
      // Read while the frame buffer is still bound, before end(); the flip puts the rows in
      // top-down image order.
      final byte[] pixelsOut = ScreenUtils.getFrameBufferPixels(0, 0, 960,
              540, true);
      buffer.end();
      FrameBuffer.unbind();
      buffer.dispose();

      // getFrameBufferPixels returns 4 bytes per pixel, matching RGBA8888: 960 * 540 * 4 =
      // 2,073,600 bytes.
      final Pixmap pixmapOut = new Pixmap(960, 540, Pixmap.Format.RGBA8888);
      // The buffer is rewound before the put and again after it, so the Pixmap reads from the
      // start. The casts to Buffer make the calls bind to Buffer's methods, which Java 9 and later
      // override in ByteBuffer, so the class also runs on Java 8.
      final ByteBuffer pixPixels = pixmapOut.getPixels();
      ((Buffer) pixPixels).clear();
      pixPixels.put(pixelsOut);
      ((Buffer) pixPixels).position(0);

      final FileHandle bgHandler = Gdx.files.local("userHabitats/"
              + fileName_noext + ".png");
      // Shares the XML file's base name, e.g. Habitat02.png next to Habitat02.xml.
      PixmapIO.writePNG(bgHandler, pixmapOut);
      pixmapOut.dispose();
    }
  }

  @Override
  protected void renderAdditionalUI() {
    game.batch.begin();
    if (habitatPreview != null) {
      game.batch.draw(habitatPreview, 930 - habitatPreview.getRegionWidth(), 270);
    }
    screen.renderButtons(true, true, selectedOption > 0, true);
    game.batch.end();
  }

}
