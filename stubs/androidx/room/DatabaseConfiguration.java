/*
 * Holds only four settings for opening a database; Room's own configuration also carries
 * migrations, journal mode and executors.
 */
package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

/** Stand-in for the AndroidX Room runtime's DatabaseConfiguration: what a database is opened with. */
public class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final SupportSQLiteOpenHelper.Factory sqliteOpenHelperFactory;
    public final List<RoomDatabase.Callback> callbacks;

    public DatabaseConfiguration(Context context, String name, SupportSQLiteOpenHelper.Factory factory,
            List<RoomDatabase.Callback> callbacks) {
        this.context = context;
        this.name = name;
        this.sqliteOpenHelperFactory = factory;
        this.callbacks = callbacks;
    }
}
