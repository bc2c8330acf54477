package photo.video.multiple.video.merge.editor.mixer.Common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import VideoHandle.EpVideo;
import app.attrs.VideoUtils;

/**
 * State shared by the screens and the job service: the video being edited, the tool chosen, the
 * output folders and the last outputs. Strings start empty; the folders are set by init.
 */
public class AppConfig {
    public static String videoPath = "", toolType = "", previewPath = "", mergedVideoPath = "",
            mergeIsComeKey = "mergeIsCome", audioPath = "", videoName = "", outputPath = "",
            cropOutputPath = "", audioOutputPath = "", cropRatio = "", selectedAudio = "", appName = "",
            appFolderName = "", imageFolder = "", outputName = "", overlayPath = "", watermarkImagePath = "";
    public static List<String> videoList = new ArrayList<>();
    public static List<EpVideo> inputPath = new ArrayList<>();
    public static int videoWidth, videoHeight, selectedFilter;
    /** The crop-and-trim editor's effect pictures; 0 (first) is "no effect". */
    public static int[] overlayImages = {0, photo.video.multiple.video.merge.editor.mixer.R.drawable.effect_frame,
            photo.video.multiple.video.merge.editor.mixer.R.drawable.effect_light};
    public static Bitmap videoThumbnail, overlayBitmap, watermarkBitmap;
    /** Where the results go: the main version's video output folder, so Creations lists them. */
    public static File outputDir, outputDirectory, outputFolder, saveFolder, convertDir, watermarkDir, rotateFolder;

    /** Points the folders at the app's output folders; the application calls it at start. */
    public static void init(Context context) {
        File videos = new File(VideoUtils.getVideoOutputDir(context));
        outputDir = outputDirectory = outputFolder = saveFolder = convertDir = watermarkDir = rotateFolder = videos;
        appName = appFolderName = imageFolder = context.getString(photo.video.multiple.video.merge.editor.mixer.R.string.folder_app_name);
    }
}
