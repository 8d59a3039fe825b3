package com.evlanor.muzzle.android;

import android.content.Context;

import com.evlanor.muzzle.MuzzleToMuzzle;

/**
 * MusicChanger backed by LoopMediaPlayer. A non-null trackName means mediaPlayer holds that track,
 * and every control is a no-op while it is null.
 */
public class AndroidMusicChanger implements MuzzleToMuzzle.MusicChanger {

    private final MuzzleToMuzzle game;
    private String trackName;
    private LoopMediaPlayer mediaPlayer;

    private final Context androidContext;

    public AndroidMusicChanger(Context context, MuzzleToMuzzle game)
    {
        this.androidContext = context;
        this.game = game;
    }

    @Override
    public void setMusicVolume(float volume) {
        if(trackName != null)
        {
            mediaPlayer.setVolume(volume);
        }
    }

    @Override
    public void changeMusic(String trackName, boolean startPlaying, float volume) {
        if(trackName != null) {
            if (!trackName.equals(this.trackName))      //fileNames do not match - remove old music track and replace w/ new track if applicable
            {
                if (this.trackName != null)   //if current trackName isn't null
                {
                    mediaPlayer.stop();
                }

                this.trackName = trackName;

                if (mediaPlayer != null) mediaPlayer.dispose();
                if (this.trackName != null) {
                    mediaPlayer = LoopMediaPlayer.create(androidContext, this.trackName,volume, startPlaying);
                }
            } else if (startPlaying) //if filenames match and music should be playing, resume music
            {
                mediaPlayer.play();
            }
        } else { //trackName is null, stop music
            if (this.trackName != null)   //if current trackName isn't null
            {
                mediaPlayer.stop();
            }
            this.trackName = null;
        }
    }

    @Override
    public void stopMusic() {
        if (this.trackName != null)   //if current trackName isn't null
        {
            mediaPlayer.stop();     //stop music
        }
    }

    @Override
    public void playMusic() {
        if (this.trackName != null)   //if current trackName isn't null
        {
            mediaPlayer.play();
        }
    }

    @Override
    public void pauseMusic() {
        if (this.trackName != null)   //if current trackName isn't null
        {
            mediaPlayer.pause();
        }
    }
}
