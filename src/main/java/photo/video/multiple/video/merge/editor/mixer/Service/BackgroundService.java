/*
 * Runs queued video jobs one at a time inside a foreground service. onStartCommand either reloads
 * pending jobs from the database or appends the job carried by the intent, and starts the head of
 * Queue when nothing is running. processVideo picks one of three engines by the job's input path,
 * reports progress on notification 1 and as local "BROADCAST_ACTION_UPDATE_PROCESS" broadcasts,
 * and passes the end of each job to finishVideo. finishVideo records a success, posts a result
 * notification and starts the next head or stops the service. onStartCommand must run first, since
 * it sets the database, broadcast and notification objects the other methods use.
 */
package photo.video.multiple.video.merge.editor.mixer.Service;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.R;
import photo.video.multiple.video.merge.editor.mixer.Common.AppConfig;
import photo.video.multiple.video.merge.editor.mixer.CreationActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoCropTrimActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMakerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoMergerActivity;
import photo.video.multiple.video.merge.editor.mixer.Ui.VideoPreviewActivity;
import photo.video.multiple.video.merge.editor.mixer.VideoService.AppDatabase;
import photo.video.multiple.video.merge.editor.mixer.VideoService.DatabaseHelper;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegCommand;
import photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper.FFmpegTask;
import photo.video.multiple.video.merge.editor.mixer.utils.command.CommandCallback;
import photo.video.multiple.video.merge.editor.mixer.utils.command.FFmpegRunner;
import photo.video.multiple.video.merge.editor.mixer.utils.merger.VideoMerger;

public class BackgroundService extends Service {

    /**
     * Set on every onStartCommand; every progress and result broadcast from processVideo goes
     * through it, so it must exist before the first job starts.
     */
    private LocalBroadcastManager broadcastManager;
    private AppDatabase database;
    /**
     * The merger of the running "merger" job, replaced each time such a job starts.
     */
    private VideoMerger videoMerger;
    /**
     * Rebuilt on every onStartCommand. The success callbacks in processVideo call finishVideo only
     * while it is non-null, and the fresh-start branch loads the pending jobs through it.
     */
    private FFmpegTask videoLoader;
    /**
     * True from the moment processVideo starts a job until finishVideo finds the queue empty.
     * onStartCommand reads it so that a newly added job waits instead of starting beside the
     * running one, and onDestroy reads it to decide on the restart broadcast.
     */
    private boolean processing;
    /**
     * Pending jobs in order, with index 0 being the one running. finishVideo removes index 0
     * whichever job ended, so the job handed to processVideo has to be the head.
     */
    List<FFmpegCommand> Queue = new ArrayList<>();
    /**
     * Built only in the fresh-start branch of onStartCommand and reused by every job for the
     * progress notification with id 1; processVideo sets its title first thing, so it must exist
     * by then.
     */
    NotificationCompat.Builder notificationBuilder;
    /**
     * Fetched in onStartCommand and, on Android O and later, fetched again in
     * createForegroundChannel; both calls give the system NotificationManager.
     */
    private NotificationManager notificationManager;

    /**
     * Replaced by a new callback each time a merge succeeds; it carries the ffmpeg exit code of
     * concat back to that merge's onSuccess.
     */
    private CommandCallback progressCallback;

