package photo.video.multiple.video.merge.editor.mixer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

/**
 * The device's part for tests and LaunchApp: media made by ffmpeg, put in the media store, and
 * their real metadata (ffprobe) registered for MediaMetadataRetriever and MediaPlayer.
 */
public final class TestMedia {

    private static final Set<String> registered = new HashSet<>();

    private TestMedia() {
    }

    /** MediaMetadataRetriever as on a device: a real file answers its metadata (robolectric.properties). */
    @Implements(MediaMetadataRetriever.class)
    public static class DeviceRetriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            registerOnce(path);
            this.path = path;
            super.setDataSource(path);
        }

        /** A descriptor is answered from the file it was opened on, as its path is. */
        @Implementation
        @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            try {
                setDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/"
                        + org.robolectric.util.ReflectionHelpers.getField(fd, "fd"))).toString());
            } catch (java.io.IOException e) {
                throw new IllegalArgumentException(e);
            }
        }

        /** The frame at any time within the video, read from the file (null past its end). */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            if (path == null) {
                return super.getFrameAtTime(timeUs, option);
            }
            File png = new File(System.getProperty("java.io.tmpdir"), "frame-" + System.nanoTime() + ".png");
            run("ffmpeg", "-y", "-v", "error", "-ss", Math.max(0, timeUs) + "us", "-i", path, "-frames:v", "1",
                    png.getPath());
            Bitmap frame = BitmapFactory.decodeFile(png.getPath());
            png.delete();
            return frame;
        }

        @Resetter
        public static void forget() {
            registered.clear();
        }
    }

    /** MediaPlayer as on a device: a real file plays for its real duration. */
    @Implements(MediaPlayer.class)
    public static class DevicePlayer extends ShadowMediaPlayer {
        @Override
        public void doSetDataSource(DataSource source) {
            registerOnce(String.valueOf((Object) org.robolectric.util.ReflectionHelpers.getField(source, "dataSource"))
                    .replaceFirst("^file://", ""));
            super.doSetDataSource(source);
        }
    }

    private static void registerOnce(String path) {
        if (path.startsWith("/") && new File(path).isFile() && registered.add(path)) {
            register(path);
        }
    }

    /** A test-pattern video of the given length and size, with a sine tone when sound is true. */
    public static File video(File dir, String name, int seconds, String size, boolean sound) {
        dir.mkdirs();
        File out = new File(dir, name);
        String len = String.valueOf(seconds);
        if (sound) {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=15", "-f", "lavfi",
                    "-i", "sine=frequency=440", "-t", len, "-pix_fmt", "yuv420p", "-c:a", "aac", out.getPath());
        } else {
            run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=15", "-t", len,
                    "-pix_fmt", "yuv420p", out.getPath());
        }
        return out;
    }

    /** A sine tone of the given length. */
    public static File audio(File dir, String name, int seconds) {
        dir.mkdirs();
        File out = new File(dir, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=660", "-t", String.valueOf(seconds),
                out.getPath());
        return out;
    }

    /**
     * Puts a copy of the file into the device's media store (video table, or audio table for a
     * non-video file) under the folder, registers its metadata and returns its path there.
     */
    public static String addToStore(Context context, File file, String folder) throws Exception {
        boolean isVideo = probe(file.getPath(), "stream=codec_type").contains("video");
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, (isVideo ? "Movies/" : "Music/") + folder + "/");
        values.put(MediaStore.MediaColumns.DURATION, Math.round(Double.parseDouble(probe(file.getPath(), "format=duration")) * 1000));
        Uri uri = resolver.insert(isVideo ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            in.transferTo(out);
        }
        String path;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            path = cursor.getString(0);
        }
        register(path);
        return path;
    }

    /** Registers the file's real metadata, as a device would read it. */
    public static void register(String path) {
        try {
            JSONObject info = new JSONObject(run("ffprobe", "-v", "error", "-show_entries",
                    "format=duration:stream=codec_type,width,height", "-of", "json", path));
            long ms = Math.round(info.getJSONObject("format").getDouble("duration") * 1000);
            String duration = String.valueOf(ms);
            ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
            JSONArray streams = info.getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject s = streams.getJSONObject(i);
                if (s.getString("codec_type").equals("video")) {
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                            String.valueOf(s.getInt("width")));
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                            String.valueOf(s.getInt("height")));
                } else if (s.getString("codec_type").equals("audio")) {
                    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
                }
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ffprobe's reading of the entries (e.g. "format=duration"), one value a line. */
    public static String probe(String path, String entries) {
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "default=nw=1:nk=1", path).trim();
    }

    /** Runs a program and returns its standard output; fails on a non-zero exit. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (p.waitFor() != 0) {
                throw new IllegalStateException(String.join(" ", cmd) + " failed");
            }
            return out;
        } catch (java.io.IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
