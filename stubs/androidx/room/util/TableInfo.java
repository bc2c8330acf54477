package androidx.room.util;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Stand-in for the AndroidX Room runtime's TableInfo: a table's columns, foreign keys and indices,
 * as the entity declares them or as SQLite reports them, compared for schema validation.
 */
public record TableInfo(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
    static final int CREATED_FROM_ENTITY = 1, CREATED_FROM_DATABASE = 2;

    /** Reads the table's schema from SQLite's table_info, foreign_key_list and index_list pragmas. */
    public static TableInfo read(SupportSQLiteDatabase db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        try (Cursor c = db.query("PRAGMA table_info(`" + tableName + "`)")) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                columns.put(name, new Column(name, c.getString(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("notnull")) != 0, c.getInt(c.getColumnIndexOrThrow("pk")),
                        c.getString(c.getColumnIndexOrThrow("dflt_value")), CREATED_FROM_DATABASE));
            }
        }
        Map<Integer, ForeignKey> keys = new LinkedHashMap<>();
        try (Cursor c = db.query("PRAGMA foreign_key_list(`" + tableName + "`)")) {
            while (c.moveToNext()) {
                ForeignKey key = keys.computeIfAbsent(c.getInt(c.getColumnIndexOrThrow("id")),
                        id -> new ForeignKey(c.getString(c.getColumnIndexOrThrow("table")),
                                c.getString(c.getColumnIndexOrThrow("on_delete")),
                                c.getString(c.getColumnIndexOrThrow("on_update")), new ArrayList<>(), new ArrayList<>()));
                key.columnNames().add(c.getString(c.getColumnIndexOrThrow("from")));
                key.referenceColumnNames().add(c.getString(c.getColumnIndexOrThrow("to")));
            }
        }
        Set<Index> indices = new HashSet<>();
        try (Cursor c = db.query("PRAGMA index_list(`" + tableName + "`)")) {
            while (c.moveToNext()) {
                if (!"c".equals(c.getString(c.getColumnIndexOrThrow("origin")))) {
                    continue;
                }
                String index = c.getString(c.getColumnIndexOrThrow("name"));
                List<String> indexColumns = new ArrayList<>();
                try (Cursor ic = db.query("PRAGMA index_info(`" + index + "`)")) {
                    while (ic.moveToNext()) {
                        indexColumns.add(ic.getString(ic.getColumnIndexOrThrow("name")));
                    }
                }
                indices.add(new Index(index, c.getInt(c.getColumnIndexOrThrow("unique")) == 1, indexColumns));
            }
        }
        return new TableInfo(tableName, columns, new HashSet<>(keys.values()), indices);
    }

    /**
     * A column. Two columns match when name, affinity, not-null and primary-key position match; a
     * default value declared by the entity must be the one the database holds.
     */
    public record Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue,
            int createdFrom) {

        private String affinity() {
            // A column with no declared type gets NUMERIC affinity here, whereas Room, following
            // SQLite's affinity rules, treats it as BLOB.
            String t = type == null ? "" : type.toUpperCase(Locale.US);
            return t.contains("INT") ? "INTEGER" : t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT") ? "TEXT"
                    : t.contains("BLOB") ? "BLOB" : t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB") ? "REAL"
                    : "NUMERIC";
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Column other) || !name.equals(other.name) || notNull != other.notNull
                    || primaryKeyPosition != other.primaryKeyPosition || !affinity().equals(other.affinity())) {
                return false;
            }
            if (createdFrom == other.createdFrom) {
                return Objects.equals(defaultValue, other.defaultValue);
            }
            String declared = createdFrom == CREATED_FROM_ENTITY ? defaultValue : other.defaultValue;
            String found = createdFrom == CREATED_FROM_ENTITY ? other.defaultValue : defaultValue;
            return declared == null || declared.equals(found);
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, notNull, primaryKeyPosition, affinity());
        }
    }

    public record ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames,
            List<String> referenceColumnNames) {
    }

    /**
     * Record equality compares index names exactly, whereas Room treats any two index names that
     * both start with index_ as matching.
     */
    public record Index(String name, boolean unique, List<String> columns) {
    }
}
