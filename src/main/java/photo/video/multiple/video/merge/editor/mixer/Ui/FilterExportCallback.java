/*
 * Listens to one GPUMp4Composer filter export, bound to one activity and one output path. On
 * completion it posts FilterCompleteRunnable through runOnUiThread, so the save dialog opens on
 * the filtered file. On failure it shows a toast on the UI thread instead, and progress is only
 * logged.
 */
package photo.video.multiple.video.merge.editor.mixer.Ui;

import android.util.Log;
import android.widget.Toast;

import com.daasuu.gpuv.composer.GPUMp4Composer;

class FilterExportCallback implements GPUMp4Composer.Listener {
    final VideoCropTrimActivity activity;
    final String path;

    FilterExportCallback(VideoCropTrimActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onCompleted() {
        Log.d("TAG", "onCompleted()");
        Log.d("fiterpath", "===" + path);
        activity.self = activity;
        (activity.self).runOnUiThread(new FilterCompleteRunnable(this));
    }

    @Override
    public void onFailed(Exception e) {
        // No save dialog appears; the user is told on the UI thread.
        Log.d("TAG", "onFailed()");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "Filter export failed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onProgress(double progress) {
        // Progress arrives as a fraction and is logged as a whole percentage, e.g. 0.5 logs 50.
        Log.d("progress_int", "===PROGRESS==filter " + ((int) (progress * 100)));
    }
}
