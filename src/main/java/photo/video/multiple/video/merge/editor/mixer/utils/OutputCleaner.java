package photo.video.multiple.video.merge.editor.mixer.utils;

import java.io.File;

/** Removes the output of a job that did not finish. */
public class OutputCleaner {

    /** Deletes the file at path, if there is one (path may be null). */
    public static void clean(String path) {
        if (path != null && !path.isEmpty()) {
            new File(path).delete();
        }
    }
}
