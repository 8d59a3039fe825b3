package com.evlanor.muzzle.menu.listener;

/**
 * A listener that can be paused and resumed, and queried for whether it is paused.
 */
public interface MenuListener {
	
	/**
	 * Pauses this listener so it no longer takes input.
	 */
	public void pause();
	
	/**
	 * Resumes this listener so it takes input again.
	 */
	public void resume();
	
	/**
	 * Indicates whether or not this listener is paused.
	 * @return true if this listener is paused, false otherwise
	 */
	public boolean isPaused();

}
