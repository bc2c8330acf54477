package VideoHandle;

import java.util.ArrayList;
import java.util.List;

import Jni.FFmpegCmd;
import Jni.VideoUitls;

/** Stand-in for the EpMedia library's EpEditor: edits built as ffmpeg commands. */
public class EpEditor {

    /**
     * Joins the videos one after another: each is scaled to the output size, video and audio are
     * concatenated, at the option's frame rate and bit rate.
     */
    public static void merge(List<EpVideo> videos, OutputOption option, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-y"));
        StringBuilder scale = new StringBuilder(), joinVideo = new StringBuilder(), joinAudio = new StringBuilder();
        long duration = 0;
        for (int i = 0; i < videos.size(); i++) {
            EpVideo video = videos.get(i);
            String path = video.getVideoPath();
            if (video.getClipDuration() >= 0) {
                // a clipped video gives only its part (EpVideo.clip)
                cmd.addAll(List.of("-ss", String.valueOf(video.getClipStart()), "-t", String.valueOf(video.getClipDuration())));
                duration += (long) (video.getClipDuration() * 1000000);
            } else {
                duration += VideoUitls.getDuration(path);
            }
            cmd.add("-i");
            cmd.add(path);
            scale.append('[').append(i).append(":v]scale=").append(option.width).append(':').append(option.height)
                    .append(",setdar=").append(option.width).append('/').append(option.height)
                    .append("[outv").append(i).append("];");
            joinVideo.append("[outv").append(i).append(']');
            joinAudio.append('[').append(i).append(":a]");
        }
        int n = videos.size();
        cmd.addAll(List.of("-filter_complex", scale + joinVideo.toString() + "concat=n=" + n + ":v=1:a=0[outv];"
                        + joinAudio + "concat=n=" + n + ":v=0:a=1[outa]",
                "-map", "[outv]", "-map", "[outa]", "-r", String.valueOf(option.frameRate),
                "-b:v", option.bitRate + "M", "-preset", "superfast", option.outPath));
        FFmpegCmd.exec(cmd.toArray(new String[0]), duration, listener);
    }

    /** Where and how the result is written. */
    public static class OutputOption {
        final String outPath;
        int width, height;
        public int frameRate;
        public int bitRate;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        /** The width in pixels, made even as the encoder needs. */
        public void setWidth(int width) {
            this.width = width - width % 2;
        }

        public void setHeight(int height) {
            this.height = height - height % 2;
        }
    }
}
