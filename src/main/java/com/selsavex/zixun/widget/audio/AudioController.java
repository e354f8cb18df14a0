/*
 * Wraps one ExoPlayer built on creation and a main-thread handler that drives progress reports.
 * Callers prepare a URL with onPrepare, then call onStart with the block's list position; that
 * position tags every listener call, so a list can update the right row. Each change of the
 * playing state re-posts the updater, which reports time, length, buffered position and time
 * strings, and reschedules itself every 500 ms only while playing. release stops the updater and
 * frees the player.
 */
package com.selsavex.zixun.widget.audio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.Util;

import java.util.Formatter;
import java.util.Locale;

/**
 * Plays the audio blocks of a post, one at a time: the block at a position is prepared and
 * started, and while it plays the listener hears its time, length and buffered part twice a second.
 */
public class AudioController {

    public interface AudioControlListener {
        void setCurPositionTime(int position, long curMs);

        void setDurationTime(int position, long durationMs);

        void setDurationTimeString(int position, String durationTime);

        void setBufferedPositionTime(int position, long secondaryMs);

        void setCurTimeString(int position, String curTime);

        void isPlay(int position, boolean isPlay);
    }

    private static final long UPDATE_INTERVAL_MS = 500;

    private final SimpleExoPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Util.getStringForTime clears this builder and returns a new String on each call, so one
     * builder and formatter pair serves every report.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    private AudioControlListener listener;
    /**
     * -1 until onStart; while it is negative the updater and the play-state callback send nothing.
     */
    private int position = -1;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Nothing is reported before onStart has set a position, but the rescheduling below
            // still runs while playing.
            if (listener != null && position >= 0) {
                long current = player.getCurrentPosition();
                long duration = player.getDuration();
                listener.setCurPositionTime(position, current);
                // The length is C.TIME_UNSET until the media has loaded far enough, so it and its
                // string are sent only once known; 95000 ms is formatted as 01:35.
                if (duration != C.TIME_UNSET) {
                    listener.setDurationTime(position, duration);
                    listener.setDurationTimeString(position, Util.getStringForTime(formatBuilder, formatter, duration));
                }
                listener.setBufferedPositionTime(position, player.getBufferedPosition());
                listener.setCurTimeString(position, Util.getStringForTime(formatBuilder, formatter, current));
            }
            // Rescheduling stops once playback stops; the next play-state change posts the updater
            // again.
            if (player.isPlaying()) {
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public AudioController(Context context) {
        player = new SimpleExoPlayer.Builder(context).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (listener != null && position >= 0) {
                    listener.isPlay(position, isPlaying);
                }
                // Removing first keeps only one updater loop queued when the state flips quickly.
                handler.removeCallbacks(progressUpdater);
                // Posting on pause as well as on play gives one last report with the paused time.
                handler.post(progressUpdater);
            }
        });
    }

    public void setOnAudioControlListener(AudioControlListener listener) {
        this.listener = listener;
    }

    /** The position of the block playing (or last played); -1 before any. */
    public int getPosition() {
        return position;
    }

    public StringBuilder getFormatBuilder() {
        return formatBuilder;
    }

    public Formatter getFormatter() {
        return formatter;
    }

    /**
     * Replaces the current media item; playback waits for onStart.
     */
    public void onPrepare(String url) {
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
    }

    public void onStart(int position) {
        // Position is set before play so the reports that play causes already carry it.
        this.position = position;
        player.play();
    }

    public void onPause() {
        player.pause();
    }

    public void seekToTimeBarPosition(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        // The updater is removed before the player is freed so no queued run reads a released
        // player.
        handler.removeCallbacks(progressUpdater);
        player.release();
    }
}
