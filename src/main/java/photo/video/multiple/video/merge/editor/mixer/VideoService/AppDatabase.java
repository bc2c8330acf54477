/*
 * Room database base type exposing a single data access object, VideoDao, through getVideoDao.
 */
package photo.video.multiple.video.merge.editor.mixer.VideoService;

import androidx.room.RoomDatabase;

import photo.video.multiple.video.merge.editor.mixer.VideoService.dao.VideoDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract VideoDao getVideoDao();
}
