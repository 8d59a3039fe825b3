package com.evlanor.muzzle.setup.load;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.evlanor.muzzle.MuzzleToMuzzle;

/**
 * <b>LoadingRunnable <i>implements Runnable</i></b><br>
 * Abstract class used for loading files in the game. 
 * To use this class, extend this again with a new class, and post an instance of that
 * custom class to the render thread (Gdx.app.postRunnable) once per frame until
 * {@code hasFinishedLoading} returns true.
 * 
 */
public abstract class LoadingRunnable implements Runnable
{
	/**
	 * Values accepted by getHandler. Any other value gives a null handle, and therefore an empty
	 * file list.
	 */
	public static final int INTERNAL = 0, EXTERNAL = 1, LOCAL = 2, ABSOLUTE = 3, CLASSPATH = 4;

	private int fileIndex;
	private float runTime;
	private boolean finishedLoading;
	
	private final int handlerType, maxFiles;
	private final String folderPath, fileSuffix;
	
	private volatile LoadingOverlay overlay;
	
	public LoadingRunnable(MuzzleToMuzzle game, int handlerType, String folderPath, String fileSuffix, int maxFiles)
	{
		this.fileIndex = 0;
		this.runTime = 0.0f;
		this.finishedLoading = false;
		this.handlerType = handlerType;
		this.folderPath = folderPath;
		this.fileSuffix = fileSuffix;
		
		// If no maximum was specified, then the total amount of files is taken instead
		int totalFiles = this.list(handlerType, folderPath, fileSuffix).length;
		// A negative maxFiles means every file is loaded; otherwise it is capped at the file
		// count. For example, a maxFiles of 5 with 3 files gives 3.
		this.maxFiles = (maxFiles >= 0 ? ((maxFiles >= totalFiles) ? totalFiles : maxFiles) : totalFiles); 
		
		// Requires Environment.pack to be loaded already; see LoadingOverlay.
		this.overlay = new LoadingOverlay(game);
	}
	
	public LoadingRunnable(MuzzleToMuzzle game, String folderPath, String fileSuffix)
	{
		this(game, INTERNAL, folderPath, fileSuffix);
	}
	
	public LoadingRunnable(MuzzleToMuzzle game, int handlerType, String folderPath, String fileSuffix)
	{
		this(game, handlerType, folderPath, fileSuffix, -1);
	}
	
	public FileHandle getHandler(int handlerType, String path)
	{
		return (handlerType == INTERNAL		? Gdx.files.internal(path) :
				handlerType == EXTERNAL		? Gdx.files.external(path) :
				handlerType == LOCAL		? Gdx.files.local(path) :
				handlerType == ABSOLUTE		? Gdx.files.absolute(path) :
				handlerType == CLASSPATH	? Gdx.files.classpath(path) : null);
	}
	
	private FileHandle[] list(int handlerType, String path, String fileSuffix)
	{
		FileHandle handler = this.getHandler(handlerType, this.folderPath);
		// A null suffix lists every file in the folder.
		return (handler != null ? (fileSuffix != null ? handler.list(fileSuffix) : handler.list()) : new FileHandle[0] );
	}
	
	@Override
	public void run()
	{
		// Each run loads at most one file, so it has to be invoked once per file.
		this.loadNext();
	}
	
	/**
	 * Used for loading the next file that will be processed by an overridden {@code loadFile}.
	 * Checks to see if the file exists before passing it on to be processed.
	 */
	public void loadNext()
	{
		if(this.fileIndex < this.maxFiles)
		{
			// The folder is listed again on every call. The index assumes the listing keeps the
			// same order and length between calls.
			FileHandle handler = this.list(this.handlerType, this.folderPath, this.fileSuffix)[this.fileIndex];
			if(handler.exists() && (this.fileIndex < this.maxFiles))
			{
				try
				{
					this.loadFile(handler);
				}
				catch(Exception e)
				{
					// A failure is logged and skipped, and the index still advances, so one bad
					// file does not stall loading.
					System.out.println("Loading failed - object " + handler.path() + " @ runTime: " + this.runTime);
					e.printStackTrace();
				}
			}
			
			++this.fileIndex;
		}
	}
	
	/**
	 * Default render method used for the loading overlay. As long as the 
	 * loading overlay has not finished its block animation, the percentage 
	 * of loaded assets will be updated to the amount given from the 
	 * {@code getLoadedPercentage} method.
	 */
	public void render()
	{
		this.overlay.render();
		// Once the overlay reports full, progress and runTime stop updating.
		if(!this.overlay.hasFinishedLoading())
		{
			float loadPercent = this.getLoadedPercentage();
			this.overlay.setPercentage(loadPercent);
			// runTime is used only in the failure log message.
			this.runTime += Gdx.graphics.getDeltaTime();
		}
	}
	
	/**
	 * @return the current index being loaded
	 */
	public int getFileIndex()
	{
		return this.fileIndex;
	}
	
	/**
	 * Method used for knowing at what percentage the actively loading process is at.
	 * The individual formula is defined as:
	 * {@code 
	 * {@literal 	"1 / (1 + max - fileIndex)" }
	 * }, which is the same as:
	 * {@code 
	 * {@literal 	"1 / (max + 1 - fileIndex)" }
	 * }
	 * @return the calculated percentage at which the load process is at
	 */
	public float getLoadedPercentage()
	{
		// Not linear. With maxFiles 4, index 0 gives 0.2, index 2 gives 0.33 and index 4 gives
		// 1.0. It reaches 1 only once every file has been attempted, and it is 1 from the start
		// when maxFiles is 0.
		return (1.f / (1 + this.maxFiles - this.fileIndex));
	}
	
	/**
	 * Method used to determine when the background is done loading the blocks
	 * and fully covers the screen.
	 * 
	 * @return true if the background has already been loaded
	 */
	public boolean hasFinishedLoading()
	{
		// Latches true the first time the overlay fills. finishLoading() can also set it earlier.
		if(!this.finishedLoading && this.overlay.hasFinishedLoading())
		{
			this.finishLoading();
		}
		
		return this.finishedLoading;
	}
	
	/**
	 * Sets the {@code finishedLoading} flag to {@code true}.
	 */
	public void finishLoading()
	{
		this.finishedLoading = true;
	}
	
	/**
	 * @return the loading overlay drawn while the files are loaded
	 */
	public LoadingOverlay getOverlay()
	{
		return this.overlay;
	}

	/**
	 * 
	 * @param file used for processing the current file being loaded
	 */
	public abstract void loadFile(FileHandle file) throws Exception;
}
