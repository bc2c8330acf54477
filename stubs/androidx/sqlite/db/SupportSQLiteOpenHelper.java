package androidx.sqlite.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Stand-in for AndroidX SQLite's SupportSQLiteOpenHelper with its framework implementation: opens
 * the named database through Android's SQLiteOpenHelper and hands create/upgrade/open to the
 * configured callback.
 */
public class SupportSQLiteOpenHelper {
    private final SQLiteOpenHelper helper;

    public SupportSQLiteOpenHelper(Configuration configuration) {
        Callback callback = configuration.callback;
        // No onDowngrade is forwarded, so opening at a lower version ends in Android's own
        // SQLiteException; the real helper hands downgrades to the callback, which Room runs as an
        // upgrade.
        helper = new SQLiteOpenHelper(configuration.context, configuration.name, null, callback.version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                callback.onCreate(new SupportSQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                callback.onUpgrade(new SupportSQLiteDatabase(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(SQLiteDatabase db) {
                callback.onOpen(new SupportSQLiteDatabase(db));
            }
        };
    }

    /** Opens (creating or upgrading first when needed) and answers the database. */
    public SupportSQLiteDatabase getWritableDatabase() {
        return new SupportSQLiteDatabase(helper.getWritableDatabase());
    }

    public interface Factory {
        SupportSQLiteOpenHelper create(Configuration configuration);
    }

    /** What happens when the database is created, upgraded or opened. */
    public abstract static class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion);

        public void onOpen(SupportSQLiteDatabase db) {
        }
    }

    public static class Configuration {
        public final Context context;
        public final String name;
        public final Callback callback;

        Configuration(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;
            private String name;
            private Callback callback;

            Builder(Context context) {
                this.context = context;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                this.callback = callback;
                return this;
            }

            /**
             * No check here, whereas the real builder throws IllegalArgumentException when no
             * callback was set.
             */
            public Configuration build() {
                return new Configuration(context, name, callback);
            }
        }
    }
}
