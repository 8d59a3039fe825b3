package com.evlanor.muzzle.util;

import com.badlogic.gdx.audio.Music;
import com.evlanor.muzzle.MuzzleToMuzzle;

public class GdxMusicChanger implements MuzzleToMuzzle.MusicChanger {
	
	private Music currentTrack = null;
	private final MuzzleToMuzzle game;
	
	
	public GdxMusicChanger(MuzzleToMuzzle game) {
		this.game = game;
	}
	
	@Override
	public void setMusicVolume(float volume) {
		if (currentTrack != null) {
			currentTrack.setVolume(volume);
		}
	}
	
	/**
	  * Change the current musical track
	  * @param name the name of the track
	  * @param canPlay whether the track is allowed to play (false if every track is muted)
	  * @param volume the amount to scale the volume of the track by
	  */
	@Override
	public void changeMusic(String name, boolean canPlay, float volume) {
		if (name != null) {
			// The track must already be loaded in the asset manager.
			Music track = game.assetManager.get(name, Music.class);
			/* If changing a sound */
			if (track != currentTrack) {		
				if (currentTrack != null) {
					currentTrack.stop();
				}
				
				currentTrack = track;
				currentTrack.setLooping(true);
				currentTrack.setVolume(volume);
				/* Only play if current track exists and if passed-in args suggest it can */
				if (currentTrack != null && canPlay) {
					currentTrack.play();
				}
			}
			//Not changing the track
			else {
				/* If current track state is stopped, start playing it */
				if (canPlay && !currentTrack.isPlaying()) {
					currentTrack.play();
				}
			}
		}
		else {
			/* A null track is specified: i.e. turn off current track */
			if (currentTrack != null) {
				currentTrack.stop();
			}
			// After this, playMusic, pauseMusic and stopMusic do nothing until another track is
			// set.
			currentTrack = null;
		}
	}
	/**
	 * Stop the currently playing track
	 */
	@Override
	public void stopMusic() {
		if (currentTrack != null) {
			currentTrack.stop();
		}
	}
	/**
	 * 	Unpause the currently playing track
	 */
	@Override
	public void playMusic() {
		if (currentTrack != null) {
			currentTrack.play();
		}
	}
	/**
	 * Pause the currently playing track
	 */
	@Override
	public void pauseMusic() {
		if (currentTrack != null) {
			currentTrack.pause();
		}
	}

}
