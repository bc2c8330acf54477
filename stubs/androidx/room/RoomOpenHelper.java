package androidx.room;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Stand-in for the AndroidX Room runtime's RoomOpenHelper: creates the schema through the
 * generated delegate, records and checks the schema's identity hash, and validates a schema it
 * did not create itself.
 */
public class RoomOpenHelper extends SupportSQLiteOpenHelper.Callback {
    private final Delegate delegate;
    private final String identityHash, legacyHash;

    /**
     * The configuration argument is ignored here; Room keeps it to find migrations and the
     * destructive-migration setting for an upgrade.
     */
    public RoomOpenHelper(DatabaseConfiguration configuration, Delegate delegate, String identityHash,
            String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        boolean empty;
        try (Cursor c = db.query("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")) {
            empty = c.moveToFirst() && c.getInt(0) == 0;
        }
        delegate.createAllTables(db);
        if (!empty) {
            validate(db);
        }
        updateIdentity(db);
        delegate.onCreate(db);
    }

    /** No migrations are known to this app. */
    @Override
    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
        // Always throws in this stub, whereas Room first applies migrations from the configuration
        // and, where destructive migration is allowed, drops and recreates every table.
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                + " was required but not found.");
    }

    @Override
    public void onOpen(SupportSQLiteDatabase db) {
        String hash = null;
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new Object[]{RoomMasterTable.TABLE_NAME})) {
            if (c.moveToFirst()) {
                try (Cursor h = db.query(RoomMasterTable.READ_QUERY)) {
                    hash = h.moveToFirst() ? h.getString(0) : "";
                }
            }
        }
        if (hash == null) {
            validate(db);
            delegate.onPostMigrate(db);
            updateIdentity(db);
        } else if (!identityHash.equals(hash) && !legacyHash.equals(hash)) {
            throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed "
                    + "schema but forgot to update the version number. Expected identity hash: "
                    + identityHash + ", found: " + hash);
        }
        delegate.onOpen(db);
    }

    private void validate(SupportSQLiteDatabase db) {
        ValidationResult result = delegate.onValidateSchema(db);
        if (!result.isValid) {
            throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
        }
    }

    private void updateIdentity(SupportSQLiteDatabase db) {
        db.execSQL(RoomMasterTable.CREATE_QUERY);
        db.execSQL(RoomMasterTable.createInsertQuery(identityHash));
    }

    /** The generated part: the schema of one database version. */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        public abstract void createAllTables(SupportSQLiteDatabase db);

        public abstract void dropAllTables(SupportSQLiteDatabase db);

        protected abstract void onCreate(SupportSQLiteDatabase db);

        public abstract void onOpen(SupportSQLiteDatabase db);

        public void onPreMigrate(SupportSQLiteDatabase db) {
        }

        public void onPostMigrate(SupportSQLiteDatabase db) {
        }

        protected abstract ValidationResult onValidateSchema(SupportSQLiteDatabase db);
    }

    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
