package androidx.room;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;

/** Stand-in for the AndroidX Room runtime's Room: builds a database from its generated _Impl class. */
public class Room {

    public static <T extends RoomDatabase> Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new Builder<>(context, klass, name);
    }

    public static class Builder<T extends RoomDatabase> {
        private final Context context;
        private final Class<T> klass;
        private final String name;

        Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        /** Creates <klass>_Impl and gives it the configuration (file name, framework SQLite). */
        public T build() {
            try {
                T db = klass.getClassLoader().loadClass(klass.getName() + "_Impl").asSubclass(klass)
                        .getDeclaredConstructor().newInstance();
                db.init(new DatabaseConfiguration(context, name, SupportSQLiteOpenHelper::new, new ArrayList<>()));
                return db;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("cannot find implementation for " + klass.getCanonicalName(), e);
            }
        }
    }
}
