package photo.video.multiple.video.merge.editor.mixer.Common;

/** Time labels for the fast/slow screen. */
public class TimeUtils {
    /** "mm:ss" of a time in milliseconds. */
    public static String formatTime(int ms) {
        return ConnectionChecker.formatDuration(ms);
    }
}
