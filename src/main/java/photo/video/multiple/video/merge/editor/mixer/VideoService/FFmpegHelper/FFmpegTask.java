package photo.video.multiple.video.merge.editor.mixer.VideoService.FFmpegHelper;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.VideoService.DatabaseHelper;
import photo.video.multiple.video.merge.editor.mixer.VideoService.dao.VideoDao;
import photo.video.multiple.video.merge.editor.mixer.VideoService.video.VideoModel;

/**
 * The job queue: the screens hand it a command (under six names, one operation) and the service
 * takes the pending ones from the database.
 */
public class FFmpegTask {
    private final Context context;

    public FFmpegTask(Context context) {
        this.context = context;
    }

    /** Keeps the command as a pending job (a new row, whose id the command takes); true when it was queued. */
    public boolean start(FFmpegCommand command) {
        VideoModel row = new VideoModel();
        row.outputPath = command.getOutputPath();
        row.cmdArray = command.getCommand() == null ? null : new JSONArray(Arrays.asList(command.getCommand())).toString();
        row.videolist = new JSONArray(command.getVideoList()).toString();
        row.inputPath = command.getInputPath();
        row.duration = command.getType();
        row.imagePath = command.getImagePath();
        row.notificationTitle = command.getNotificationTitle();
        long id = dao().insert(row);
        command.setVideoId((int) id);
        return id != -1;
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
        return commands(dao().getAll());
    }

    /** The jobs whose output is made (true) or still pending (false), in queue order, as a list the caller may change. */
    public List<FFmpegCommand> getVideos(boolean created) {
        return commands(dao().getVideos(created));
    }

    private VideoDao dao() {
        return DatabaseHelper.getInstance(context).getDatabase().getVideoDao();
    }

    /** The rows as commands. */
    private static List<FFmpegCommand> commands(List<VideoModel> rows) {
        List<FFmpegCommand> commands = new ArrayList<>();
        for (VideoModel row : rows) {
            FFmpegCommand command = new FFmpegCommand();
            command.setVideoId(row.id);
            command.setOutputPath(row.outputPath);
            command.setInputPath(row.inputPath);
            command.setType(row.duration == null ? "" : row.duration);
            command.setImagePath(row.imagePath);
            command.setTitle(row.notificationTitle);
            try {
                if (row.cmdArray != null) {
                    JSONArray args = new JSONArray(row.cmdArray);
                    String[] argv = new String[args.length()];
                    for (int i = 0; i < argv.length; i++) {
                        argv[i] = args.getString(i);
                    }
                    command.setCommand(argv);
                }
                JSONArray clips = new JSONArray(row.videolist == null ? "[]" : row.videolist);
                for (int i = 0; i < clips.length(); i++) {
                    command.getVideoList().add(clips.getString(i));
                }
            } catch (JSONException e) {
                throw new IllegalStateException("bad job row " + row.id, e);
            }
            commands.add(command);
        }
        return commands;
    }
}
