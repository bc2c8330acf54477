package photo.video.multiple.video.merge.editor.mixer.Ui;

class SectionLoopTask implements Runnable {
    final PlayToggleListener parent;

    SectionLoopTask(PlayToggleListener parent) {
        this.parent = parent;
    }

    /**
     * Runs off the main thread. Once playback reaches endMs, it moves the player to one
     * millisecond before the track's end. An interrupt ends it without touching the player.
     */
    public void run() {
        // Busy-wait until playback reaches the end of the selected section
        while (parent.player.getCurrentPosition() < parent.activity.endMs)
            if (Thread.currentThread().isInterrupted()) return;
        parent.player.pause();
        parent.player.seekTo((int) Long.parseLong(parent.activity.durationText) - 1);
        parent.player.start();
    }
}