    /**
     * Registers the channel whose id both the foreground and the result notifications use. Its
     * sound is cleared so the repeated progress updates to notification 1 stay silent. Channels
     * exist only from Android O, hence the version check.
     */
    private void createForegroundChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "ForegroundServiceChannel";
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Foreground Service Channel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager = getSystemService(NotificationManager.class);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Every call in this class passes id 0, so finishVideo works with id + 60 = 60 for the
     * database update, the PendingIntent request code and the result notification id.
     */
    public void processVideo(final FFmpegCommand toProcess, final int id) {

        notificationBuilder.setContentTitle(toProcess.getNotificationTitle());

        // Set before the engine starts so that a start command arriving meanwhile only queues its
        // job.
        processing = true;


        Log.d("output_path>>>>>>", toProcess.getOutputPath() + "");
        Log.d("input_path>>>>>>>>>", toProcess.getInputPath() + "");
        Log.d("video_id>>>>>>", toProcess.getVideoId() + "");
        Log.d("video_ipath>>>>>>", toProcess.getVideoInputPath() + "");
        Log.d("NotificationTitle>>>>>>", toProcess.getNotificationTitle() + "");

        // The input path doubles as a selector: "merger" and "Cutter" (any case) choose the merger
        // and clip-joining engines, and any other value is treated as a media file whose duration
        // is read for a plain ffmpeg command.
        if (toProcess.getInputPath().equalsIgnoreCase("merger")) {

            Log.d("Video_list--------", toProcess.getVideoList() + "");
            // VideoMerger works on the files of getVideoList(); its onSuccess receives the
            // resulting file list, which is then concatenated here into the job's output path.
            videoMerger = new VideoMerger(this, toProcess.getVideoList(), new VideoMerger.MergeListener() {

                @Override
                public void onSuccess(ArrayList<String> listFiles, long duration) {
                    Log.d("complete-----", "sucess");
                    // concat tells ffmpeg's exit code through onFinish; it stays -1 when concat
                    // throws before ffmpeg runs.
                    final int[] exitCode = {-1};
                    // onOutput and onStart ignore ffmpeg's output and process; only the exit code
                    // from onFinish is used.
                    progressCallback = new CommandCallback() {

                        @Override
                        public void onOutput(String line) {

                        }

                        @Override
                        public void onFinish(int code) {
                            exitCode[0] = code;
                            Log.d("sucess_final11-->", AppConfig.outputPath + "");

                        }

                        @Override
                        public void onStart(Process process) {

                        }
                    };

                    try {
                        FFmpegRunner.getInstance(getApplicationContext()).concat(listFiles, toProcess.getOutputPath(), progressCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Counts as success only if onFinish has already stored 0 by the time concat
                    // returns. A -1 or any non-zero code goes through onFailure, which calls
                    // finishVideo with a null path, and the return keeps the success broadcast
                    // from being sent as well.
                    if (exitCode[0] != 0) {
                        onFailure();
                        return;
                    }
                    // AppConfig.outputPath changes only after a job succeeds, so a failed job
                    // leaves the previous path in place.
                    AppConfig.outputPath = toProcess.getOutputPath();

                    // A final 100 with the job object attached marks the job as done for
                    // receivers; progress broadcasts carry no object.
                    Intent intent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    intent.putExtra("UPDATE_VIDEO_PROGRESS", 100);
                    intent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    intent.putExtra("UPDATE_VIDEO_OBJECT", toProcess);
                    broadcastManager.sendBroadcast(intent);

                    // On success finishVideo is reached only while videoLoader is set;
                    // onStartCommand sets it in both of its branches.
                    if (videoLoader != null) {

                        finishVideo(toProcess, toProcess.getOutputPath(), id);
                    }

                }

                @Override
                public void onFailure() {
                    Log.d("FFmpeg_merger>>>>", "onFailure command : ffmpeg");
                    finishVideo(toProcess, null, id);
                }


                @Override
                public void onProgress(int progress, String message) {

                    // The percentage comes from the static VideoMerger.progress, not from the
                    // progress argument. A value above 100 skips the notification update but is
                    // still broadcast.
                    int percent = VideoMerger.progress;
                    Log.d("progress_service---", percent + "");
                    if (percent <= 100) {

                        notificationBuilder.setProgress(100, percent, false);
                        notificationBuilder.setContentText(percent + "/" + 100);
                        notificationManager.notify(1, notificationBuilder.build());

                    }
                    Intent broadcastIntent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    broadcastIntent.putExtra("UPDATE_VIDEO_PROGRESS", percent);
                    broadcastIntent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
            });
            videoMerger.start();
        } else if (toProcess.getInputPath().equalsIgnoreCase("Cutter")) {
            EpEditor.OutputOption outputOption = new EpEditor.OutputOption(toProcess.getOutputPath());
            // The output size is taken from AppConfig only when both sides are nonzero; otherwise
            // it falls back to a 720 x 1280 portrait frame.
            if (AppConfig.videoWidth != 0 && AppConfig.videoHeight != 0) {
                outputOption.setWidth(AppConfig.videoWidth);
                outputOption.setHeight(AppConfig.videoHeight);
            } else {
                outputOption.setWidth(720);
                outputOption.setHeight(1280);
            }
            outputOption.frameRate = 25; //视频帧率：25
            outputOption.bitRate = 10;   //视频码率 10Mb/s 如果不设置 默认是原视频的码率
            // The job's own parts, stored as path, start and length (s) each.
            List<EpVideo> parts = new ArrayList<>();
            List<String> clips = toProcess.getVideoList();
            // Clips come in triples, so the loop stops when fewer than three entries remain. With
            // 7 entries it builds parts from indices 0-2 and 3-5 and ignores index 6. A start or
            // length that is not a number makes Float.parseFloat throw a NumberFormatException out
            // of processVideo.
            for (int i = 0; i + 2 < clips.size(); i += 3) {
                parts.add(new EpVideo(clips.get(i)).clip(Float.parseFloat(clips.get(i + 1)), Float.parseFloat(clips.get(i + 2))));
            }
            // EpEditor.merge joins the clipped parts in list order into the output path, using the
            // options set above.
            EpEditor.merge(parts, outputOption, new OnEditorListener() {
                @Override
                public void onSuccess() {

                    Log.d("outputPath3", toProcess.getOutputPath() + "");

                    AppConfig.outputPath = toProcess.getOutputPath();
                    Log.d("sucesss", "=======sucesss======== " + AppConfig.outputPath);

                    Intent broadcastIntent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    broadcastIntent.putExtra("UPDATE_VIDEO_PROGRESS", 100);
                    broadcastIntent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    broadcastIntent.putExtra("UPDATE_VIDEO_OBJECT", toProcess);
                    broadcastManager.sendBroadcast(broadcastIntent);

                    if (videoLoader != null) {

                        finishVideo(toProcess, toProcess.getOutputPath(), id);
                    }
                }

                @Override
                public void onFailure() {
                    Log.d("FFmpeg_cutter>>>>", "onFailure command : ffmpeg");
                    finishVideo(toProcess, null, id);
                }

                @Override
                public void onProgress(float progress) {
                    // The listener gives a fraction, which is scaled and truncated, so 0.456
                    // becomes 45 and 1.0 becomes 100.
                    int percent = ((int) (progress * 100));
                    Log.d("progress_f------", "=======PROGRESS======== " + percent);

                    if (percent <= 100) {

                        notificationBuilder.setProgress(100, percent, false);
                        notificationBuilder.setContentText(percent + "/" + 100);
                        notificationManager.notify(1, notificationBuilder.build());

                    }

                    Intent broadcastIntent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    broadcastIntent.putExtra("UPDATE_VIDEO_PROGRESS", percent);
                    broadcastIntent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
            });

        } else {

            // VideoUitls.getDuration reads the length of the input file, which is handed to
            // FFmpegCmd.exec together with the job's own command.
            long duration = VideoUitls.getDuration(toProcess.getInputPath());

            Log.d("video_duration--------", duration + "");

            // This branch runs whatever command the job carries; success and failure reach
            // finishVideo as in the other two branches.
            FFmpegCmd.exec(toProcess.getCommand(), duration, new OnEditorListener() {
                @Override
                public void onSuccess() {

                    AppConfig.outputPath = toProcess.getOutputPath();
                    Log.d("sucesss", "=======sucesss======== ");
                    Log.d("sucesss", "=======sucesss======== " + AppConfig.outputPath);

                    Intent broadcastIntent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    broadcastIntent.putExtra("UPDATE_VIDEO_PROGRESS", 100);
                    broadcastIntent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    broadcastIntent.putExtra("UPDATE_VIDEO_OBJECT", toProcess);
                    broadcastManager.sendBroadcast(broadcastIntent);

                    if (videoLoader != null) {

                        finishVideo(toProcess, toProcess.getOutputPath(), id);
                    }
                }

                @Override
                public void onFailure() {
                    Log.d("FFmpeg_>>>>", "onFailure command : ffmpeg");
                    finishVideo(toProcess, null, id);
                }

                @Override
                public void onProgress(float progress) {
                    int percent = ((int) (progress * 100));
                    Log.d("progress_f------", "=======PROGRESS======== " + percent);

                    if (percent <= 100) {

                        notificationBuilder.setProgress(100, percent, false);
                        notificationBuilder.setContentText(percent + "/" + 100);
                        notificationManager.notify(1, notificationBuilder.build());

                    }

                    Intent broadcastIntent = new Intent("BROADCAST_ACTION_UPDATE_PROCESS");
                    broadcastIntent.putExtra("UPDATE_VIDEO_PROGRESS", percent);
                    broadcastIntent.putExtra("UPDATE_VIDEO_PATH", toProcess.getOutputPath());
                    broadcastManager.sendBroadcast(broadcastIntent);
                }
            });
        }


    }

    /**
     * Called when a job ends. It drops the finished head of Queue and records it in the database,
     * then either starts the next job or posts a completion notification and stops the service.
     * A failed job passes a null outputVideoPath: it stays pending in the database and gets no
     * notification, and the queue goes on.
     */
    public void finishVideo(final FFmpegCommand video, final String outputVideoPath, final int id) {
        // The database write runs in doInBackground, off the main thread. All queue and
        // notification work runs in onPostExecute, back on the main thread, after the write has
        // finished.
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> finishTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                if (outputVideoPath != null) {
                    // Marks the job as done using its own output path, true and id + 60. Since
                    // every caller passes id 0, that last argument is 60.
                    database.getVideoDao().updateVideo(video.getOutputPath(), true, id + 60);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The head is removed here, on the main thread where onStartCommand adds jobs,
                // before Queue.size() is read, so that size counts only the jobs still waiting.
                Queue.remove(0);
                // A failed job skips the routing and notification below but still advances the
                // queue, or stops the service when the queue is empty.
                if (outputVideoPath == null) {
                    if (Queue.size() > 0) {
                        processVideo(Queue.get(0), 0);
                    } else {
                        // processing is cleared before stopService so that onDestroy does not send
                        // the restart broadcast for a queue that has drained.
                        processing = false;
                        stopService(new Intent(BackgroundService.this, BackgroundService.class));
                    }
                    return;
                }

                // Jobs remain, so the result notification is posted and then the next head starts.
                if (Queue.size() > 0) {
                    Intent intent;

                    // The routing is checked in order: type "crop", then input path "merger", then
                    // type "7", else the preview screen. Each branch stores the output path in the
                    // AppConfig field paired with the activity it opens.
                    if (video.getType().equalsIgnoreCase("crop")) {

                        intent = new Intent(BackgroundService.this, VideoCropTrimActivity.class);
                        AppConfig.cropOutputPath = outputVideoPath;
                    } else if (video.getInputPath().equalsIgnoreCase("merger")) {
                        intent = new Intent(BackgroundService.this, VideoMergerActivity.class);
                        intent.putExtra(AppConfig.mergeIsComeKey, true);
                        AppConfig.mergedVideoPath = outputVideoPath;
                    } else if (video.getType().equalsIgnoreCase("7")) {
                        intent = new Intent(BackgroundService.this, CreationActivity.class);
                        AppConfig.audioOutputPath = outputVideoPath;
                    } else {
                        AppConfig.previewPath = outputVideoPath;
                        intent = new Intent(BackgroundService.this, VideoPreviewActivity.class);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Request code and notification id are both id + 60, which is 60 for every job
                    // here. Each new result notification therefore replaces the last one, and
                    // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for the same
                    // activity class with the new extras. Android 12 requires each PendingIntent
                    // to declare its mutability, which FLAG_IMMUTABLE does.
                    final PendingIntent pendingIntent = PendingIntent.getActivity(
                            BackgroundService.this,
                            id + 60,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder successBuilder = new NotificationCompat.Builder(BackgroundService.this, "ForegroundServiceChannel");
                    successBuilder.setContentTitle("Video created successfully.");
                    successBuilder.setSmallIcon(R.drawable.icon128);
                    successBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    successBuilder.setContentIntent(pendingIntent);
                    successBuilder.setAutoCancel(true);
                    Notification notification = successBuilder.build();
                    // Its id differs from the progress notification's id 1, so both are shown at
                    // the same time.
                    notificationManager.notify(id + 60, notification);
                    // The next job starts only after the finished job's notification is posted,
                    // and it runs with id 0 again.
                    processVideo(Queue.get(0), 0);
                } else {
                    // Cleared before stopService for the same reason as in the failure branch.
                    processing = false;

                    Intent intent;
                    if (video.getType().equalsIgnoreCase("crop")) {

                        intent = new Intent(BackgroundService.this, VideoCropTrimActivity.class);
                        AppConfig.cropOutputPath = outputVideoPath;
                    } else if (video.getInputPath().equalsIgnoreCase("merger")) {
                        intent = new Intent(BackgroundService.this, VideoMergerActivity.class);
                        intent.putExtra(AppConfig.mergeIsComeKey, true);
                        AppConfig.mergedVideoPath = outputVideoPath;
                    } else if (video.getType().equalsIgnoreCase("7")) {
                        intent = new Intent(BackgroundService.this, CreationActivity.class);
                        AppConfig.audioOutputPath = outputVideoPath;
                    } else {
                        AppConfig.previewPath = outputVideoPath;
                        intent = new Intent(BackgroundService.this, VideoPreviewActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    final PendingIntent pendingIntent = PendingIntent.getActivity(
                            BackgroundService.this,
                            id + 60,
                            intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    NotificationCompat.Builder successBuilder = new NotificationCompat.Builder(BackgroundService.this, "ForegroundServiceChannel");
                    successBuilder.setContentTitle("Video created successfully.");
                    successBuilder.setSmallIcon(R.drawable.icon128);
                    successBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    successBuilder.setContentIntent(pendingIntent);
                    successBuilder.setAutoCancel(true);
                    Notification notification = successBuilder.build();
                    notificationManager.notify(id + 60, notification);
                    // Stopping the service ends its foreground state and removes notification 1;
                    // the result notification, which has its own id, stays for the user to tap.
                    stopService(new Intent(BackgroundService.this, BackgroundService.class));
                }

            }
        };
        finishTask.execute();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // All three are fetched on every start command, because processVideo and finishVideo
        // depend on them.
        database = DatabaseHelper.getInstance(BackgroundService.this).getDatabase();
        broadcastManager = LocalBroadcastManager.getInstance(BackgroundService.this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        boolean serviceIsRunning = false;
        if (intent != null) {
            // The sender marks a start that only adds a job with this extra; a missing intent or a
            // missing extra counts as a fresh start.
            serviceIsRunning = intent.getBooleanExtra("SERVICE_IS_RUNNING", false);
        }
        // A fresh start, or the system's restart of the sticky service (with no intent), reloads
        // the pending queue from the database and goes to the foreground
        if (serviceIsRunning == false) {
            videoLoader = new FFmpegTask(BackgroundService.this);
            Queue.clear();
            // The queue is replaced by the pending jobs that getVideos(false) returns, so any
            // in-memory job not stored there is dropped.
            Queue = videoLoader.getVideos(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createForegroundChannel();
            }

            // Tapping the foreground notification opens VideoMakerActivity.
            final PendingIntent pendingIntent = PendingIntent.getActivity(BackgroundService.this, 0, new Intent(BackgroundService.this, VideoMakerActivity.class), PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder = new NotificationCompat.Builder(BackgroundService.this, "ForegroundServiceChannel");
            notificationBuilder.setSmallIcon(R.drawable.icon128);
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setContentIntent(pendingIntent);
            // startForeground uses id 1, the same id processVideo updates with progress, so the
            // progress replaces this notification's content.
            startForeground(1, notificationBuilder.build());
            // With nothing pending, the service stays idle in the foreground until a later start
            // adds a job.
            if (Queue.size() <= 0) {
                return START_STICKY;
            }
        } else {
            videoLoader = new FFmpegTask(BackgroundService.this);
            // Only a non-null job in SERVICE_VIDEO_OBJECT is appended, and it goes to the tail,
            // behind any running job.
            if (intent != null && intent.hasExtra("SERVICE_VIDEO_OBJECT")) {
                FFmpegCommand videoPojo = (FFmpegCommand) intent.getSerializableExtra("SERVICE_VIDEO_OBJECT");

                if (videoPojo != null) {
                    Queue.add(videoPojo);
                }
            }
            // The running job's finishVideo will reach the new entry, so nothing more is started
            // here.
            if (processing) {
                return START_STICKY;
            }
            if (Queue.size() <= 0) {
                return START_STICKY;
            }
        }
        processVideo(Queue.get(0), 0);


        // START_STICKY lets the system restart the service after it is killed, possibly with a
        // null intent, which the fresh-start branch handles by reloading from the database.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // An explicit broadcast to RestarterBroadcastReceiver is sent only when the service is
        // destroyed mid-job. finishVideo clears processing before its own stopService calls, so
        // those stops send nothing.
        if (processing) {
            Intent broadcastIntent = new Intent(this, RestarterBroadcastReceiver.class);
            sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Unlike onDestroy, this sends the broadcast whenever the app's task is removed, whether
        // or not a job is running.
        Intent restartServiceIntent = new Intent(this, RestarterBroadcastReceiver.class);
        this.sendBroadcast(restartServiceIntent);

    }
}
