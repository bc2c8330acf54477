package photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper;

import android.content.Context;

import java.util.List;

/**
 * The job queue: the screens hand it a command (under six names, one operation) and the service
 * takes the pending ones from the database.
 */
public class FFmpegTask {
    private final Context context;

    public FFmpegTask(Context context) {
        this.context = context;
    }

    /** Keeps the command as a pending job; true when it was queued. */
    public boolean start(FFmpegCommand command) {
        throw new UnsupportedOperationException("queue: issue 9");
    }

    public boolean startProcess(FFmpegCommand command) {
        return start(command);
    }

    public boolean submit(FFmpegCommand command) {
        return start(command);
    }

    public boolean addCommand(FFmpegCommand command) {
        return start(command);
    }

    public boolean canStart(FFmpegCommand command) {
        return start(command);
    }

    public boolean canProcess(FFmpegCommand command) {
        return start(command);
    }

    /** Every job, queued and done, in queue order. */
    public List<FFmpegCommand> getCommands() {
        throw new UnsupportedOperationException("queue: issue 9");
    }

    /** The jobs whose output is made (true) or still pending (false), in queue order, as a list the caller may change. */
    public List<FFmpegCommand> getVideos(boolean created) {
        throw new UnsupportedOperationException("queue: issue 9");
    }
}
