/*
 * Persists capability entries in one SQLite table whose UNIQUE(identifier, store_group,
 * command_table_number) constraint allows at most one row per key. storeCapability inserts with
 * CONFLICT_REPLACE, so writing an existing key replaces the whole row, counter included, and the
 * read methods return the column of the single matching row. Every public method is synchronized
 * on the instance and opens the database through the helper on each call. Command tables are
 * stored by their getCode() value.
 */
package app.capability;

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

import app.bluetooth.CommandType;

public final class SqliteCapabilityStorage implements CapabilityStorage {
    private static final String logTag = "e";
    private final SQLiteOpenHelper helper;

    /**
     * Uses a fixed default database file name.
     */
    public SqliteCapabilityStorage(int dbVersion, Context context) {
        this(dbVersion, context, "tandem-capabilities.db");
    }

    public SqliteCapabilityStorage(int dbVersion, Context context, String dbName) {
        this.helper = new DatabaseHelper(dbVersion, context, dbName);
    }

    /**
     * Returns -1 both when no row matches and when the query throws SQLiteException, so callers
     * cannot tell the two apart; the cursor and database are closed in finally on every path.
     */
    @Override
    public synchronized int acquireCapabilityCounter(String identifier, int storeGroup, CommandType tableNumber) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "identifier = ? AND store_group = ? AND command_table_number = ? ";
            // The table code is bound as a string; the INTEGER column affinity lets SQLite compare
            // it as a number.
            String[] args = new String[]{identifier, Integer.toString(storeGroup), Integer.toString(tableNumber.getCode())};
            cursor = database.query(
                CapabilityTable.EXCHANGED_CAPABILITIES.tableName
                , new String[]{"capability_counter"}, selection, args, null, null, null);
            if (cursor.moveToNext()) {
                int col0 = cursor.getInt(0);
                DebugLog.log(logTag, "read " + identifier + " : " + col0);
                return col0;
            } else
                return -1;
        } catch (SQLiteException e) {
            Logger2.logException(logTag, "Ignore SQLiteException", e);
            return -1;
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }
    }

    /**
     * Returns null when no row matches or a SQLiteException occurs, which
     * CapabilityManager.loadFromStorage2 turns into an empty list.
     */
    @Override
    public synchronized String loadSerialized(String physicalId, int storeGroup, CommandType tableNumber) {
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = null;
        try {
            String selection = "identifier = ? AND store_group = ? AND command_table_number = ?";
            String[] args = new String[]{physicalId, Integer.toString(storeGroup), Integer.toString(tableNumber.getCode())};
            cursor = database.query(CapabilityTable.EXCHANGED_CAPABILITIES.tableName, new String[]{"capabilities"}, selection, args, null, null, null);

            if (cursor.moveToNext()) {
                String col0 = cursor.getString(0);
                DebugLog.log(logTag, "read " + physicalId + " : " + col0);
                return col0;
            } else {
                Logger2.error(logTag, "! Cursor moveToNext() : identifier = " + physicalId + ", storeGroup = " + storeGroup + ", tableNumber = " + tableNumber);
                return null;
            }
        } catch (SQLiteException e) {
            Logger2.logException(logTag, "Ignore SQLiteException", e);
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
            database.close();
        }

    }

    /**
     * True only when exactly one row was removed; with the UNIQUE key a missing row gives 0 and
     * false.
     */
    @Override
    public synchronized boolean deleteCapability(String physicalId, int storeGroup, CommandType tableNumber) {
        SQLiteDatabase database = helper.getWritableDatabase();
        int affector = database.delete(CapabilityTable.EXCHANGED_CAPABILITIES.tableName,
            "identifier = ? AND store_group = ? AND command_table_number = ? ",
            new String[]{physicalId, Integer.toString(storeGroup), Integer.toString(tableNumber.getCode())});

        return affector == 1;
    }

    /**
     * Upsert: because of the UNIQUE key, CONFLICT_REPLACE removes any row with the same
     * identifier, group and table before inserting, so the new counter and text replace the old
     * ones.
     */
    @Override
    public synchronized boolean storeCapability(String identifier, int storeGroup, CommandType tableNumber, int capabilityCounter, String serialized) {
        ContentValues values = new ContentValues();
        CapabilityTable exchangedCapabilities = CapabilityTable.EXCHANGED_CAPABILITIES;
        // The indices follow the column order declared in CapabilityTable; reordering that list
        // would put values in the wrong columns.
        values.put(exchangedCapabilities.columns.get(0), identifier);
        values.put(exchangedCapabilities.columns.get(1), storeGroup);
        values.put(exchangedCapabilities.columns.get(2), tableNumber.getCode());
        values.put(exchangedCapabilities.columns.get(3), capabilityCounter);
        values.put(exchangedCapabilities.columns.get(4), serialized);
        DebugLog.log(logTag, "write " + values);
        SQLiteDatabase database = helper.getWritableDatabase();
        long affector = database.insertWithOnConflict(exchangedCapabilities.tableName, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        // insertWithOnConflict returns -1 on failure, otherwise the new row id.
        if (affector == -1) {
            database.close();
            return false;
        } else {
            database.close();
            return true;
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        private DatabaseHelper(int dbVersion, Context context, String dbName) {
            super(context, dbName, null, dbVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.beginTransaction();
            try {
                // The column names here are written out separately from CapabilityTable and the
                // selection strings, so all three must be kept in agreement.
                db.execSQL("CREATE TABLE " + CapabilityTable.EXCHANGED_CAPABILITIES.tableName
                    + " (identifier TEXT, store_group INTEGER, command_table_number INTEGER, capability_counter INTEGER, capabilities TEXT, UNIQUE(identifier, store_group, command_table_number))");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Left empty: raising dbVersion leaves the existing table and rows as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Single source for the table name and the ordered column names used by storeCapability.
     */
    private enum CapabilityTable {
        EXCHANGED_CAPABILITIES("exchanged_capabilities", "identifier", "store_group", "command_table_number", "capability_counter", "capabilities")
        ;
        private final String tableName;
        public final List<String> columns;

        private CapabilityTable(String tableName, String... columns) {
            this.tableName = tableName;
            // Wrapped as unmodifiable so the shared column order cannot be changed at runtime.
            this.columns = Collections.unmodifiableList(Arrays.asList(columns));
        }
    }
}
