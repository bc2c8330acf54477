package androidx.sqlite.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for AndroidX SQLite's SupportSQLiteDatabase (with its framework implementation): Room's
 * view of one Android SQLiteDatabase.
 */
public class SupportSQLiteDatabase {
    private final SQLiteDatabase db;

    public SupportSQLiteDatabase(SQLiteDatabase db) {
        this.db = db;
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    /** Runs a statement with its ? parameters bound to the given values (Boolean as 1/0). */
    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }

    /** A query with its ? parameters bound to the given values (Boolean as 1/0). */
    public Cursor query(String sql, Object[] bindArgs) {
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < args.length; i++) {
            Object a = bindArgs[i];
            args[i] = a instanceof Boolean ? ((Boolean) a ? "1" : "0") : String.valueOf(a);
        }
        return db.rawQuery(sql, args);
    }

    /** Inserts one row; answers its row id, or -1 when the conflict algorithm skipped it. */
    public long insert(String table, int conflictAlgorithm, ContentValues values) {
        return db.insertWithOnConflict(table, null, values, conflictAlgorithm);
    }
}
