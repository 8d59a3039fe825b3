package com.evlanor.muzzle.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.evlanor.muzzle.MuzzleToMuzzle;

public class Settings {

		//game is a dependency of this class
	private final MuzzleToMuzzle game;
	/** relative path to file storing overscan settings of current session */
	private final String OVERSCAN_FILE = "settings/overscan.txt";
	/** relative path to file storing audio (sfx and music) settings of current session */
	private final String AUDIO_FILE = "settings/audio.txt";
	
	/** base used scale overscan compensations */
	public float OVERSCAN_COMP_X = 0, OVERSCAN_COMP_Y = 0;
	
	/**
	 * Held directly; readAudioSettings sets it without informing the music changer.
	 */
	private float MUSIC_VOLUME = 0.6f;
	public float SFX_VOLUME = 1.0f;
	
	
	/**
	 * Create the settings with their default values.
	 * 
	 * @param muzzleGame the dependency that is the game itself
	 */
	public Settings(MuzzleToMuzzle muzzleGame)  {
		this.game = muzzleGame;
	}
	
	/**
	 * @return the current music volume
	 */
	public float getMusicVolume() {
		return MUSIC_VOLUME;
	}
	
	public void setMusicVolume(float volume) {
		this.MUSIC_VOLUME = volume;
		game.getMusicChanger().setMusicVolume(volume);
	}
	
	public void readSettings() {
		readOverscanSettings();
		readAudioSettings();
	}
	
	/**
	 * Read in overscan settings for current session from text file
	 */
	private void readOverscanSettings() {
		FileHandle settingsFile = Gdx.files.local(OVERSCAN_FILE);
		/* If there is an overscan settings file, read current session overscan values from file.
		 * Otherwise resort to the default values */
		if (settingsFile.exists()) {
			String overscanSettings = settingsFile.readString();
			// An empty file keeps the default values.
			if (overscanSettings.length() > 0) {
				// The format is "<x>x<y>", e.g. "0.0x0.0". A float written by saveSettings never
				// contains 'x'.
				String[] overscanSettingsSplit = overscanSettings.split("x");
				// If a part is missing or not a number, parsing throws and the exception is not
				// caught here.
				OVERSCAN_COMP_X = Float.parseFloat(overscanSettingsSplit[0]);
				OVERSCAN_COMP_Y = Float.parseFloat(overscanSettingsSplit[1]);
			}
		}
	}
	
	/**
	 * Read in audio (music and sfx) settings for current session from text file
	 */
	private void readAudioSettings() {
		FileHandle settingsFile = Gdx.files.local(AUDIO_FILE);
		if (settingsFile.exists()) {
			String audioSettings = settingsFile.readString();
			if (audioSettings.length() > 0) {
				// The format is "<music>,<sfx>", e.g. "0.6,1.0".
				String[] audioSettingsSplit = audioSettings.split(",");
				MUSIC_VOLUME = Float.parseFloat(audioSettingsSplit[0]);
				SFX_VOLUME = Float.parseFloat(audioSettingsSplit[1]);
			}
		}
	}
	
	/**
	 * Save any settings to file that have been changed during the current session
	 */
	public void saveSettings() {
		FileHandle overscanFile = Gdx.files.local(OVERSCAN_FILE);
		// Both files are overwritten on every save, whether or not a value changed.
		overscanFile.writeString(OVERSCAN_COMP_X + "x" + OVERSCAN_COMP_Y, false);
		FileHandle audioFile = Gdx.files.local(AUDIO_FILE);
		audioFile.writeString(MUSIC_VOLUME + "," + SFX_VOLUME, false);
	}
	
	
}
