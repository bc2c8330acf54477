/*
 * Holds one Room job database, built on the first getInstance call and handed out after that.
 */
package photo.video.multiple.video.merge.editor.mixer.VideoService;

import android.content.Context;

import androidx.room.Room;

/** The one job database of the application. */
public class DatabaseHelper {
    private static DatabaseHelper instance;
    private final Context context;
    private final AppDatabase database;

    private DatabaseHelper(Context context) {
        this.context = context;
        database = Room.databaseBuilder(context, AppDatabase.class, "video_jobs.db").build();
    }

    /**
     * Synchronized, so two threads cannot both build a database; a call with a different
     * application context replaces the instance with a new one.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    public AppDatabase getDatabase() {
        return database;
    }
}
