package VideoHandle;

/** Stand-in for the EpMedia library's EpVideo: one input video of an edit. */
public class EpVideo {
    private final String videoPath;

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
