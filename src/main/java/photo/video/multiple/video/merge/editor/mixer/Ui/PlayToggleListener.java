package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.multiple.video.merge.editor.mixer.R;

/**
 * Toggles section playback. Play always restarts at startMs and starts a new SectionLoopTask
 * thread, which replaces the thread passed in here; pause interrupts that latest thread.
 */
class PlayToggleListener implements View.OnClickListener {
    final MediaPlayer player;
    Thread thread;
    final MusicActivity activity;

    PlayToggleListener(MusicActivity activity, MediaPlayer player, Thread thread) {
        this.activity = activity;
        this.player = player;
        this.thread = thread;
    }

    public void onClick(View v) {
        if (!player.isPlaying()) {
            player.seekTo((int) activity.startMs);
            player.start();
            activity.playSelectButton.setImageResource(R.drawable.ic_pause);
            thread = new Thread(new SectionLoopTask(this));
            thread.start();
        } else {
            player.pause();
            thread.interrupt();
            activity.playSelectButton.setImageResource(R.drawable.ic_play);
        }
    }
}
