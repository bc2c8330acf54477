package photo.video.multiple.video.merge.editor.mixer.util;

import app.attrs.VideoUtils;

/** Media durations as the EpMedia ffmpeg wrapper takes them. */
public class DurationUtil {

    /** The file's duration in microseconds; 0 when it can't be read. */
    public static long getDuration(String path) {
        try {
            return VideoUtils.getDurationMillis(path) * 1000;
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
