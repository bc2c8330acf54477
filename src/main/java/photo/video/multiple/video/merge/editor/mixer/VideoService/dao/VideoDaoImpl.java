/*
 * Runs the job queries as hand-written SQL on the Room database's SQLite handle. Inserts go
 * through ContentValues; reads map each cursor row to a VideoModel by column name, so the column
 * names here must match the VideoModel table.
 */
package photo.video.multiple.video.merge.editor.mixer.VideoService.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

import photo.video.multiple.video.merge.editor.mixer.VideoService.video.VideoModel;

/** VideoDao on the Room database, with parameterised SQL. */
public class VideoDaoImpl implements VideoDao {
    private final RoomDatabase db;

    public VideoDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    @Override
    public long insert(VideoModel video) {
        // The id is not put; the id that insert returns is what FFmpegTask stores on the command.
        ContentValues values = new ContentValues();
        values.put("outputPath", video.outputPath);
        values.put("cmdArray", video.cmdArray);
        values.put("videolist", video.videolist);
        values.put("inputPath", video.inputPath);
        values.put("duration", video.duration);
        values.put("imagePath", video.imagePath);
        values.put("notificationTitle", video.notificationTitle);
        values.put("isVideoCreate", video.isVideoCreate);
        values.put("isVideoDelete", video.isVideoDelete);
        values.put("notificationId", video.notificationId);
        // insert answers -1 when the row cannot be written, which FFmpegTask.start reports as not
        // queued.
        return db.getOpenHelper().getWritableDatabase().insert("VideoModel", SQLiteDatabase.CONFLICT_ABORT, values);
    }

    @Override
    public List<VideoModel> getVideos(boolean isVideoCreate) {
        // The Boolean argument is bound as 1 or 0, matching how read decodes the column; ordering
        // by id gives the rows in ascending id.
        return read("SELECT * FROM VideoModel WHERE isVideoCreate = ? ORDER BY id", new Object[]{isVideoCreate});
    }

    @Override
    public List<VideoModel> getAll() {
        return read("SELECT * FROM VideoModel ORDER BY id", new Object[0]);
    }

    @Override
    public void updateVideo(String outputPath, boolean isVideoCreate, int notificationId) {
        // Every row with this outputPath is changed; when none matches, nothing happens and no
        // error is raised.
        db.getOpenHelper().getWritableDatabase().execSQL(
                "UPDATE VideoModel SET isVideoCreate = ?, notificationId = ? WHERE outputPath = ?",
                new Object[]{isVideoCreate, notificationId, outputPath});
    }

    private List<VideoModel> read(String sql, Object[] args) {
        List<VideoModel> videos = new ArrayList<>();
        // The cursor is closed even when getColumnIndexOrThrow throws for a missing column.
        try (Cursor c = db.query(sql, args)) {
            while (c.moveToNext()) {
                VideoModel v = new VideoModel();
                v.id = c.getInt(c.getColumnIndexOrThrow("id"));
                // A NULL column comes back as null here, which is why FFmpegTask falls back to ""
                // or "[]" for duration and videolist.
                v.outputPath = c.getString(c.getColumnIndexOrThrow("outputPath"));
                v.cmdArray = c.getString(c.getColumnIndexOrThrow("cmdArray"));
                v.videolist = c.getString(c.getColumnIndexOrThrow("videolist"));
                v.inputPath = c.getString(c.getColumnIndexOrThrow("inputPath"));
                v.duration = c.getString(c.getColumnIndexOrThrow("duration"));
                v.imagePath = c.getString(c.getColumnIndexOrThrow("imagePath"));
                v.notificationTitle = c.getString(c.getColumnIndexOrThrow("notificationTitle"));
                // Booleans are stored as integers; any non-zero value reads as true.
                v.isVideoCreate = c.getInt(c.getColumnIndexOrThrow("isVideoCreate")) != 0;
                v.isVideoDelete = c.getInt(c.getColumnIndexOrThrow("isVideoDelete")) != 0;
                v.notificationId = c.getInt(c.getColumnIndexOrThrow("notificationId"));
                videos.add(v);
            }
        }
        return videos;
    }
}
