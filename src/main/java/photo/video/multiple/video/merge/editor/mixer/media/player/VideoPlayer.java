package photo.video.multiple.video.merge.editor.mixer.media.player;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A video player on the framework's MediaPlayer for the crop screen: prepares a file, plays and
 * pauses, seeks, and tells its listener the duration once prepared and the position every 50 ms
 * while playing.
 */
public class VideoPlayer {
    private static final long TICK_MS = 50;

    /** What the crop screen hears from the player. */
    public interface VideoPlayerListener {
        /** The position (ms) while playing, with the start (0) and end (duration) of the media. */
        void onProgressUpdate(long positionMs, long startMs, long endMs);

        /** Once, when the duration (ms) is known; both arguments are the duration. */
        void initSeekBar(long durationMs, long videoDurationMs);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayerListener listener;
    private boolean prepared, playWhenReady, released;
    private long duration;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (released || !player.isPlaying()) {
                return;
            }
            if (listener != null) {
                listener.onProgressUpdate(player.getCurrentPosition(), 0, duration);
            }
            handler.postDelayed(this, TICK_MS);
        }
    };

    /** The context is the caller's; prepare gets it again. */
    public VideoPlayer(Context context) {
    }

    /** The MediaPlayer that renders into the crop view's surface. */
    public MediaPlayer getPlayer() {
        return player;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    /**
     * Starts preparing the file. The duration reaches the listener after preparation and, in an
     * activity, after its window's first layout (View.post), so views sized by it are measured.
     */
    public void prepare(Context context, String path) {
        player.setOnPreparedListener(mp -> {
            prepared = true;
            duration = mp.getDuration();
            // a seek draws the first picture into the surface before playback
            mp.seekTo(0);
            if (context instanceof Activity) {
                ((Activity) context).getWindow().getDecorView().post(this::announce);
            } else {
                handler.post(this::announce);
            }
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(tick);
            if (listener != null) {
                listener.onProgressUpdate(duration, 0, duration);
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("VideoPlayer", "cannot open " + path, e);
        }
    }

    private void announce() {
        if (released) {
            return;
        }
        if (listener != null) {
            listener.initSeekBar(duration, duration);
        }
        if (playWhenReady) {
            setPlaying(true);
        }
    }

    public boolean isPlaying() {
        return prepared && !released && player.isPlaying();
    }

    /** Plays or pauses; a play asked for before preparation starts once prepared. */
    public void setPlaying(boolean play) {
        if (released) {
            return;
        }
        if (!prepared) {
            playWhenReady = play;
            return;
        }
        handler.removeCallbacks(tick);
        if (play) {
            player.start();
            handler.post(tick);
        } else if (player.isPlaying()) {
            player.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (prepared && !released) {
            player.seekTo((int) positionMs);
        }
    }

    public void release() {
        released = true;
        handler.removeCallbacks(tick);
        player.release();
    }
}
