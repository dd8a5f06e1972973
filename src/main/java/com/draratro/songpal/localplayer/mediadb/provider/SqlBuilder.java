/*
 * Static helpers that build SQL fragments as strings and run small single-column queries on a
 * SQLiteDatabase. The query helpers close their cursor in finally. They turn a missing row, a NULL
 * value or a read error into a default result, except queryMaxInt, which does not catch read
 * errors. The builders only join their arguments together, so callers must pass text that is
 * already valid SQL.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class SqlBuilder {
    /**
     * For example ("title", "t") gives "title AS t".
     */
    static String buildColumnAlias(String columnName, String alias) {
        return buildQualifiedAlias(null, columnName, alias);
    }

    /**
     * A null or empty table name drops the prefix; ("m", "title", "t") gives "m.title AS t".
     */
    static String buildQualifiedAlias(String tableName, String columnName, String alias) {
        return (TextUtils.isEmpty(tableName) ? "" : tableName + ".") + columnName + " AS " + alias;
    }

    /**
     * Uses only the first row; no row, a NULL value or a read exception all return defaultValue.
     */
    static int queryIntValue(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs, int defaultValue) {
        Cursor c = db.query(table, new String[]{column}, selection, selectionArgs, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst() && !c.isNull(0)) {
                    return c.getInt(0);
                }
            } catch (Exception e) {
                AppLog.warn("QueryUtil", "getIntValue failed");
            } finally {
                c.close();
            }
        }
        return defaultValue;
    }

    static long queryLongValue(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs, long defaultValue) {
        Long value = queryLongValueOrNull(db, table, column, selection, selectionArgs);
        return value != null ? value.longValue() : defaultValue;
    }

    /**
     * Null stands for no row, a NULL value or a failed read, which lets queryLongValue substitute
     * its default.
     */
    static Long queryLongValueOrNull(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs) {
        Cursor c = db.query(table, new String[]{column}, selection, selectionArgs, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst() && !c.isNull(0)) {
                    return Long.valueOf(c.getLong(0));
                }
            } catch (Exception e) {
                AppLog.warn("QueryUtil", "getLongValue failed");
            } finally {
                c.close();
            }
        }
        return null;
    }

    /**
     * Collects column 0 of each row in orderBy order; after a read error, the values gathered so
     * far are returned.
     */
    static List<Long> queryLongList(SQLiteDatabase db, String table, String column, String selection, String[] selectionArgs, String orderBy) {
        List<Long> values = new ArrayList<>();
        Cursor c = db.query(table, new String[]{column}, selection, selectionArgs, null, null, orderBy);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    values.add(Long.valueOf(c.getLong(0)));
                }
            } catch (Exception e) {
                AppLog.warn("QueryUtil", "getLongValueList failed");
            } finally {
                c.close();
            }
        }
        return values;
    }

    /**
     * Selects MAX(column). With groupBy there is one row per group and only the first is read.
     * Returns 0 when there is no cursor or no row, and read exceptions are not caught here.
     */
    static int queryMaxInt(SQLiteDatabase db, String table, String column, String groupBy) {
        Cursor c = db.query(table, new String[]{"MAX(" + column + ")"}, null, null, groupBy, null, null);
        if (c == null) {
            return 0;
        }
        try {
            if (!c.moveToFirst()) {
                return 0;
            }
            int i = c.getInt(0);
            return i;
        } finally {
            c.close();
        }
    }

    /**
     * Queries all columns and returns whether at least one row matches; a read error returns
     * false.
     */
    static boolean rowExists(SQLiteDatabase db, String table, String selection, String[] selectionArgs) {
        Cursor cursor = db.query(table, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            try {
                return cursor.moveToFirst();
            } catch (Exception e) {
                AppLog.warn("QueryUtil", "rowExists failed");
            } finally {
                cursor.close();
            }
        }
        return false;
    }

    static String nonVideoFilter() {
        return "is_video == 0";
    }

    /**
     * Renames the table to "_<name>_old", creates the new table from newTableDdl, copies rows with
     * SELECT * and then drops the old copy. For example, "songs" passes through "_songs_old". The
     * rename must come first to free the name. The new DDL must create a table named tableName
     * whose columns match the old ones in count and order.
     */
    static void replaceTable(SQLiteDatabase db, String tableName, String newTableDdl) {
        String oldTableName = "_" + tableName + "_old";
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + oldTableName);
        db.execSQL(newTableDdl);
        db.execSQL("INSERT INTO " + tableName + " SELECT * FROM " + oldTableName);
        db.execSQL("DROP TABLE IF EXISTS " + oldTableName);
    }

    /**
     * With alias "m" and volumes A and B, this gives "(m.storage_uuid IN ('A','B') OR
     * m.storage_uuid IS NULL)", so rows with no storage uuid always pass.
     */
    static String buildStorageUuidFilter(StorageManager2 manager, String tableAlias) {
        String columnName;
        if (tableAlias != null) {
            columnName = tableAlias + ".storage_uuid";
        } else {
            columnName = "storage_uuid";
        }
        List<String> quotedUuids = new ArrayList<>();
        for (String uuid : manager.getVolumeIds()) {
            quotedUuids.add("'" + uuid + "'");
        }
        return "(" + columnName + " IN (" + TextUtils.join(",", quotedUuids) + ") OR " + columnName + " IS NULL)";
    }

    /**
     * A non-empty queryAlias wraps tableName in parentheses as a subquery, so tableName must then
     * hold a SELECT: it gives "SELECT ... FROM (SELECT ...) AS q". Null columns select *, an empty
     * filter omits WHERE and a null groupBy omits GROUP BY.
     */
    static String buildSelectQuery(String tableName, String queryAlias, String[] columns, String filter, String groupBy, String... joinTables) {
        String columnList;
        if (columns != null) {
            columnList = TextUtils.join(",", columns);
        } else {
            columnList = "*";
        }
        String subquery = !TextUtils.isEmpty(queryAlias) ? "(" + tableName + ") AS " + queryAlias : tableName;
        StringBuilder sb = new StringBuilder("SELECT " + columnList + " FROM " + subquery);
        // joinTables holds pairs of table and join condition
        for (int i = 0; i < joinTables.length / 2; i++) {
            // Pair i uses elements 2i and 2i+1; an odd last element has no condition and is
            // ignored.
            String joinTable = joinTables[i * 2];
            String joinCondition = joinTables[(i * 2) + 1];
            sb.append(" LEFT OUTER JOIN ");
            sb.append(joinTable);
            sb.append(" ON ");
            sb.append(joinCondition);
        }
        if (!TextUtils.isEmpty(filter)) {
            sb.append(" WHERE ");
            sb.append(filter);
        }
        if (groupBy != null) {
            sb.append(" GROUP BY ");
            sb.append(groupBy);
        }
        return sb.toString();
    }
}
