package photo.video.multiple.video.merge.editor.mixer.utils.command;

/** Told about one ffmpeg run of FFmpegRunner, on its worker thread. */
public interface CommandCallback {
    void onOutput(String line);

    void onFinish(int exitCode);

    void onStart(Process process);
}
