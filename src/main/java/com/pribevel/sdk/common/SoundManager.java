/*
 * Plays one raw sound resource through a MediaPlayer that is prepared once in the constructor and
 * kept in the player field. The constructor also points an Activity's hardware volume keys at the
 * same stream. playSound starts playback only when the ringer is in normal mode. It sets onetime
 * first, so the completion listener releases the player and clears the field, and any later
 * playSound call finds player null and plays nothing.
 */
package com.pribevel.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public class SoundManager {
    private MediaPlayer player = null;
    private static final float BEEP_VOLUME = 1.0f;
    private boolean playBeep = true;
    private Context context = null;
    /**
     * Read by the completion listener to choose between releasing the player and rewinding it;
     * playSound sets it to true before each start.
     */
    private boolean onetime = false;


    public SoundManager(Context appCT, int resId, float volume) {
        this(appCT, resId, volume, AudioManager.STREAM_MUSIC);
    }

    public SoundManager(Context appCT, int resId, float volume, int streamType) {
        context = appCT;
        player = buildMediaPlayer(context, resId, volume, streamType);
        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(streamType);
        }
    }

    /**
     * Builds a prepared player; when a one-time play has finished it is released,
     * otherwise it is rewound to queue up another beep.
     */
    private MediaPlayer buildMediaPlayer(Context context, int resId, float volume, int streamType) {
        // Any volume outside 0 to 1 falls back to full volume, so 1.5f or -0.2f plays at 1.0f.
        if (volume < 0 || volume > 1.0f)
            volume = BEEP_VOLUME;

        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(streamType);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onetime) {
                    mp.release();
                    player = null;
                } else
                    mp.seekTo(0);
            }
        });

        // The descriptor is closed on both paths once the player has its data source. On an
        // IOException the half-built player is released and null is returned, which playSound
        // treats as nothing to play.
        AssetFileDescriptor file = context.getResources().openRawResourceFd(resId);
        try {
            mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
            file.close();
            mediaPlayer.setVolume(volume, volume);
            mediaPlayer.prepare();
            return mediaPlayer;
        } catch (IOException ioe) {
            mediaPlayer.release();
            try {
                file.close();
            } catch (IOException closeError) {
                Log.w(SoundManager.class.getName(), closeError.getMessage(), closeError);
            }
            return null;
        }
    }

    /**
     * Only plays a beep if the ringer mode is set to ringtone.
     */
    public void playSound() {

        // Silent and vibrate ringer modes skip playback; an exception from start is only logged.
        if (shouldBeep(context) && playBeep && player != null) {
            try {
                onetime = true;
                player.start();
            } catch (Exception e) {
                Log.w(this.getClass().getName(), e.getMessage(), e);
            }
        }
    }

    private static boolean shouldBeep(Context context) {
        AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioService.getRingerMode();
        return ringerMode == AudioManager.RINGER_MODE_NORMAL;
    }
}
