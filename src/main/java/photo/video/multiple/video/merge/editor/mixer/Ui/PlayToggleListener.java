package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.media.MediaPlayer;
import android.view.View;

import photo.video.multiple.video.merge.editor.mixer.R;

/**
 * Toggles section playback. Play always restarts at startMs and starts a new SectionLoopTask;
 * pause interrupts the thread passed in here.
 */
class PlayToggleListener implements View.OnClickListener {
    final MediaPlayer player;
    final Thread thread;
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
            new Thread(new SectionLoopTask(this)).start();
        } else {
            player.pause();
            thread.interrupt();
            activity.playSelectButton.setImageResource(R.drawable.ic_play);
        }
    }
}
