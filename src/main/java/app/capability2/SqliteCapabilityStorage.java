/*
 * Keeps one byte per identifier and sub_identifier pair in a SQLite table, which a nested
 * SQLiteOpenHelper creates the first time the database file is opened. Writes insert with
 * replace-on-conflict, so the table's UNIQUE constraint leaves at most one row per pair and the
 * newest write wins. Reads fetch that row's language column and return -1 when no row matches or
 * SQLite throws. Both public methods are synchronized on the instance and open and close the
 * database on every call.
 */
package app.capability2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import util.DebugLog;
import util.Logger2;

public final class SqliteCapabilityStorage implements CapabilityStorage {
    private static final String TAG = "c";
    private final SQLiteOpenHelper dbHelper;

    private enum CapabilityTable {
        EXCHANGED_CAPABILITIES("exchanged_capabilities", "identifier", "sub_identifier", "language"),
        ;
        private final String tableName;
        /**
         * Column names are kept in constructor order, and writeCapability relies on indexes 0, 1
         * and 2 being identifier, sub_identifier and language.
         */
        public final List<String> columns;
        CapabilityTable(String tableName, String... columns) {
            this.tableName = tableName;
            this.columns = Collections.unmodifiableList(Arrays.asList(columns));
        }
    }

    public SqliteCapabilityStorage(int version, Context context) {
        dbHelper = new CapabilityDbHelper(version, context);
    }

    private static class CapabilityDbHelper extends SQLiteOpenHelper {

        private CapabilityDbHelper(int version, Context app) {
            super(app, "tandem-environment.db", null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls onCreate only for a new database file; the CREATE TABLE
            // commits only if setTransactionSuccessful is reached before endTransaction.
            db.beginTransaction();
            try {
                db.execSQL("CREATE TABLE " + CapabilityTable.EXCHANGED_CAPABILITIES.tableName
                        + " (identifier TEXT, sub_identifier INTEGER, language INTEGER, UNIQUE(identifier, sub_identifier))");

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    @Override
    public synchronized byte readCapability(String identifier, int subIdentifier) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Selection arguments are bound as strings, which is why subIdentifier goes through
            // Integer.toString.
            cursor = database.query(
                    CapabilityTable.EXCHANGED_CAPABILITIES.tableName,
                    new String[]{"language"},
                    "identifier = ? AND sub_identifier = ?",
                    new String[]{identifier, Integer.toString(subIdentifier)},
                    null, null, null);
            // Only the first matching row is read; the UNIQUE constraint allows at most one.
            if (cursor.moveToNext()) {
                // The INTEGER value is narrowed back to a byte, the same type writeCapability
                // stored.
                byte cap = (byte) cursor.getInt(0);
                DebugLog.log(TAG, "read " + identifier + " : " + cap);
                return cap;
            }
            Logger2.w(TAG, "! Cursor moveToNext() :"
                    + " identifier = " + identifier + ", subIdentifier = " + subIdentifier);
        }catch (SQLiteException e) {
            Logger2.e(TAG, "Ignore SQLiteException", e);
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closing here releases the database on the found, not-found and exception paths
            // alike.
            database.close();
        }
        return -1;
    }

    @Override
    public synchronized boolean writeCapability(String identifier, int subIdentifier, byte language) {
        ContentValues values = new ContentValues();
        CapabilityTable table = CapabilityTable.EXCHANGED_CAPABILITIES;
        values.put(table.columns.get(0), identifier);
        values.put(table.columns.get(1), subIdentifier);
        values.put(table.columns.get(2), language);

        DebugLog.log(TAG, "write " + values);
        SQLiteDatabase database = dbHelper.getWritableDatabase();

        int conflictAlgorithm = SQLiteDatabase.CONFLICT_REPLACE;
        // Writing ("a", 1, 5) and then ("a", 1, 7) replaces the first row and leaves language 7; a
        // return of -1 from insertWithOnConflict becomes false.
        long rowId = database.insertWithOnConflict(table.tableName, null, values, conflictAlgorithm);
        if (rowId == -1) {
            database.close();
            return false;
        }else {
            database.close();
            return true;
        }
    }
}
