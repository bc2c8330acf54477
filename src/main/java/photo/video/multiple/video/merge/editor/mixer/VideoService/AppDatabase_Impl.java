/*
 * Implements the Room database for a single VideoModel table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops and validates that table and passes create, open and
 * destructive-migration events to the registered callbacks, then hands it to the configured SQLite
 * helper factory. The invalidation tracker watches only VideoModel, and getVideoDao builds one
 * VideoDaoImpl on first use and returns that same instance afterwards.
 */
package photo.video.multiple.video.merge.editor.mixer.VideoService;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import photo.video.multiple.video.merge.editor.mixer.VideoService.dao.VideoDao;
import photo.video.multiple.video.merge.editor.mixer.VideoService.dao.VideoDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unlocked read in getVideoDao sees a fully built instance published by
     * another thread.
     */
    private volatile VideoDao videoDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1; the first string after the delegate is the identity hash also written
        // to room_master_table, which RoomOpenHelper checks against the stored one when opening.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables( SupportSQLiteDatabase _db) {
                // The two boolean flags are INTEGER NOT NULL with default false and notificationId
                // defaults to 0; every other column apart from the autoincrement id is nullable
                // TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoModel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `outputPath` TEXT, `cmdArray` TEXT, `videolist` TEXT, `inputPath` TEXT, `duration` TEXT, `imagePath` TEXT, `notificationTitle` TEXT, `isVideoCreate` INTEGER NOT NULL DEFAULT false, `isVideoDelete` INTEGER NOT NULL DEFAULT false, `notificationId` INTEGER NOT NULL DEFAULT 0)");
                // Because id alone is the primary key, every (outputPath, id) pair is distinct, so
                // this index does not stop two rows sharing an outputPath.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_VideoModel_outputPath_id` ON `VideoModel` (`outputPath`, `id`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 is the fixed key for the stored hash; INSERT OR REPLACE keeps a single
                // row there.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'edff0bd8af86076f1a8159758556a44a')");
            }

            @Override
            public void dropAllTables( SupportSQLiteDatabase _db) {
                // The table is dropped before each callback hears about the destructive migration.
                _db.execSQL("DROP TABLE IF EXISTS `VideoModel`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate( SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen( SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before the callbacks
                // run, so callbacks can already use both.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate( SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate( SupportSQLiteDatabase _db) {
                // Runs before migrations; createAllTables makes no FTS tables, so there are no
                // sync triggers of its own to remove.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema( SupportSQLiteDatabase _db) {
                // Builds the expected table description; each Column gives name, type, not-null
                // flag, primary key position, default and where the definition came from, e.g. id
                // is INTEGER, not null, first key column.
                HashMap<String, TableInfo.Column> columnsVideoModel = new HashMap<>(11);
                columnsVideoModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                columnsVideoModel.put("outputPath", new TableInfo.Column("outputPath", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("cmdArray", new TableInfo.Column("cmdArray", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("videolist", new TableInfo.Column("videolist", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("inputPath", new TableInfo.Column("inputPath", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("imagePath", new TableInfo.Column("imagePath", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("notificationTitle", new TableInfo.Column("notificationTitle", "TEXT", false, 0, null, 1));
                columnsVideoModel.put("isVideoCreate", new TableInfo.Column("isVideoCreate", "INTEGER", true, 0, "false", 1));
                columnsVideoModel.put("isVideoDelete", new TableInfo.Column("isVideoDelete", "INTEGER", true, 0, "false", 1));
                columnsVideoModel.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, "0", 1));
                HashSet<TableInfo.ForeignKey> foreignKeysVideoModel = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesVideoModel = new HashSet<>(1);
                indicesVideoModel.add(new TableInfo.Index("index_VideoModel_outputPath_id", true, Arrays.asList("outputPath", "id")));
                TableInfo infoVideoModel = new TableInfo("VideoModel", columnsVideoModel, foreignKeysVideoModel, indicesVideoModel);
                // Reads the table as it exists on disk; any differing column, default or index
                // makes the two descriptions unequal.
                TableInfo existingVideoModel = TableInfo.read(_db, "VideoModel");
                if (infoVideoModel.equals(existingVideoModel)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // The message holds both descriptions so the differing column or index can be
                // seen; a false result makes RoomOpenHelper stop the open.
                return new RoomOpenHelper.ValidationResult(false, "VideoModel(photo.video.multiple.video.merge.editor.mixer.VideoService.video.VideoModel).\n Expected:\n" + infoVideoModel + "\n Found:\n" + existingVideoModel);
            }
        }, "edff0bd8af86076f1a8159758556a44a", "dca3d6de27c7dc75c63d714a1aad6733");
        // Passes the database name and the callback above to the configured factory, which creates
        // the SQLite helper actually used.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        builder.name(config.name);
        builder.callback(_openCallback);
        return config.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views, so only changes to VideoModel notify observers.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTablesMap, new HashMap<>(0), "VideoModel");
    }

    @Override
    public VideoDao getVideoDao() {
        // Double-checked locking: once the DAO exists the lock is skipped, and the second check
        // inside the lock keeps two threads from each building one.
        if (this.videoDao != null) {
            return this.videoDao;
        }
        synchronized (this) {
            if (this.videoDao == null) {
                this.videoDao = new VideoDaoImpl(this);
            }
            return this.videoDao;
        }
    }
}
