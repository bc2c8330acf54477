package photo.video.multiple.video.merge.editor.mixer.trimmer;

import android.app.Activity;
import android.content.Intent;

/** Opens the cut screen for a file:// video URI: the chosen part is cut out, the rest is kept. */
public class VideoCutter {
    private VideoCutter() {
    }

    public static VideoCutTask from(String uri) {
        return new VideoCutTask(uri);
    }

    public static class VideoCutTask {
        private final String uri;
        private String outputFolder;

        VideoCutTask(String uri) {
            this.uri = uri;
        }

        /** The folder the result goes into. */
        public void setOutputFolder(String outputFolder) {
            this.outputFolder = outputFolder;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, TrimmerActivity.class);
            intent.putExtra(TrimmerActivity.EXTRA_URI, uri);
            intent.putExtra(TrimmerActivity.EXTRA_MODE, TrimmerActivity.MODE_CUT);
            intent.putExtra(TrimmerActivity.EXTRA_FOLDER, outputFolder);
            activity.startActivity(intent);
        }
    }
}
