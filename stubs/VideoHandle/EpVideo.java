package VideoHandle;

/** Stand-in for the EpMedia library's EpVideo: one input video of an edit. */
public class EpVideo {
    private final String videoPath;
    private float clipStart, clipDuration = -1;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /** Only the part from start for duration (seconds) is used; the cut screen keeps parts so. */
    public EpVideo clip(float start, float duration) {
        clipStart = start;
        clipDuration = duration;
        return this;
    }

    /** Where the used part starts (s); 0 when not clipped. */
    public float getClipStart() {
        return clipStart;
    }

    /** The used part's length (s); negative when the whole video is used. */
    public float getClipDuration() {
        return clipDuration;
    }
}
