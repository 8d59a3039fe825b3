/*
 * Plays an asset file in a gapless loop by chaining two MediaPlayers. The current player is
 * prepared asynchronously; once ready, the next one is created, and when that is ready the current
 * is linked to it with setNextMediaPlayer, given the completion listener, and started if asked.
 * Each time the current player finishes, it is released, the next becomes current and a fresh next
 * is built without an explicit start, because the chained player is already running. The stored
 * volume is applied to every player created later.
 */
package com.evlanor.muzzle.android;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Seamless looping MediaPlayer.
 */
public class LoopMediaPlayer {

    private Context mContext = null;
    private String path;
    private float volume;

    private MediaPlayer currentPlayer = null;
    private MediaPlayer nextPlayer = null;

    /**
     * Each completion turns the next player into the current one, keeping exactly one queued
     * successor.
     */
    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {

            // I receive this event only when mediaPlayer has finished
            mediaPlayer.release();

            // nextPlayer is playing now, currentPlayer has "died"
            currentPlayer = nextPlayer;

            // create new next player asynchronosly
            createNextMediaPlayer(false);
        }
    };

    /**
     * Private; instances come from create.
     */
    private LoopMediaPlayer(Context context, String path, float volume, final boolean startPlaying) {
        mContext = context;
        this.path = path;
        this.volume = volume;
        currentPlayer = createMediaPlayer(path);

        // startPlaying only affects this first pair; later successors never call start themselves.
        currentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                createNextMediaPlayer(startPlaying);
            }
        });
    }

    public static LoopMediaPlayer create(Context context, String path, float volume, boolean startPlaying) {
        return new LoopMediaPlayer(context, path, volume, startPlaying);
    }

    /**
     * Opens the file from the APK assets at the stored volume and prepares it asynchronously, so
     * it is ready only once its prepared listener fires; an IOException yields null.
     */
    private MediaPlayer createMediaPlayer(String path) {
        MediaPlayer mediaPlayer = null;

        try {
            AssetFileDescriptor afd = mContext.getAssets().openFd(path);

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepareAsync();

        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    private void createNextMediaPlayer(final boolean startPlaying) {
        nextPlayer = createMediaPlayer(path);

        nextPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

                // set next player for gapless loop
                currentPlayer.setNextMediaPlayer(nextPlayer);
                // The completion listener is attached only once a prepared successor exists to
                // take over.
                currentPlayer.setOnCompletionListener(onCompletionListener);

                // start playback if requested
                if (startPlaying) {
                    currentPlayer.start();
                }
            }
        });
    }

    /**
     * Storing the volume makes successors created later use it as well.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        currentPlayer.setVolume(volume, volume);
        if (nextPlayer != null) nextPlayer.setVolume(volume, volume);
    }

    public void play() {
        currentPlayer.start();
    }

    /**
     * Pause plus rewind, so a later play starts the track from the beginning.
     */
    public void stop() {
        currentPlayer.pause();
        currentPlayer.seekTo(0);
    }

    public void pause() {
        currentPlayer.pause();
    }

    /**
     * Releases both players; the object cannot be used afterwards.
     */
    public void dispose() {
        currentPlayer.release();
        if (nextPlayer != null) nextPlayer.release();
    }
}
