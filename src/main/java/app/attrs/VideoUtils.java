/*
 * Static helpers for a video editing screen. runFfmpeg and runMergeCommand show a blocking
 * progress dialog and start an FFmpeg command asynchronously. They turn the library's statistics
 * into a percentage. On success they wipe the app's files and cache directories, open
 * CreationActivity and finish the caller. Those directories are the ones copyAssetsToCache and
 * copyToAppFiles fill, so their copies only last until a command succeeds. The two runners share
 * the static progressDialog and progressReady fields, which are reset at the start of each run.
 * Other helpers build output folders, read durations, list and format videos, and supply the tool
 * entries.
 */
package app.attrs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.model.ToolItem;
import app.model.VideoItem;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import photo.video.multiple.video.merge.editor.mixer.App;
import photo.video.multiple.video.merge.editor.mixer.CreationActivity;
import photo.video.multiple.video.merge.editor.mixer.R;

public class VideoUtils {

    /**
     * Base of the output folders built here: external storage plus Android/media.
     * getAudioOutputDir and getVideoOutputDir append the package name, the app folder name and a
     * subfolder to it.
     */
    public static String mediaRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/";

    /**
     * Runs an argument-array FFmpeg command. The AsyncTask does no background work; it only orders
     * dialog setup in onPreExecute before the library setup in onPostExecute, and the command runs
     * through FFmpeg.executeAsync. duration must be in the same unit as the statistics time. With
     * duration 0 the float division gives infinity, which the int cast turns into
     * Integer.MAX_VALUE.
     */
    @SuppressLint("StaticFieldLeak")
    public static void runFfmpeg(Activity activity, long duration, String[] listCmds) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Kept in the shared static field so the later statistics and completion callbacks
                // can reach it; starting another run reassigns it.
                progressDialog = new Dialog(activity);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The back key cannot close it, so in this method only the completion callback
                // dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
                // Reset on every run so the first statistics update of this run is skipped by the
                // check below.
                progressReady = false;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                ProgressBar progressBar = progressDialog.findViewById(R.id.progressbar);
                TextView tvProgress = progressDialog.findViewById(R.id.tvPer);
                // Registered through the library's static Config rather than per command. The
                // dialog views are looked up once above and captured by the callback.
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Share of duration reached: time 15000 with duration 60000 gives
                                // 15000 / 60000 * 100 = 25. The float cast keeps the division from
                                // truncating to 0.
                                int p = (int) ((float) statistics.getTime() / duration * 100);
                                // The first update only arms the progress display
                                if (progressReady) {
                                    progressBar.setProgress(p);
                                    tvProgress.setText(p + "%");
                                } else {
                                    progressReady = true;
                                }
                            }
                        });


                    }
                });

                try {
                    FFmpeg.executeAsync(listCmds, (executionId, returnCode) -> {

                        // A failed command (nonzero returnCode) is told to the user and the screen
                        // stays. Clearing the app files also removes everything copyToAppFiles
                        // wrote.
                        if (returnCode != 0) {
                            progressDialog.dismiss();
                            Toast.makeText(activity, "Video Not Save", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // On success the working copies are removed first. Then CreationActivity
                        // is opened, the ad shown and the caller finished before the dialog
                        // closes.
                        clearAppCache(activity);
                        activity.startActivity(new Intent(activity, CreationActivity.class));
                        App.showInterstitialAd(activity);
                        activity.finish();
                        progressDialog.dismiss();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        }.execute();
    }

    /**
     * Same flow as runFfmpeg, but it takes the whole command as one string for the single-string
     * executeAsync overload. The completion callback closes the dialog before it checks the return
     * code, so success and failure both close it.
     */
    @SuppressLint("StaticFieldLeak")
    public static void runMergeCommand(Activity activity, long duration, String command) {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog = new Dialog(activity);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressReady = false;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                ProgressBar progressBar = progressDialog.findViewById(R.id.progressbar);
                TextView tvProgress = progressDialog.findViewById(R.id.tvPer);

                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {

                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int p = (int) ((float) statistics.getTime() / duration * 100);

                                // The first update only arms the progress display
                                if (progressReady) {
                                    progressBar.setProgress(p);
                                    tvProgress.setText(p + "%");
                                } else {
                                    progressReady = true;
                                }
                            }
                        });

                    }
                });

                try {
                    FFmpeg.executeAsync(command, (executionId, returnCode) -> {

                        progressDialog.dismiss();
                        // A failed command (nonzero returnCode) is told and the screen stays.
                        if (returnCode != 0) {
                            Toast.makeText(activity, "Video Not Merge", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        clearAppCache(activity);
                        activity.startActivity(new Intent(activity, CreationActivity.class));
                        App.showInterstitialAd(activity);
                        activity.finish();
                    });
                } catch (Exception e) {

                    // If starting the command throws, the dialog is closed and the exception
                    // message is appended directly to the toast text.
                    progressDialog.dismiss();
                    e.printStackTrace();
                    Toast.makeText(activity, "Video Not Merge" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    
                }
            }
        }.execute();
    }

    /**
     * Reads the container's duration metadata, a decimal string of milliseconds, and parses it. A
     * checked failure from release is rethrown unchecked, so the method declares no exceptions.
     */
    @SuppressLint("Range")
    public static long getDurationMillis(String path) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(path);
        long millSecond = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return millSecond;
    }


    /**
     * Copies each entry at the asset root into the cache directory under the same name,
     * overwriting an existing file. A failure on one entry is logged and the loop goes on to the
     * next.
     */
    public static void copyAssetsToCache(Context context) {
        AssetManager assetManager = context.getAssets();
        String[] assetList = null;

        try {
            assetList = assetManager.list("");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }

        for (String fileName : assetList) {
            String cacheDirPath = context.getCacheDir() + File.separator;
            File outFile = new File(cacheDirPath, fileName);
            try (InputStream inputStream = assetManager.open(fileName);
                 OutputStream outputStream = new FileOutputStream(outFile)) {
                copyStream(inputStream, outputStream);
                inputStream.close();
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                Log.e("tag", "Failed to copy asset file: " + fileName, e);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed, so the caller
     * owns both.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }


    /**
     * Copies the file at sourceFilePath into a folder under the app's private files directory and
     * returns the copy's absolute path. Spaces and hyphens in the folder name become underscores,
     * so My Video-Editor becomes My_Video_Editor. In the file name only spaces change, so clip
     * 1.mp4 becomes clip_1.mp4. An existing copy with that name is overwritten.
     */
    public static String copyToAppFiles(Context context, String sourceFilePath, String videoFileName) {
        File appFile = new File(context.getFilesDir(), context.getString(R.string.folder_app_name)
                .replace(" ", "_").replace("-", "_"));
        if (!appFile.exists()) {
            appFile.mkdirs();
        }

        File des = new File(appFile.getAbsolutePath(), videoFileName.replace(" ", "_"));

        String desFilePath = "";
        try (InputStream inputStream = new FileInputStream(sourceFilePath);
             OutputStream outputStream = new FileOutputStream(des)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            inputStream.close();
            outputStream.close();
            // Set only after the whole copy finishes. If a caught exception other than
            // FileNotFoundException occurs, the caller gets the initial value.
            desFilePath = des.getAbsolutePath();
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodError e) {

        } catch (Exception exception) {
        }

        return desFilePath;
    }

    /**
     * Deletes the files and cache directories, the directories themselves included, through
     * deleteRecursively. Any exception is swallowed, so the success path in the runners carries
     * on.
     */
    public static void clearAppCache(Context context) {
        try {
            File files = context.getFilesDir();
            File cache = context.getCacheDir();
            if (files != null && files.isDirectory()) {
                deleteRecursively(files);
            }
            if (cache != null && cache.isDirectory()) {
                deleteRecursively(cache);
            }
        } catch (Exception exception) {

        }
    }


    /**
     * Deletes depth-first, children before the directory or file itself. The first child that
     * fails stops the walk and returns false, leaving its later siblings and the directory in
     * place.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Builds mediaRoot/package/app folder name/Video_to_audio, creates any missing directories and
     * returns the absolute path. Unlike copyToAppFiles, the folder name keeps its spaces and
     * hyphens.
     */
    public static String getAudioOutputDir(Context context) {
        File file = new File(mediaRoot + context.getPackageName() + File.separator
                + context.getResources().getString(R.string.folder_app_name)
                + File.separator + "Video_to_audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Collects the distinct parent folders of the videos in MediaStore's external collection. Each
     * row's DATA path is cut at its last slash, so /storage/emulated/0/DCIM/a.mp4 yields
     * /storage/emulated/0/DCIM. Repeats are skipped with a linear contains check, and the final
     * sort replaces the query's display-name order.
     */
    public static List<String> getVideoFolders(Context context) {
        List<String> folders = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        final Cursor cursor = context.getContentResolver().query(uri, null, null, null,
                MediaStore.Video.Media.DISPLAY_NAME + " ASC");
        // The moveToNext before the do loop moves to the first row, so an empty result skips the
        // loop.
        if (cursor != null && cursor.moveToNext()) {
            do {

                int columnIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                String folder = cursor.getString(columnIndex);
                folder = folder.substring(0, folder.lastIndexOf("/"));
                if (!folders.contains(folder)) {
                    folders.add(folder);

                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }

        Collections.sort(folders);
        return folders;
    }

    /**
     * Same layout as getAudioOutputDir but with the Video subfolder.
     */
    public static String getVideoOutputDir(Context context) {

        File file = new File(mediaRoot + context.getPackageName() + File.separator
                + context.getResources().getString(R.string.folder_app_name)
                + File.separator + "Video");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Becomes true once the first statistics update of the current run arrives. It is written only
     * on the main thread, in onPreExecute and in the runOnUiThread bodies.
     */
    private static boolean progressReady;
    /**
     * Dialog of the most recently started run, shared by runFfmpeg and runMergeCommand.
     */
    private static Dialog progressDialog;

    /**
     * Formats milliseconds as hours:minutes:seconds, each shown with at least two digits. Minutes
     * and seconds are what remains after the larger unit is subtracted: 3725000 gives 1 hour, 62 -
     * 60 = 2 minutes and 3725 - 3720 = 5 seconds, so 01:02:05. Hours are not capped.
     */
    public static String formatDuration(int duration) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration),
                TimeUnit.MILLISECONDS.toMinutes(duration) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration))
        );
    }

    /**
     * Returns a new list each call, with fifteen entries in a fixed order, each pairing a label
     * with its drawable.
     */
    public static List<ToolItem> getToolList() {

        List<ToolItem> toolItems = new ArrayList<>();

        toolItems.add(new ToolItem("Merger", R.drawable.merger_press_unpress));
        toolItems.add(new ToolItem("Cutter", R.drawable.cutter_press_unpress));
        toolItems.add(new ToolItem("Splitter", R.drawable.splitter_press_unpress));
        toolItems.add(new ToolItem("Omit", R.drawable.omit_press_unpress));

        toolItems.add(new ToolItem("Remove_watermark", R.drawable.remove_watermark_press_unpress));
        toolItems.add(new ToolItem("Trimmer", R.drawable.trimmer_press_unpress));
        toolItems.add(new ToolItem("Crop", R.drawable.crop_press_unpress));
        toolItems.add(new ToolItem("Mute", R.drawable.mute_press_unpress));
        toolItems.add(new ToolItem("Flip", R.drawable.flip_press_unpress));
        toolItems.add(new ToolItem("Rotate", R.drawable.rotate_press_unpress));
        toolItems.add(new ToolItem("Slow", R.drawable.slow_press_unpress));
        toolItems.add(new ToolItem("Fast", R.drawable.fast_press_unpress));
        toolItems.add(new ToolItem("Add_watermark", R.drawable.add_watermark_press_unpress));
        toolItems.add(new ToolItem("SaveAudio", R.drawable.save_audio_press_unpress));
        toolItems.add(new ToolItem("Converter", R.drawable.converter_press_unpress));
        return toolItems;

    }

    /**
     * Lists the video files directly inside filePath. The listFiles array is walked from its end,
     * so the result reverses that array's order. Only .mp4, .mov, .wmv and .webm in all-lowercase
     * or all-uppercase match, so Clip.Mp4 is skipped. A path that is not a directory yields an
     * empty list.
     */
    public static List<VideoItem> listVideoFiles(String filePath) {
        List<VideoItem> videoItems = new ArrayList<>();
        File mainFile = new File(filePath);
        if (mainFile.isDirectory()) {
            File[] files = mainFile.listFiles();
            if (files.length > 0) {

                for (int i = files.length - 1; i >= 0; i--) {
                    if (files[i].getAbsolutePath().endsWith(".mp4") ||
                            files[i].getAbsolutePath().endsWith(".MP4") ||
                            files[i].getAbsolutePath().endsWith(".mov") ||
                            files[i].getAbsolutePath().endsWith(".MOV") ||
                            files[i].getAbsolutePath().endsWith(".wmv") ||
                            files[i].getAbsolutePath().endsWith(".WMV") ||
                            files[i].getAbsolutePath().endsWith(".webm") ||
                            files[i].getAbsolutePath().endsWith(".WEBM")
                    ) {
                        videoItems.add(new VideoItem(new File(files[i].getAbsolutePath()).getName(), files[i].getAbsolutePath()));
                    }
                }

            }
        }
        return videoItems;
    }
}
