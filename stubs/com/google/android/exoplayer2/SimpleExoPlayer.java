package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer: plays one source on the framework's
 * MediaPlayer, keeping play/pause, position and duration. State changes (ready, ended) and
 * errors reach the listeners on the main looper.
 */
public class SimpleExoPlayer implements Player {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer media;
    private Surface surface;
    private boolean playWhenReady;
    private int state = STATE_IDLE;

    SimpleExoPlayer(Context context) {
    }

    /** Opens the source at its start; ready, or an error and idle when it can't be opened. */
    public void prepare(MediaSource source) {
        releaseMedia();
        ProgressiveMediaSource file = (ProgressiveMediaSource) source;
        MediaPlayer player = new MediaPlayer();
        try {
            String scheme = file.uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                player.setDataSource(file.uri.getPath());
            } else {
                player.setDataSource(file.context, file.uri);
            }
            player.setSurface(surface);
            player.setOnCompletionListener(mp -> setState(STATE_ENDED));
            player.prepare();
            media = player;
            if (playWhenReady) {
                player.start();
            }
            setState(STATE_READY);
        } catch (Exception e) {
            player.release();
            setState(STATE_IDLE);
            ExoPlaybackException error = new ExoPlaybackException(e);
            main.post(() -> {
                for (Player.EventListener listener : listeners) listener.onPlayerError(error);
            });
        }
    }

    /** Plays or pauses. */
    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) {
            return;
        }
        playWhenReady = play;
        if (media != null && state == STATE_READY) {
            if (play) media.start(); else media.pause();
        }
        notifyState();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** getCurrentPosition in ms. */
    public long getCurrentPosition() {
        return media == null ? 0 : media.getCurrentPosition();
    }

    /** getDuration in ms (0 before a source is ready). */
    public long getDuration() {
        return media == null ? 0 : media.getDuration();
    }

    /** Where the frames are drawn (the GPU player view's surface). */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (media != null) {
            media.setSurface(surface);
        }
    }

    /** Back to idle; prepare opens the source again. */
    public void stop() {
        releaseMedia();
        setState(STATE_IDLE);
    }

    public void release() {
        releaseMedia();
        listeners.clear();
    }

    private void releaseMedia() {
        if (media != null) {
            media.release();
            media = null;
        }
    }

    private void setState(int newState) {
        state = newState;
        notifyState();
    }

    private void notifyState() {
        boolean play = playWhenReady;
        int now = state;
        main.post(() -> {
            for (Player.EventListener listener : listeners) listener.onPlayerStateChanged(play, now);
        });
    }
}
