/*
 * Keeps the player state in static fields, so screens can load a station through initialize
 * without binding. The started service only triggers playback: onStartCommand calls prepareAsync
 * and the prepared listener starts the stream. initialize must therefore come before startService,
 * and a start with nothing ever loaded does nothing.
 */
package com.selmenia.express.manager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

/**
 * The app's one radio player. initialize loads a station; starting the service plays it, stopping it
 * stops. The state is kept for the whole app, so getInstance() answers before any start.
 */
public class RadiophonyService extends Service {
    /**
     * onCreate replaces this object with the real service; until then calls reach this unattached
     * object, which only touches the static fields.
     */
    private static RadiophonyService instance = new RadiophonyService();
    private static ItemRadio station;
    private static int which;
    private static MediaPlayer player;

    public static RadiophonyService getInstance() {
        return instance;
    }

    /** Stops what plays and loads the station's stream, to be played when the service starts. */
    public static void initialize(Context context, ItemRadio radio, int which) {
        // Releases any previous player first, so at most one MediaPlayer exists at a time.
        instance.onStop();
        station = radio;
        RadiophonyService.which = which;
        player = new MediaPlayer();
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(context, Uri.parse(radio.getRadioUrl()));
            // Playback begins only when the prepareAsync issued by onStartCommand finishes.
            player.setOnPreparedListener(MediaPlayer::start);
        } catch (Exception e) {
            Log.e("RadiophonyService", "Cannot play " + radio.getRadioUrl(), e);
            // On a bad url the half-built player is released and set to null, so isPlaying reports
            // false.
            instance.onStop();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The station's player is already loaded when a screen initialised it; after a stop it is loaded again.
        if (player == null && station != null) {
            initialize(this, station, which);
        }
        if (player != null) {
            // Prepares off the main thread; start follows in the listener that initialize set.
            player.prepareAsync();
        }
        // If the system kills the service, it is not restarted until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        onStop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public ItemRadio getPlayingRadioStation() {
        return station;
    }

    /** True from the moment a station is loaded until it is stopped. */
    public boolean isPlaying() {
        return player != null;
    }

    public int getWhich() {
        return which;
    }

    public void onStop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
