package photo.video.multiple.video.merge.editor.mixer.VideoService.video;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the job table (AppDatabase_Impl's VideoModel): a queued ffmpeg job, its argv and
 * clip list as JSON text, and whether its output has been made. The table has no column for the
 * job's kind (FFmpegCommand's type, which routes the result); nothing else uses duration, so it
 * carries the kind, and a job reloaded from the table opens the screen it was queued for.
 */
@Entity(indices = {@Index(value = {"outputPath", "id"}, unique = true)})
public class VideoModel {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String outputPath, cmdArray, videolist, inputPath, duration, imagePath, notificationTitle;
    @ColumnInfo(defaultValue = "false")
    public boolean isVideoCreate;
    @ColumnInfo(defaultValue = "false")
    public boolean isVideoDelete;
    @ColumnInfo(defaultValue = "0")
    public int notificationId;
}
