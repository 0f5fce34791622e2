/*
 * Keeps one process-wide manager bound to the application context, so holding it does not keep an
 * activity alive. play first stops and releases any current player, so at most one sound plays at
 * a time; stop and release both just call stopAlarm.
 */
package com.evdavan.control.alarm;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays the chosen alarm sound, looping until it is stopped.
 */
public class AlarmSoundManager {
    private static AlarmSoundManager instance;

    private final Context context;
    private MediaPlayer player;

    private AlarmSoundManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AlarmSoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new AlarmSoundManager(context);
        }
        return instance;
    }

    public synchronized void play(int rawResId) {
        stopAlarm();
        // MediaPlayer.create returns null when the resource cannot be prepared; nothing then plays
        // and player stays null.
        player = MediaPlayer.create(context, rawResId);
        if (player != null) {
            player.setLooping(true);
            player.start();
        }
    }

    public synchronized void stopAlarm() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }

    public void stop() {
        stopAlarm();
    }

    public void release() {
        stopAlarm();
    }
}
