/*
 * Remembers its latest start intent and, when the user removes the app's task, cancels any running
 * merge through the static VideoMerger.instance and passes that intent's "out" extra to
 * OutputCleaner.clean.
 */
package photo.video.multiple.video.merge.editor.mixer.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import photo.video.multiple.video.merge.editor.mixer.utils.OutputCleaner;
import photo.video.multiple.video.merge.editor.mixer.utils.merger.VideoMerger;

public class MyService extends Service {
    private Intent lastIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.lastIntent = intent;
        // START_NOT_STICKY keeps the system from restarting it after a kill, so lastIntent is only
        // ever set by real start calls.
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        super.onTaskRemoved(rootIntent);


        final VideoMerger videoMerger = VideoMerger.instance;

        if(videoMerger!=null)
        {

            videoMerger.cancel();


        }

        if (lastIntent != null) {
            OutputCleaner.clean(lastIntent.getStringExtra("out"));
        }
    }
}
