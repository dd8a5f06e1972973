/*
 * Keeps a SQLite table that maps an integer index to a file name, and lets SQLiteOpenHelper create
 * or upgrade the database when it is opened. An upgrade from any schema below 4 drops a set of
 * older tables inside one transaction. The lookup methods and upsert each open the database, run
 * one query or transaction, and close the database in finally, so no connection is held between
 * calls.
 */
package app.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import util.Logger2;

public class MicFileDatabase extends SQLiteOpenHelper {

	/**
	 * Pairs an index with a file name as the unit that upsert writes; both fields are set once in
	 * the constructor and are visible within the package.
	 */
	public static class FileRecord {

		final int index;

		final String fileName;

		public FileRecord(int index, String name) {
			super();
			this.index = index;
			this.fileName = name;
		}

	}

    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion.
     */
    private static final int DB_VERSION = 4;

    private static final String DB_NAME = "djplugin";

	private static final String KARAOKE_RET_TYPE_SETTING_TABLE = "karaoke_ret_type_setting";

	private final String TAG = MicFileDatabase.class.getSimpleName();

	public MicFileDatabase(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// CursorFactoryはnullを設定しておく。
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The table is created inside a transaction, so it commits only if
		// setTransactionSuccessful is reached; on IllegalStateException or SQLException the error
		// is logged and endTransaction rolls back.
		db.beginTransaction();
        /* MIC_Omohedeの各種情報用テーブル作成 */
        try {
			/* MIC_OmohedeファイルDB用 */
			db.execSQL("CREATE TABLE mic_file (" +
					   "idx INTEGER, " +
					   "file_name TEXT, " +
					   "PRIMARY KEY(idx)" +
					   ");");

			db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			Logger2.error(TAG, "onCreate() " + "IllegalStateException.");
		} catch (SQLException e) {
			Logger2.error(TAG, "onCreate() " + "SQLException.");
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.beginTransaction();
		try {

			// With DB_VERSION at 4, onUpgrade is only reached with an oldVersion below 4, so the
			// drops run on every upgrade.
			if (oldVersion < 4) {
				/* 使わないテーブルを一旦消去 */
				dropLegacyTables(db);
			}

			// Reached only if every drop succeeded; otherwise endTransaction rolls all of the
			// drops back together.
			db.setTransactionSuccessful();
        } catch (IllegalStateException e) {
			Logger2.error(TAG, "onCreate() " + "IllegalStateException.");        	
        } catch (SQLException e) {
			Logger2.error(TAG, "onCreate() " + "SQLException.");        	
        } finally {
            db.endTransaction();
        }
	}

    /**
     * 使わないテーブルを一旦消去する
     * @param db データベース
     */
    private void dropLegacyTables(SQLiteDatabase db) {
        // DROP TABLE is used without IF EXISTS, so a table that is not present throws
        // SQLException, which onUpgrade catches and logs before rolling back.
        db.execSQL("DROP TABLE cmd_session_start");
        db.execSQL("DROP TABLE ret_support_content");
        db.execSQL("DROP TABLE get_djctrl_support_type");
        db.execSQL("DROP TABLE ret_djctrl_support_content");
        db.execSQL("DROP TABLE ret_light_support_type");
        db.execSQL("DROP TABLE ret_mic_support_type");
        db.execSQL("DROP TABLE ret_karaoke_support_type");
        db.execSQL("DROP TABLE ret_motion_support_type");
        db.execSQL("DROP TABLE ret_common_vol_detail");
        db.execSQL("DROP TABLE ret_djctrl_eq_detail");
        db.execSQL("DROP TABLE ret_karaoke_multicontrol_pad_detail");
        db.execSQL("DROP TABLE ret_karaoke_slider_detail");
        db.execSQL("DROP TABLE djctrl_ret_current_type");
        db.execSQL("DROP TABLE light_ret_current_type");
        db.execSQL("DROP TABLE karaoke_ret_active_type");
        db.execSQL("DROP TABLE " + KARAOKE_RET_TYPE_SETTING_TABLE);
        db.execSQL("DROP TABLE karaoke_current_slider");
    }

    /**
	 * 指定したインデックスに該当するファイル名を取得する。
	 *
	 * @param index
	 *        ファイルインデックス
	 * @return ファイル名
	 */
	public String getFileName(int index)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		String result = null;

		try {
			// Selects file_name for the given idx; idx is the primary key, so at most one row can
			// match and the ordering by idx has no effect.
			cursor = db.query("mic_file",
							  new String[] {
								  "file_name"
							  },
							  "idx = ?",
							  new String[] {
								  Integer.toString(index)
							  },
							  null, null, "idx");

			// An empty cursor leaves result null, so a null return means either no row for this
			// index or a swallowed query error.
			if (cursor != null && cursor.moveToFirst() == true) {
				result = cursor.getString(0); // 名前
			}
		} catch (SQLiteException e) {
			// A SQLiteException is swallowed, and the method returns null as if no row matched.
			;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Because the database is closed here, each lookup reopens it through
			// getReadableDatabase.
			db.close();
		}

		return result;
	}

	/**
	 * 指定した名前が指定したインデックス以外のファイルで使用されているかを調べる
	 */
	public boolean isFileNameTaken(String name, int index)
	{
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = null;
		boolean result = false;

		try {
			// Matches rows that have this name but a different idx, so a record's own current name
			// does not count; with rows (1, a) and (2, b), isFileNameTaken(a, 1) is false and
			// isFileNameTaken(a, 2) is true.
			cursor = db.query("mic_file",
							  new String[] {
								  "file_name"
							  },
							  "file_name = ? AND idx <> ?",
							  new String[] {
								  name, Integer.toString(index)
							  },
							  null, null, "idx");

			if (cursor != null && cursor.moveToFirst() == true) {
				result = true;
			}
		} catch (SQLiteException e) {
			// A query error is swallowed and the name is reported as free.
			;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}

		return result;
	}

	public boolean upsert(FileRecord record) {
		SQLiteDatabase db = getWritableDatabase();
		boolean success = true;

		try {
			db.beginTransaction();

			ContentValues values = new ContentValues();
			values.put("file_name", record.fileName);
			// The update is tried first; it returns the number of changed rows, which is 0 when no
			// row has this idx.
			int affectedRows = db.update("mic_file", values, "idx = ?",
						new String[] { Integer.toString(record.index) });

			if (affectedRows == 0) {
				// idx is added only for the insert, because the update found its row through the
				// WHERE clause and did not need the key column.
				values.put("idx", record.index);
				db.insert("mic_file", null, values);
			}

			// The update or insert commits only when this line is reached; any caught exception
			// makes upsert return false after the rollback.
			db.setTransactionSuccessful();
		} catch (IllegalStateException e) {
			Logger2.error(TAG, "Insert() " + "IllegalStateException.");
			success = false;
		} catch (SQLException e) {
			Logger2.error(TAG, "Insert() " + "SQLException.");
			success = false;
		} finally {
			db.endTransaction();
			db.close();
		}

		return success;
	}
}
