/*
 * Shows a paged grid of the habitat files found under userHabitats/ and lets one player's cursor
 * pick one; the chosen file's parsed layout, name and preview are then read through the getters.
 * The constructor lists the file names in that directory. A loading runnable, posted again from
 * render every frame until it reports finished, parses each file into a thumbnail and sets the
 * cursor's page count, then shows the first preview. A cursor page and slot become a list index as
 * page*8 plus the column, plus 4 on the lower row. preparePreview turns that index into the
 * current document, name and large preview, and deletion and reloading keep the name array and
 * thumbnail list aligned by position.
 */
package com.evlanor.muzzle.menu.habitatedit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.XmlReader;
import com.evlanor.muzzle.MuzzleToMuzzle;
import com.evlanor.muzzle.controls.ControlContext;
import com.evlanor.muzzle.game.GameMode;
import com.evlanor.muzzle.game.actor.player.Player;
import com.evlanor.muzzle.game.habitat.impl.DefaultHabitat;
import com.evlanor.muzzle.menu.charselect.PlayerCursor;
import com.evlanor.muzzle.menu.dialog.DialogOverlay;
import com.evlanor.muzzle.menu.listener.MenuCombinedListener;
import com.evlanor.muzzle.setup.load.LoadingRunnable;
import com.evlanor.muzzle.util.Animator;
import com.evlanor.muzzle.util.MuzzleScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HabitatEditScreen extends MuzzleScreen{

	final protected String music;
	private final HabitatEditConfig config;
	private final Player[] players; //Reference to players used in the configuration
		
	private String habitatFilename; //Filename of the selected habitat, without extension
	private String[] habitatFilenames; //Filenames of the user habitats
	private XmlReader.Element habitatDoc; //Doc containing the actual habitat layout, only loaded for the selected habitat
	private String habitatPreviewName; //The name of the habitat
	private TextureRegion habitatPreview; //The image used to represent the habitat
	private FrameBuffer blankPreviewBuffer; //The frame buffer behind the latest blank preview
	
	/**
	 * True only while the selected slot maps to an existing file; render draws the Select and
	 * Delete buttons at alpha 0.4 while it is false.
	 */
	private boolean activePreview = false;
	/**
	 * Shared by the layout in disposePrevious and the scaled draw in render, so changing it moves
	 * and resizes the previews together.
	 */
	private final float playerPreviewScale = 4;
	
	private Animator[] playerPreviews;
	
	private final TextureRegion backgroundTile; //The tile used in the background during the menu screen
	
	private final TextureAtlas screenAtlas; //Image Atlas for menu screen
	private final TextureAtlas additionalUIAtlas; //Image atlas containing additional menu UI images
	private final Animator selectionGrid; //UI box that holds all the previews of the maps found
	private final Animator leftArrow;
	private final Animator rightArrow;
	
	private List<TextureRegion> habitatThumbnails; //Screenshots of each map, used as thumbnails
	
	protected final PlayerCursor playerCursor;
	private final Animator cursorSprite;
	private final Color cursorSpriteTint;
	/**
	 * Supplies the page and slot used for every index calculation, and its page count is written
	 * by the loader as each file is read.
	 */
	private final HabitatEditCursor cursor;
	
	private final HabitatEditGameMenu menu;
	private final MenuCombinedListener listener;
	private final Animator selectButton;
	private final Animator cancelButton;
	private final Animator newButton;
	private final Animator deleteButton;
	
	/**
	 * Replaced by reloadMaps, so hasFinishedLoading and render always consult the most recent
	 * load.
	 */
	private LoadUIRunnable loadingRunnable;
	
	/**
	 * Drawn last in render, over everything else, and only once loading has finished and it is
	 * non-null.
	 */
	protected DialogOverlay overlay;

	/**
	 * Builds the atlases, sprites and menu listener, lists the habitat file names, and creates the
	 * loader; the thumbnails themselves are loaded later, from render.
	 */
	public HabitatEditScreen(Screen previousScreen, MuzzleToMuzzle game, HabitatEditConfig config, String music, PlayerCursor playerCursor){
		super(game, previousScreen);
		this.config = config;
		players = config.getPlayers();
		
		backgroundTile = game.assetManager.get("atlases/Environment.pack", TextureAtlas.class).findRegion("tileSlatsHz");
		
		screenAtlas = game.assetManager.get("atlases/CharacterSelect.pack", TextureAtlas.class);
		additionalUIAtlas = game.assetManager.get("atlases/MenuUI.pack", TextureAtlas.class);
		
		playerPreviews = config.getPlayerPreviews();
		
		selectionGrid = new Animator(game.batch, screenAtlas, "mapContainer");
		leftArrow = new Animator(game.batch, additionalUIAtlas, "menuScrollLeft");
		rightArrow = new Animator(game.batch, additionalUIAtlas, "menuScrollRight");
		
		habitatThumbnails = new ArrayList<TextureRegion>();
		
		this.playerCursor = playerCursor;	
		String cursorName;
		// Player numbers 1 to 3 get their own cursor art, and any other number falls back to the
		// fourth.
		if (playerCursor.getPlayerNumber() == 1) {
			cursorName = "selectPlayerOne";
		} else if (playerCursor.getPlayerNumber() == 2) {
			cursorName = "selectPlayerTwo";
		} else if (playerCursor.getPlayerNumber() == 3) {
			cursorName = "selectPlayerThree";
		} else {
			cursorName = "selectPlayerFour";
		}
		cursorSprite = new Animator(game.batch, screenAtlas, cursorName);
		cursorSpriteTint = playerCursor.getTint();	
		cursor = config.getCursor();
		
		
		Controller controller = playerCursor.getController();
		
		//Button codes: 96 = A, 97 = B, 100 = Y, 99 = X
		selectButton = new Animator(game.batch,additionalUIAtlas,game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_A));
		cancelButton = new Animator(game.batch,additionalUIAtlas,game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_B));
		newButton = new Animator(game.batch,additionalUIAtlas,game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_Y));
		deleteButton = new Animator(game.batch,additionalUIAtlas,game.universalRemote.getButtonTextureRegionName(ControlContext.MENU, controller, Input.Keys.BUTTON_X));
		menu = new HabitatEditGameMenu(game, config, this);
		listener = new MenuCombinedListener(game, menu, true);
		
		//Scan for maps in the directory and store their filenames
		FileHandle[] handlers = Gdx.files.local("userHabitats/").list("xml");
		// Only names with extension are kept here; preparePreview strips ".xml" from them and
		// opens the file again when a slot is chosen.
		habitatFilenames = new String[handlers.length];						
		for(int i = 0; i < handlers.length; i++){							
			habitatFilenames[i] = handlers[i].name();			
			}
		
		// Stays empty until preparePreview finds an existing file for the selected slot.
		habitatFilename = ""; //Initialize for nothing
		
		loadingRunnable = new LoadUIRunnable(game,previousScreen);
		
		this.music = music;
		
		prepareUI();
	}
	
	public MenuCombinedListener getListener(){
		return listener;
	}
	
	/**
	 * Delegates to the current loader, so it reads false again right after reloadMaps until the
	 * new load completes.
	 */
	public boolean hasFinishedLoading(){
		return loadingRunnable.hasFinishedLoading();
	}
	
	private void prepareUI(){
		// Centres the grid on x 480, half of the 960-wide layout, and places each arrow 10 units
		// outside the grid and vertically centred on it.
		selectionGrid.setPosition(480-selectionGrid.getWidth()/2,15);
		leftArrow.setPosition(selectionGrid.getX()-10-leftArrow.getWidth(), selectionGrid.getY()+selectionGrid.getHeight()/2-leftArrow.getHeight()/2);
		rightArrow.setPosition(selectionGrid.getX()+selectionGrid.getWidth()+10, selectionGrid.getY()+selectionGrid.getHeight()/2-rightArrow.getHeight()/2);
		
		selectButton.setPosition(70, 64);
		cancelButton.setPosition(70, 34);
		newButton.setPosition(800, 64);
		deleteButton.setPosition(800, 64-30);
	}
	
	
	/**
	 * After the superclass step, lays out the player previews. With 20-unit-wide art at scale 4, a
	 * left preview sits at x 40 and a right one at x 960-80 = 880.
	 */
	@Override
	protected void disposePrevious(){
		super.disposePrevious();
		
		for(int i=0; i < playerPreviews.length; i++){
			if(playerPreviews[i] != null){
				float xPos = playerPreviews[i].getWidth()*playerPreviewScale/2;
				float yPos;
				// With more than two players, indices 0 and 1 go on the left and 2 and 3 on the
				// right. Odd indices sit lower, at 540 minus 1.7 scaled heights minus 10, while
				// even ones sit at 540 minus 0.7 scaled heights.
				if(players.length > 2){
					if(i>1) xPos = 960-playerPreviews[i].getWidth()*playerPreviewScale;
					yPos = 540 - playerPreviews[i].getHeight()*playerPreviewScale*(0.7f+i%2) - (i%2)*10;
				}else{
					if(i%2 != 0) xPos = 960 - playerPreviews[i].getWidth()*playerPreviewScale;
					yPos = 540 - playerPreviews[i].getHeight()*playerPreviewScale*1.5f;
				}
				
				playerPreviews[i].setPosition(xPos, yPos);
			}
		}
	}
	
	/**
	 * Rescans the directory and empties the thumbnails. The new loader is unfinished, so the next
	 * render shows the loading screen and posts it until every thumbnail is rebuilt.
	 */
	public void reloadMaps(){
		FileHandle[] handlers = Gdx.files.local("userHabitats/").list("xml");
		habitatFilenames = new String[handlers.length];						
		for(int i = 0; i < handlers.length; i++){							
			habitatFilenames[i] = handlers[i].name();			
		}
		habitatFilename = "";
		habitatThumbnails.clear();
		loadingRunnable = new LoadUIRunnable(game,null);
	}
	
	public void updatePreview(){
		// The top row has y 1 and gives slots 0 to 3; the lower row adds 4. For example, page 1
		// with the cursor at (2, 0) gives 8 + 2 + 4 = 14.
		int index = cursor.getPage()*8+(int)(cursor.getCursorPosition().y==1 ? cursor.getCursorPosition().x : (cursor.getCursorPosition().x+4));
		preparePreview(index);
	}
	
	/**
	 * Loads the document, name and large preview for one list index, or a blank preview when that
	 * index has no file. Any exception, such as an XML parse error, is printed, and the fields
	 * keep whatever was set before it was thrown.
	 */
	private void preparePreview(int habitatIndex){
		XmlReader xmlReader = new XmlReader();
		try {
			String currentFile;
			// An index past the list is mapped to a fixed name, so the existence check below
			// decides the case instead of the array being read out of bounds.
			if(habitatIndex < habitatFilenames.length){
				currentFile = habitatFilenames[habitatIndex];
				
			}else{
				currentFile = "nup";
			}
			FileHandle handler = Gdx.files.local("userHabitats/"+currentFile);
			if(handler.exists()){
				habitatFilename = habitatFilenames[habitatIndex].replace(".xml", "");
				habitatDoc = xmlReader.parse(handler);
				// Uses the same index into the thumbnail list, which relies on thumbnails being
				// stored in the same order as habitatFilenames.
				habitatPreview = habitatThumbnails.get(habitatIndex);
				habitatPreviewName = habitatDoc.getAttribute("name");
				
				activePreview = true;
			}else{
				// With no document, getHabitatDocument returns null and the dimmed buttons signal
				// that there is nothing to select.
				habitatDoc = null;
				Gdx.gl.glClearColor(0.0f, 0.0f,
									0.0f, 1.0f);//r,g,b,a
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
				habitatPreview = drawBlankArenaPreview(480,270);
				habitatPreviewName = "";
				
				activePreview = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void habitatDeleted(){
		int index = cursor.getPage()*8+(int)(cursor.getCursorPosition().y==1 ? cursor.getCursorPosition().x : (cursor.getCursorPosition().x+4));
		habitatDeleted(index);
	}
	/**
	 * Removes the entry at the index from both lists. For example, names [a, b, c] with index 1
	 * become [a, c], and thumbnail 1 is removed as well.
	 */
	public void habitatDeleted(int habitatIndex){
		habitatThumbnails.remove(habitatIndex);
		String[] tempHabitatFilenames = new String[habitatFilenames.length-1];
		int i = 0;
		// Copies the entries before the index unchanged; the second bound stops the copy at the
		// shorter array's length.
		for(; i<habitatIndex && i<tempHabitatFilenames.length; i++){
			tempHabitatFilenames[i] = habitatFilenames[i];
		}
		// Shifts every entry after the index down by one place.
		for(i = habitatIndex+1; i<habitatFilenames.length; i++){
			tempHabitatFilenames[Math.max(i-1,0)] = habitatFilenames[i];
		}
		habitatFilenames = tempHabitatFilenames;
		// Shows whatever now occupies the same slot, or a blank preview if the deleted entry was
		// the last one.
		preparePreview(habitatIndex);
	}
	
	/**
	 * Draws a blank arena preview
	 * @param width = the width to use for the picture
	 * @param height = the height to use for the picture
	 * @return the new image as a TextureRegion (width & height)
	 */
	public TextureRegion drawBlankArenaPreview(int width, int height){
		// This renders an all-black RGBA4444 image of the given size, used where no habitat
		// exists. The blank preview it replaces is no longer shown, so its buffer is freed.
		if(blankPreviewBuffer != null) blankPreviewBuffer.dispose();
		FrameBuffer buffer = new FrameBuffer(Pixmap.Format.RGBA4444, width, height, false);
		blankPreviewBuffer = buffer;
		buffer.bind();
		buffer.begin();
		game.batch.begin();
		game.batch.setProjectionMatrix(game.camera.combined);
		
		Gdx.gl.glClearColor(0.0f, 0.0f,
							0.0f, 1.0f);//r,g,b,a
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		
		game.batch.end();
		buffer.end();
		FrameBuffer.unbind();
		
		// The region wraps this buffer's texture, and the next call disposes that buffer, so a
		// returned region must not be kept past the next call.
		return new TextureRegion(buffer.getColorBufferTexture());
	}
	
	public XmlReader.Element getHabitatDocument(){
		return habitatDoc;
	}
	public String getHabitatFilename(){
		return habitatFilename;
	}
	public TextureRegion getHabitatPreview(){
		return habitatPreview;
	}
	
	public HabitatEditConfig getConfiguration(){
		return config;
	}
	
	/**
	 * Clears every existing controller listener and the input processor first, so that only this
	 * screen's menu listener receives controller and keyboard input.
	 */
	@Override
	public void show(){
		Controllers.clearListeners();
		Gdx.input.setInputProcessor(null);
		Controllers.addListener(listener);	
		Gdx.input.setInputProcessor(listener);	
		game.getMusicChanger().changeMusic(music, true,game.settings.getMusicVolume());
	}
	
	/**
	 * The batch is begun once here, and each branch below ends it before anything that renders on
	 * its own, such as the loading screen or the overlay.
	 */
	@Override
	public void render(float delta){
		game.camera.update();
		game.batch.setProjectionMatrix(game.camera.combined);
		
		game.batch.begin();
		
		// Until loading finishes, the else branch draws the loading screen and queues the runnable
		// to run after this frame, so loading advances across frames.
		if(loadingRunnable.hasFinishedLoading()){
			Gdx.gl.glClearColor(0.0f, 0.0f,
								0.0f, 1.0f);//r,g,b,a
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
			renderBackground();
			
			if(isVisible()){
				
				selectionGrid.render(Color.LIGHT_GRAY);
				if(cursor.hasPrevPage()){
					leftArrow.render(Color.LIGHT_GRAY);
				}else{
					leftArrow.render(0.2f);
				}
				if(cursor.hasNextPage()){
					rightArrow.render(Color.LIGHT_GRAY);
				}else{
					rightArrow.render(0.2f);
				}
				
				// Visits the eight slots of the current page. For indexRef 5, xIndex is 1 and
				// yIndex is 0: the lower row, second column, at grid x + 133.
				for(int i = cursor.getPage()*8; i < cursor.getPage()*8+8; i++){
					int indexRef = i - cursor.getPage()*8;
					int xIndex, yIndex;
					xIndex = (indexRef > 3) ? indexRef - 4 : indexRef;
					yIndex = (indexRef > 3) ? 0 : 1;
					// Slots past the loaded thumbnails are left empty, while the cursor can still
					// be drawn on them.
					if(i < habitatThumbnails.size() && habitatThumbnails.get(i) != null){
						game.batch.draw(habitatThumbnails.get(i), selectionGrid.getX() + 11 + xIndex*122, selectionGrid.getY() + 10 + yIndex*79, 100, 58);
					}
					
					//Calculate the position for the cursor.
					if(cursor.getCursorPosition().x == xIndex && cursor.getCursorPosition().y == yIndex){
						// Even player numbers shift the cursor 40 right, and players above 2 sit 3
						// units higher than players 1 and 2, so each player's cursor lands on a
						// different spot within the slot.
						float xAdjust = (playerCursor.getPlayerNumber() % 2 == 0) ? 40 : 0;
						float cursorYOffset = (playerCursor.getPlayerNumber() > 2) ? 2 : -1;
						cursorSprite.setPosition(selectionGrid.getX() + 11 + xIndex*122 + xAdjust, selectionGrid.getY() + 9 + yIndex*78 + cursorYOffset);
						cursorSprite.render(cursorSpriteTint);
					}
				}
				
				GlyphLayout layout = new GlyphLayout(game.muzzleFont, habitatPreviewName);
				game.muzzleFont.draw(game.batch, habitatPreviewName, 480-layout.width/2, selectionGrid.getY()+selectionGrid.getHeight()+65);
				
				
				// A 480x270 preview is drawn at x 240 and y 270 - 16.875 = 253.125.
				game.batch.draw(habitatPreview, 480-habitatPreview.getRegionWidth()/2, 270-habitatPreview.getRegionHeight()/16);
				
				//Render the previews
				for(int i=0; i < playerPreviews.length; i++){
					if(playerPreviews[i] != null)
						playerPreviews[i].render(playerPreviewScale,playerPreviewScale);
				}
				
				//Render the Buttons
				float buttonAlpha = (activePreview) ? 1 : 0.4f;
				// Only Select and Delete depend on an existing habitat, so Back and New are always
				// drawn at full alpha.
				selectButton.render(buttonAlpha);
				cancelButton.render();
				newButton.render();
				deleteButton.render(buttonAlpha);
				
				menuFont.draw(game.batch, "Select", selectButton.getX()+selectButton.getWidth()+10, selectButton.getY()+selectButton.getHeight());
				menuFont.draw(game.batch, "Back", cancelButton.getX()+cancelButton.getWidth()+10, cancelButton.getY()+cancelButton.getHeight());
				menuFont.draw(game.batch, "New", newButton.getX()+newButton.getWidth()+10, newButton.getY()+newButton.getHeight());
				menuFont.draw(game.batch, "Delete", deleteButton.getX()+deleteButton.getWidth()+10, deleteButton.getY()+deleteButton.getHeight());
				
				game.batch.end();
			}else{
				game.batch.end();
				loadingRunnable.render();
			}
			
			renderChestAnimation();
		}else{
			game.batch.end();
			loadingRunnable.render();
			Gdx.app.postRunnable(loadingRunnable);
		}
		// Checked after the batch has ended in every branch, so the overlay draws on top of the
		// screen.
		if(loadingRunnable.hasFinishedLoading() && overlay != null){
			overlay.render();
		}
		
	}
	
	/**
	 * Draws the tile scaled by 3 at alpha 0.4 on a grid stepping 90 units. The loop bounds give
	 * columns 0 to 10 (x <= 10.67) and rows 0 to 6 (y <= 6).
	 */
	private void renderBackground(){
		Sprite currentSprite = new Sprite(backgroundTile);
		int scale = 3;
        currentSprite.setScale(scale, scale);		
        for(int x = 0; x <= 32.0f / scale; x++){
        	for(int y = 0; y <= 18.0f /scale; y++){
        		currentSprite.setPosition(x*30*scale, y*30*scale);
        		currentSprite.draw(game.batch, 0.4f);
        	}
        }
	}

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void pause() {
		
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void hide() {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Reads each habitat file in userHabitats, renders a 480x270 edit-mode screenshot of it as a
	 * thumbnail, and keeps the cursor's page count in step as files arrive.
	 */
	private class LoadUIRunnable extends LoadingRunnable{
		
				public LoadUIRunnable(MuzzleToMuzzle game, Screen previousScreen){ 
					super(game,2, "userHabitats", "xml");	
				}
				
				@Override
				public void loadFile(FileHandle handler) throws IOException{
					XmlReader xmlReader = new XmlReader();
					XmlReader.Element mapDoc = xmlReader.parse(handler);	
					String fileName = handler.nameWithoutExtension();
					
					// Thumbnails are appended in load order, and preparePreview reads them by the
					// same index as habitatFilenames.
					habitatThumbnails.add(DefaultHabitat.getHabitatScreenshotFromDoc(game, mapDoc, fileName, 480, 270, GameMode.EDIT));
					// Counts pages from the index of the file just read. The ninth file, index 8,
					// gives ceil(9 / 8) = 2 pages.
					cursor.setTotalPages((int)Math.ceil((getFileIndex()+1)/8f));
					
					System.out.println("Load file: " + fileName);
				}
				
				@Override
				public void finishLoading(){
					super.finishLoading();
					// Index 0 shows the first habitat, or a blank preview when the directory has
					// no habitat files.
					preparePreview(0);
					cursor.setInitialPosition();
				}
	}
}
