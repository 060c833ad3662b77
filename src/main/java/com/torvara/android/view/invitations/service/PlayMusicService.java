/*
 * Plays one looping music track at a time from a URL through a single MediaPlayer that is created
 * on the first playUrl and reused. Preparation is asynchronous. onPrepared marks the track ready
 * and starts it only if play-when-ready is set, and setPlayWhenReady(true) starts a track that was
 * prepared earlier. The prepared flag gates start and pause. An error or a new playUrl clears it,
 * and onDestroy releases the player. The static instance is shared between getInstance and
 * onCreate, whichever runs first.
 */
package com.torvara.android.view.invitations.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import unnamed.Logger;

/**
 * Plays a card's background music from its URL (one track at a time, through the platform's
 * MediaPlayer). Screens use the one instance from getInstance; setPlayWhenReady(true) makes a
 * track start as soon as it is prepared, pause() stops it where it is.
 */
public class PlayMusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Set by getInstance or by onCreate, whichever runs first; the other leaves it unchanged.
     */
    private static PlayMusicService instance;

    private MediaPlayer player;
    private boolean playWhenReady = false;
    /**
     * True only from onPrepared until the next playUrl, error or destroy; MediaPlayer accepts
     * start and pause only once prepared.
     */
    private boolean prepared = false;
    private String currentUrl;

    public static synchronized PlayMusicService getInstance(Context context) {
        if (instance == null) {
            instance = new PlayMusicService();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (PlayMusicService.class) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Covers a track that finished preparing while the flag was false.
        if (playWhenReady && prepared && player != null && !player.isPlaying()) {
            player.start();
        }
    }

    /** Stops what plays and starts preparing the track at url (played once prepared if play-when-ready). */
    public void playUrl(String url) {
        if (player == null) {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setLooping(true);
        } else {
            // reset returns the player to idle so a new data source can be set, and looping is
            // applied again.
            player.reset();
            player.setLooping(true);
        }
        // Cleared before preparing so pause and setPlayWhenReady leave the player alone until
        // onPrepared.
        prepared = false;
        currentUrl = url;
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.error("PlayMusicService", "cannot play " + url + ": " + e);
            // After a failed source or prepare call the player goes back to idle, so the next
            // playUrl can start over.
            player.reset();
        }
    }

    public void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error("PlayMusicService", "error " + what + "/" + extra + " playing " + currentUrl);
        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion.
        prepared = false;
        mp.reset();
        return true;
    }

    @Override
    public void onDestroy() {
        if (player != null) {
            // The field is cleared after release so a later playUrl builds a new player.
            player.release();
            player = null;
        }
        prepared = false;
        super.onDestroy();
    }
}
