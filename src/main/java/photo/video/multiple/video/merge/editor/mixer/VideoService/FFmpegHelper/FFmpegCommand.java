package photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One queued job: its ffmpeg argv (with "ffmpeg" first), input and output, and the title its
 * notification shows. The screens name the same slots with different setters; each name below
 * sets the one slot it stands for.
 */
public class FFmpegCommand implements Serializable {
    private int videoId;
    private String[] command;
    private String inputPath = "", type = "", outputPath = "", imagePath = "", notificationTitle = "";
    private List<String> videoList = new ArrayList<>();

    public void setCommand(String[] command) {
        this.command = command;
    }

    public void setCommands(String[] command) {
        setCommand(command);
    }

    public void setCommandArgs(String[] command) {
        setCommand(command);
    }

    public String[] getCommand() {
        return command;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public String getVideoInputPath() {
        return inputPath;
    }

    /** The kind of job ("crop" routes the result to the crop-and-trim editor); "" by default. */
    public void setType(String type) {
        this.type = type;
    }

    public void setExtraInputPath(String type) {
        setType(type);
    }

    public void setExtraPath(String type) {
        setType(type);
    }

    public void setSuffix(String type) {
        setType(type);
    }

    public void setTag(String type) {
        setType(type);
    }

    public String getType() {
        return type;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    /** A second input (an overlay image), or "". */
    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOverlayPath(String imagePath) {
        setImagePath(imagePath);
    }

    public void setAudioPath(String imagePath) {
        setImagePath(imagePath);
    }

    public void setExtraText(String imagePath) {
        setImagePath(imagePath);
    }

    public void setExtraOutputPath(String imagePath) {
        setImagePath(imagePath);
    }

    public void setName(String imagePath) {
        setImagePath(imagePath);
    }

    public void setDescription(String imagePath) {
        setImagePath(imagePath);
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setProcessTitle(String notificationTitle) {
        setTitle(notificationTitle);
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public List<String> getVideoList() {
        return videoList;
    }
}
