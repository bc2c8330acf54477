package photo.video.multiple.video.merge.editor.mixer.VideoService.dao;

import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.VideoService.video.VideoModel;

/** The queries on the job table. */
public interface VideoDao {

    /** Adds a job; answers its id. */
    long insert(VideoModel video);

    /** The jobs whose output is made (true) or still pending (false), oldest first. */
    List<VideoModel> getVideos(boolean isVideoCreate);

    /** Every job, oldest first. */
    List<VideoModel> getAll();

    /** Marks the jobs writing outputPath as made (or not) and records their notification id. */
    void updateVideo(String outputPath, boolean isVideoCreate, int notificationId);
}
