package i.f.b.b;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import i.f.b.b.e2.p;
import i.f.b.b.e2.y;

/**
 * Stand-in for ExoPlayer's SimpleExoPlayer (obfuscated r1): plays one source on the framework's
 * MediaPlayer, keeping play/pause, position and duration. State changes (3 ready, 4 ended) and
 * errors reach the listeners on the main looper.
 */
public class r1 implements h1 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<h1.a> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer media;
    private Surface surface;
    private boolean playWhenReady;
    private int state = 1;

    r1(Context context) {
    }

    /** prepare(MediaSource): opens the source at its start; ready, or an error and idle when it can't be opened. */
    public void b(y source) {
        releaseMedia();
        p file = (p) source;
        MediaPlayer player = new MediaPlayer();
        try {
            String scheme = file.uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                player.setDataSource(file.uri.getPath());
            } else {
                player.setDataSource(file.context, file.uri);
            }
            player.setSurface(surface);
            player.setOnCompletionListener(mp -> setState(4));
            player.prepare();
            media = player;
            if (playWhenReady) {
                player.start();
            }
            setState(3);
        } catch (Exception e) {
            player.release();
            setState(1);
            m0 error = new m0(e);
            main.post(() -> {
                for (h1.a listener : listeners) listener.a(error);
            });
        }
    }

    /** setPlayWhenReady: plays or pauses. */
    public void c(boolean play) {
        if (playWhenReady == play) {
            return;
        }
        playWhenReady = play;
        if (media != null && state == 3) {
            if (play) media.start(); else media.pause();
        }
        notifyState();
    }

    /** getPlayWhenReady. */
    public boolean T() {
        return playWhenReady;
    }

    /** addListener. */
    public void a(h1.a listener) {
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

    /** setVideoSurface: where the frames are drawn (the GPU player view's surface). */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
        if (media != null) {
            media.setSurface(surface);
        }
    }

    /** stop: back to idle; prepare opens the source again. */
    public void c() {
        releaseMedia();
        setState(1);
    }

    /** release. */
    public void h() {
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
            for (h1.a listener : listeners) listener.a(play, now);
        });
    }
}
