package photo.video.multiple.video.merge.editor.mixer.trimmer;

import android.app.Activity;
import android.content.Intent;

import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;

/**
 * Opens the trim screen for a file:// video URI. With tool "7" (video to audio) the chosen part
 * is saved as audio, else as a trimmed video.
 */
public class VideoTrimmer {
    private VideoTrimmer() {
    }

    public static Builder from(String uri) {
        return new Builder(uri);
    }

    public static class Builder {
        private final String uri;

        Builder(String uri) {
            this.uri = uri;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, TrimmerActivity.class);
            intent.putExtra(TrimmerActivity.EXTRA_URI, uri);
            intent.putExtra(TrimmerActivity.EXTRA_MODE,
                    "7".equals(AppConfig.toolType) ? TrimmerActivity.MODE_AUDIO : TrimmerActivity.MODE_TRIM);
            activity.startActivity(intent);
        }
    }
}
