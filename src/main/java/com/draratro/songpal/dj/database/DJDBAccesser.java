/*
 * Keeps a local SQLite database of tables for a DJ plugin, and creates and migrates its schema.
 * Each table is described by a group of constants: a table name, its column names, a CREATE
 * statement, and usually a DELETE statement that empties it. The platform's open-helper machinery
 * calls onCreate on a new database and onUpgrade when the stored version is lower than the current
 * one. The public methods read and write only the mic_file table, which maps a numeric index to a
 * file name. Each public method opens its own database handle and closes it before returning, so
 * no handle is kept between calls.
 */
package com.draratro.songpal.dj.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.draratro.songpal.dj.model.DJMicFile;
import com.draratro.songpal.util.SpLog;

/**
 * Subclasses SQLiteOpenHelper, so the schema methods are never called directly. They run the first
 * time getWritableDatabase or getReadableDatabase opens the file.
 */
public class DJDBAccesser extends SQLiteOpenHelper {

    private final String TAG = DJDBAccesser.class.getSimpleName();

    // データベース名
    private static final String DJ_DB_NAME = "djplugin";
    /**
     * Schema versions in the order they were introduced; onUpgrade chooses its migration path by
     * comparing the stored version with these values.
     */
    private static final int DJ_DB_VERSION_FOR_V100 = 1;
    private static final int DJ_DB_VERSION_FOR_IMPLEMENT_KARAOKE_AND_MOTION_CONTROL = 2;
    private static final int DJ_DB_VERSION_FOR_PROTOCOL_VERSION_CHANGE_IN_RET_KARAOKE_SLIDER_DETAIL = 3;

    /**
     * Passed to the superclass as the target version; raising it causes onUpgrade to run on
     * existing databases with the old number as oldVersion.
     */
    private static final int DJ_DB_VERSION_CURRENT = DJ_DB_VERSION_FOR_PROTOCOL_VERSION_CHANGE_IN_RET_KARAOKE_SLIDER_DETAIL;

    /**
     * Shared key column name used by every table except mic_file, which is keyed by its own index
     * column.
     */
    private static final String ID = "id";

    private static final String TABLE_NAME_CMD_SESSION_START = "cmd_session_start";
    private static final String CMD_SESSION_START_UNIQUE_ID = "unique_id";
    private static final String CMD_SESSION_START_MODEL_NAME = "model_name";
    /**
     * id is AUTOINCREMENT here, so SQLite assigns increasing ids and does not reuse those of
     * deleted rows; the other tables expect the caller to supply id.
     */
    private static final String CREATE_SQL_CMD_SESSION_START =
            "CREATE TABLE " + TABLE_NAME_CMD_SESSION_START + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + CMD_SESSION_START_UNIQUE_ID + " TEXT, "
                    + CMD_SESSION_START_MODEL_NAME + " TEXT);" ;
    /**
     * A DELETE with no WHERE clause removes every row but keeps the table, so it can be refilled
     * without re-creating the schema.
     */
    private static final String DELETE_SQL_CMD_SESSION_START =
            "DELETE FROM " + TABLE_NAME_CMD_SESSION_START;

    private static final String TABLE_NAME_RET_SUPPORT_CONTENT = "ret_support_content";
    private static final String SUPPORT_CONTENT = "content";
    /**
     * The composite key lets one id own several content values, while inserting the same (id,
     * content) pair twice violates the key.
     */
    private static final String CREATE_SQL_SUPPORT_CONTENT =
            "CREATE TABLE " + TABLE_NAME_RET_SUPPORT_CONTENT + " ("
                    + ID
                    + " INTEGER, "
                    + SUPPORT_CONTENT
                    + " INTEGER, "
                    + " PRIMARY KEY(id, content));";
    private static final String DELETE_SQL_RET_SUPPORT_CONTENT =
            "DELETE FROM " + TABLE_NAME_RET_SUPPORT_CONTENT;


    private static final String TABLE_NAME_GET_DJCTRL_SUPPORT_TYPE = "get_djctrl_support_type";
    private static final String GET_DJCTRL_SUPPORT_TYPE_DISPLAY_LANGUAGE = "display_language";
    /**
     * A single INTEGER PRIMARY KEY column is an alias of the SQLite rowid, so each id holds at
     * most one display_language row.
     */
    private static final String CREATE_SQL_GET_DJCTRL_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_GET_DJCTRL_SUPPORT_TYPE + " ("
                    + ID + " INTEGER PRIMARY KEY, "
                    + GET_DJCTRL_SUPPORT_TYPE_DISPLAY_LANGUAGE + " INTEGER);";
    private static final String DELETE_SQL_GET_DJCTRL_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_GET_DJCTRL_SUPPORT_TYPE;

    private static final String TABLE_NAME_RET_DJCTRL_SUPPORT_TYPE = "ret_djctrl_support_content";
    private static final String RET_DJCTRL_SUPPORT_TYPE_INDEX = "idx";
    private static final String RET_DJCTRL_SUPPORT_TYPE_TYPE = "type";
    private static final String RET_DJCTRL_SUPPORT_TYPE_NAME = "name";
    /**
     * The table name string differs from the constant's name, so look up this table by the string
     * value. Its name column is INTEGER, while the light, mic and karaoke tables store name as
     * TEXT.
     */
    private static final String CREATE_SQL_RET_DJCTRL_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_RET_DJCTRL_SUPPORT_TYPE + " ("
                    + ID + " INTEGER, "
                    + RET_DJCTRL_SUPPORT_TYPE_INDEX + " INTEGER, "
                    + RET_DJCTRL_SUPPORT_TYPE_TYPE + " INTEGER, "
                    + RET_DJCTRL_SUPPORT_TYPE_NAME + " INTEGER, "
                    + " PRIMARY KEY(id, idx));";
    private static final String DELETE_SQL_RET_DJCTRL_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_RET_DJCTRL_SUPPORT_TYPE;

    private static final String TABLE_NAME_RET_LIGHT_SUPPORT_TYPE = "ret_light_support_type";
    private static final String RET_LIGHT_SUPPORT_TYPE_INDEX = "idx";
    private static final String RET_LIGHT_SUPPORT_COLOR_TYPE_TYPE = "color_type";
    private static final String RET_LIGHT_SUPPORT_PALETTE_TYPE_TYPE = "palette_type";
    private static final String RET_LIGHT_SUPPORT_TYPE_NAME = "name";
    /**
     * Each (id, idx) entry holds both a colour type and a palette type, where the DJ control and
     * mic tables have a single type column.
     */
    private static final String CREATE_SQL_RET_LIGHT_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_RET_LIGHT_SUPPORT_TYPE + " ("
                    + ID + " INTEGER, "
                    + RET_LIGHT_SUPPORT_TYPE_INDEX + " INTEGER, "
                    + RET_LIGHT_SUPPORT_COLOR_TYPE_TYPE + " INTEGER, "
                    + RET_LIGHT_SUPPORT_PALETTE_TYPE_TYPE + " INTEGER, "
                    + RET_LIGHT_SUPPORT_TYPE_NAME + " TEXT, "
                    + " PRIMARY KEY(id, idx));";
    private static final String DELETE_SQL_RET_LIGHT_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_RET_LIGHT_SUPPORT_TYPE;

    private static final String TABLE_NAME_RET_MIC_SUPPORT_TYPE = "ret_mic_support_type";
    private static final String RET_MIC_SUPPORT_TYPE_INDEX = "idx";
    private static final String RET_MIC_SUPPORT_TYPE_TYPE = "type";
    private static final String RET_MIC_SUPPORT_TYPE_NAME = "name";
    private static final String CREATE_SQL_RET_MIC_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_RET_MIC_SUPPORT_TYPE + " ("
                    + ID + " INTEGER, "
                    + RET_MIC_SUPPORT_TYPE_INDEX + " INTEGER, "
                    + RET_MIC_SUPPORT_TYPE_TYPE + " INTEGER, "
                    + RET_MIC_SUPPORT_TYPE_NAME + " TEXT, "
                    + " PRIMARY KEY(id, idx));";
    private static final String DELETE_SQL_RET_MIC_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_RET_MIC_SUPPORT_TYPE;


    private static final String TABLE_NAME_RET_KARAOKE_SUPPORT_TYPE = "ret_karaoke_support_type";
    private static final String RET_KARAOKE_SUPPORT_TYPE_INDEX = "idx";
    private static final String RET_KARAOKE_SUPPORT_TYPE_TYPE = "type";
    private static final String RET_KARAOKE_SUPPORT_TYPE_NAME = "name";
    private static final String CREATE_SQL_RET_KARAOKE_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_SUPPORT_TYPE + " ("
                    + ID  + " INTEGER, "
                    + RET_KARAOKE_SUPPORT_TYPE_INDEX + " INTEGER, "
                    + RET_KARAOKE_SUPPORT_TYPE_TYPE + " INTEGER, "
                    + RET_KARAOKE_SUPPORT_TYPE_NAME + " TEXT, "
                    + "PRIMARY KEY(id, idx));";
    private static final String DELETE_SQL_RET_KARAOKE_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_RET_KARAOKE_SUPPORT_TYPE;

    private static final String TABLE_NAME_RET_MOTION_SUPPORT_TYPE = "ret_motion_support_type";
    private static final String RET_MOTION_SUPPORT_TYPE_CONTENT = "content";
    /**
     * Same key shape as ret_support_content: one row per (id, content) pair.
     */
    private static final String CREATE_SQL_RET_MOTION_SUPPORT_TYPE =
            "CREATE TABLE " + TABLE_NAME_RET_MOTION_SUPPORT_TYPE + " ("
                    + ID + " INTEGER, "
                    + RET_MOTION_SUPPORT_TYPE_CONTENT + " INTEGER, "
                    + "PRIMARY KEY(id, content));";
    private static final String DELETE_SQL_RET_MOTION_SUPPORT_TYPE =
            "DELETE FROM " + TABLE_NAME_RET_MOTION_SUPPORT_TYPE;

    private static final String TABLE_NAME_CONTENT_SUPPORT_MOTION_ACTION = "content_support_motion_action";
    private static final String CONTENT_SUPPORT_MOTION_ACTION_CONTENT = "content";
    private static final String CONTENT_SUPPORT_MOTION_ACTION_ACTION = "action";
    /**
     * Keyed on all three columns, so a row only records that a content/action pair exists for an
     * id. No DELETE constant exists for it, and deleteAllTableData leaves it untouched.
     */
    private static final String CREATE_SQL_CONTENT_SUPPORT_MOTION_ACTION =
            "CREATE TABLE " + TABLE_NAME_CONTENT_SUPPORT_MOTION_ACTION + " ("
                    + ID + " INTEGER, "
                    + CONTENT_SUPPORT_MOTION_ACTION_CONTENT + " INTEGER, "
                    + CONTENT_SUPPORT_MOTION_ACTION_ACTION + " INTEGER, "
                    + "PRIMARY KEY(id, content, action));";

    private static final String TABLE_NAME_RET_COMMON_VOL_DETAIL = "ret_common_vol_detail";
    private static final String RET_COMMON_VOL_DETAIL_CONTROL_METHOD = "control_method";
    private static final String RET_COMMON_VOL_DETAIL_VOLUME_STEP = "volume_step";
    /**
     * PRIMARY KEY(id) alone allows one volume-detail row per id.
     */
    private static final String CREATE_SQL_RET_COMMON_VOL_DETAIL =
            "CREATE TABLE " + TABLE_NAME_RET_COMMON_VOL_DETAIL + " ("
                    + ID + " INTEGER, "
                    + RET_COMMON_VOL_DETAIL_CONTROL_METHOD + " INTEGER, "
                    + RET_COMMON_VOL_DETAIL_VOLUME_STEP + " INTEGER,  "
                    + "PRIMARY KEY(id));";
    private static final String DELETE_SQL_RET_COMMON_VOL_DETAIL =
            "DELETE FROM " + TABLE_NAME_RET_COMMON_VOL_DETAIL;

    private static final String TABLE_NAME_RET_DJCTRL_EQ_DETAIL = "ret_djctrl_eq_detail";
    private static final String RET_DJCTRL_EQ_DETAIL_BAND = "band";
    private static final String RET_DJCTRL_EQ_DETAIL_STEP = "step";
    /**
     * band is not part of the key, so only one band/step row can exist per id.
     */
    private static final String CREATE_SQL_RET_DJCTRL_EQ_DETAIL =
            "CREATE TABLE " + TABLE_NAME_RET_DJCTRL_EQ_DETAIL + " ("
                    + ID + " INTEGER, "
                    + RET_DJCTRL_EQ_DETAIL_BAND + " INTEGER, "
                    + RET_DJCTRL_EQ_DETAIL_STEP + " INTEGER,  "
                    + "PRIMARY KEY(id));";
    private static final String DELETE_SQL_RET_DJCTRL_EQ_DETAIL =
            "DELETE FROM " + TABLE_NAME_RET_DJCTRL_EQ_DETAIL;

    private static final String TABLE_NAME_RET_KARAOKE_MULTICONTROL_PAD_DETAIL = "ret_karaoke_multicontrol_pad_detail";
    private static final String RET_KARAOKE_MULTICONTROL_PAD_DETAIL_TYPE = "type";
    private static final String RET_KARAOKE_MULTICONTROL_PAD_DETAIL_CONTROL_TYPE = "control_type";
    /**
     * Keyed by (id, type): each pad type has one control_type per id.
     */
    private static final String CREATE_SQL_RET_KARAOKE_MULTICONTROL_PAD_DETAIL =
            "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_MULTICONTROL_PAD_DETAIL + " ("
                    + ID + " INTEGER, "
                    + RET_KARAOKE_MULTICONTROL_PAD_DETAIL_TYPE + " INTEGER, "
                    + RET_KARAOKE_MULTICONTROL_PAD_DETAIL_CONTROL_TYPE + " INTEGER, "
                    + "PRIMARY KEY(id, type));";
    private static final String DELETE_SQL_RET_KARAOKE_MULTICONTROL_PAD_DETAIL =
            "DELETE FROM " + TABLE_NAME_RET_KARAOKE_MULTICONTROL_PAD_DETAIL;

    private static final String TABLE_NAME_RET_KARAOKE_SLIDER_DETAIL = "ret_karaoke_slider_detail";
    private static final String RET_KARAOKE_SLIDER_DETAIL_INDEX = "idx";
    private static final String RET_KARAOKE_SLIDER_DETAIL_TYPE = "type";
    private static final String RET_KARAOKE_SLIDER_DETAIL_SCALE_TYPE = "scale_type";
    private static final String RET_KARAOKE_SLIDER_DETAIL_STEP = "step";
    /**
     * Slider rows are keyed by (id, idx), so one id can list several sliders, each with a type,
     * scale_type and step.
     */
    private static final String CREATE_SQL_RET_KARAOKE_SLIDER_DETAIL =
            "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_SLIDER_DETAIL + " ("
                    + ID + " INTEGER, "
                    + RET_KARAOKE_SLIDER_DETAIL_INDEX + " INTEGER, "
                    + RET_KARAOKE_SLIDER_DETAIL_TYPE + " INTEGER, "
                    + RET_KARAOKE_SLIDER_DETAIL_SCALE_TYPE + " INTEGER, "
                    + RET_KARAOKE_SLIDER_DETAIL_STEP + " INTEGER, "
                    + "PRIMARY KEY(id, idx));";
    /**
     * Used only when upgrading from version 2, where this table is dropped and rebuilt from the
     * constant above.
     */
    private static final String DROP_SQL_RET_KARAOKE_SLIDER_DETAIL_TABLE =
            "DROP TABLE IF EXISTS " + TABLE_NAME_RET_KARAOKE_SLIDER_DETAIL;
    private static final String DELETE_SQL_RET_KARAOKE_SLIDER_DETAIL =
            "DELETE FROM " + TABLE_NAME_RET_KARAOKE_SLIDER_DETAIL;

    private static final String TABLE_NAME_DJCTRL_RET_CURRENT_TYPE = "djctrl_ret_current_type";
    private static final String DJCTRL_RET_CURRENT_TYPE_TYPE = "type";
    /**
     * One current DJ control type per id.
     */
    private static final String CREATE_SQL_DJCTRL_RET_CURRENT_TYPE =
            "CREATE TABLE " + TABLE_NAME_DJCTRL_RET_CURRENT_TYPE + " ("
                    + ID + " INTEGER, "
                    + DJCTRL_RET_CURRENT_TYPE_TYPE + " INTEGER, "
                    + " PRIMARY KEY(id));";
    private static final String DELETE_SQL_DJCTRL_RET_CURRENT_TYPE =
            "DELETE FROM " + TABLE_NAME_DJCTRL_RET_CURRENT_TYPE;

    private static final String TABLE_NAME_LIGHT_RET_CURRENT_TYPE = "light_ret_current_type";
    private static final String LIGHT_RET_CURRENT_TYPE_TYPE = "type";
    /**
     * One current light type per id.
     */
    private static final String CREATE_SQL_LIGHT_RET_CURRENT_TYPE =
            "CREATE TABLE " + TABLE_NAME_LIGHT_RET_CURRENT_TYPE + " ("
                    + ID + " INTEGER, "
                    + LIGHT_RET_CURRENT_TYPE_TYPE + " INTEGER, "
                    + " PRIMARY KEY(id));";
    private static final String DELETE_SQL_LIGHT_RET_CURRENT_TYPE =
            "DELETE FROM " + TABLE_NAME_LIGHT_RET_CURRENT_TYPE;

    private static final String TABLE_NAME_KARAOKE_RET_ACTIVE_TYPE = "karaoke_ret_active_type";
    private static final String KARAOKE_RET_ACTIVE_TYPE_TYPE = "type";
    /**
     * Keyed on both columns, so an id can have several active karaoke types, but each type is
     * stored only once.
     */
    private static final String CREATE_SQL_KARAOKE_RET_ACTIVE_TYPE =
            "CREATE TABLE " + TABLE_NAME_KARAOKE_RET_ACTIVE_TYPE + " ("
                    + ID + " INTEGER, "
                    + KARAOKE_RET_ACTIVE_TYPE_TYPE + " INTEGER, "
                    + "PRIMARY KEY(id, type));";
    private static final String DELETE_SQL_KARAOKE_RET_ACTIVE_TYPE =
            "DELETE FROM " + TABLE_NAME_KARAOKE_RET_ACTIVE_TYPE;

    private static final String TABLE_NAME_KARAOKE_RET_TYPE_SETTING = "karaoke_ret_type_setting";
    private static final String KARAOKE_RET_TYPE_SETTING_TYPE = "type";
    private static final String KARAOKE_RET_TYPE_SETTING_VALUE = "value";
    /**
     * Holds one value per (id, type), so a setting is changed by replacing its row rather than
     * adding another.
     */
    private static final String CREATE_SQL_KARAOKE_RET_TYPE_SETTING =
            "CREATE TABLE " + TABLE_NAME_KARAOKE_RET_TYPE_SETTING + " ("
                    + ID + " INTEGER, "
                    + KARAOKE_RET_TYPE_SETTING_TYPE + " INTEGER, "
                    + KARAOKE_RET_TYPE_SETTING_VALUE + " INTEGER, "
                    + "PRIMARY KEY(id, type));";
    private static final String DELETE_SQL_KARAOKE_RET_TYPE_SETTING =
            "DELETE FROM " + TABLE_NAME_KARAOKE_RET_TYPE_SETTING;

    private static final String TABLE_NAME_MIC_FILE = "mic_file";
    private static final String MIC_FILE_INDEX = "idx";
    private static final String MIC_FILE_FILE_NAME = "file_name";
    /**
     * Keyed only by idx, so registMicFile can find the row to update using the index alone.
     */
    private static final String CREATE_SQL_MIC_FILE =
            "CREATE TABLE " + TABLE_NAME_MIC_FILE + " ("
                    + MIC_FILE_INDEX + " INTEGER, "
                    + MIC_FILE_FILE_NAME + " TEXT, "
                    + "PRIMARY KEY(idx));";
    private static final String DELETE_SQL_MIC_FILE =
            "DELETE FROM " + TABLE_NAME_MIC_FILE;

    private static final String TABLE_NAME_KARAOKE_CURRENT_SLIDER = "karaoke_current_slider";
    private static final String KARAOKE_CURRENT_SLIDER_INDEX = "idx";
    /**
     * One current slider index per id.
     */
    private static final String CREATE_SQL_KARAOKE_CURRENT_SLIDER =
            "CREATE TABLE " + TABLE_NAME_KARAOKE_CURRENT_SLIDER + " ("
                    + ID + " INTEGER, "
                    + KARAOKE_CURRENT_SLIDER_INDEX + " INTEGER, "
                    + "PRIMARY KEY(id));";
    private static final String DELETE_SQL_KARAOKE_CURRENT_SLIDER =
            "DELETE FROM " + TABLE_NAME_KARAOKE_CURRENT_SLIDER;

    /**
     * Constructor.
     */
    public DJDBAccesser(final Context context) {
        // No cursor factory is passed (null), so the default cursors are used. The database file
        // is named by DJ_DB_NAME and versioned with DJ_DB_VERSION_CURRENT.
        super(context, DJ_DB_NAME, null, DJ_DB_VERSION_CURRENT);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // setTransactionSuccessful is called only after the CREATE succeeds, so on an exception
        // endTransaction rolls the work back.
        db.beginTransaction();
        try {
            db.execSQL(CREATE_SQL_MIC_FILE);
            db.setTransactionSuccessful();
        } catch (IllegalStateException ise) {
            SpLog.e(TAG, "onCreate() IllegalStateException.");
        } catch (SQLException sqle) {
            SpLog.e(TAG, "onCreate() SQLException.");
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                          final int newVersion) {
        // Both paths run inside one transaction, so a failure in any statement undoes every
        // earlier statement of the same path.
        db.beginTransaction();
        try {
            // A downgrade or equal version skips every branch and commits an empty transaction.
            if (oldVersion < newVersion) {
                // From version 1, creates the eight tables that store karaoke and motion data,
                // with no data cleared. For example, oldVersion 1 and newVersion 3 reach this
                // branch and run all eight CREATE statements in order.
                if (oldVersion == DJ_DB_VERSION_FOR_V100) {
                    // テーブルのアップグレード処理.
                    String execSQL = "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_SUPPORT_TYPE + " ("
                            + ID + " INTEGER, "
                            + RET_KARAOKE_SUPPORT_TYPE_INDEX + " INTEGER, "
                            + RET_KARAOKE_SUPPORT_TYPE_TYPE + " INTEGER, "
                            + RET_KARAOKE_SUPPORT_TYPE_NAME + " TEXT, "
                            + "PRIMARY KEY(id, idx));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_RET_MOTION_SUPPORT_TYPE + " ("
                            + ID + " INTEGER, "
                            + RET_MOTION_SUPPORT_TYPE_CONTENT + " INTEGER, "
                            + "PRIMARY KEY(id, content));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_CONTENT_SUPPORT_MOTION_ACTION + " ("
                            + ID + " INTEGER, "
                            + CONTENT_SUPPORT_MOTION_ACTION_CONTENT + " INTEGER, "
                            + CONTENT_SUPPORT_MOTION_ACTION_ACTION + " INTEGER, "
                            + "PRIMARY KEY(id, content, action));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_MULTICONTROL_PAD_DETAIL + " ("
                            + ID + " INTEGER, "
                            + RET_KARAOKE_MULTICONTROL_PAD_DETAIL_TYPE + " INTEGER, "
                            + RET_KARAOKE_MULTICONTROL_PAD_DETAIL_CONTROL_TYPE + " INTEGER, "
                            + "PRIMARY KEY(id, type));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_RET_KARAOKE_SLIDER_DETAIL + " ("
                            + ID + " INTEGER, "
                            + RET_KARAOKE_SLIDER_DETAIL_INDEX + " INTEGER, "
                            + RET_KARAOKE_SLIDER_DETAIL_TYPE + " INTEGER, "
                            + RET_KARAOKE_SLIDER_DETAIL_SCALE_TYPE + " INTEGER, "
                            + RET_KARAOKE_SLIDER_DETAIL_STEP + " INTEGER, "
                            + "PRIMARY KEY(id, idx));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_KARAOKE_RET_ACTIVE_TYPE + " ("
                            + ID + " INTEGER, "
                            + KARAOKE_RET_ACTIVE_TYPE_TYPE + " INTEGER, "
                            + "PRIMARY KEY(id, type));";
                    db.execSQL(execSQL);
                    execSQL = "CREATE TABLE " + TABLE_NAME_KARAOKE_RET_TYPE_SETTING + " ("
                            + ID + " INTEGER, "
                            + KARAOKE_RET_TYPE_SETTING_TYPE + " INTEGER, "
                            + KARAOKE_RET_TYPE_SETTING_VALUE + " INTEGER, "
                            + "PRIMARY KEY(id, type));";
                    db.execSQL(execSQL);
                    // Add table : karaoke_current_slider
                    execSQL = "CREATE TABLE " + TABLE_NAME_KARAOKE_CURRENT_SLIDER + " ("
                            + ID + " INTEGER, "
                            + KARAOKE_CURRENT_SLIDER_INDEX + " INTEGER, "
                            + "PRIMARY KEY(" + ID + "));";
                    db.execSQL(execSQL);
                } else if (oldVersion == DJ_DB_VERSION_FOR_IMPLEMENT_KARAOKE_AND_MOTION_CONTROL) {
                    // Runs first, so every DELETE statement in deleteAllTableData runs against the
                    // version-2 schema, before ret_karaoke_slider_detail is dropped.
                    deleteAllTableData(db);

                    //Add new table : content_support_motion_action
                    String execSQL = "CREATE TABLE " + TABLE_NAME_CONTENT_SUPPORT_MOTION_ACTION
                            + " ("
                            + ID + " INTEGER, "
                            + CONTENT_SUPPORT_MOTION_ACTION_CONTENT + " INTEGER, "
                            + CONTENT_SUPPORT_MOTION_ACTION_ACTION + " INTEGER, "
                            + "PRIMARY KEY(id, content, action));";
                    db.execSQL(execSQL);

                    //Update table only : ret_karaoke_slider_detail
                    db.execSQL(DROP_SQL_RET_KARAOKE_SLIDER_DETAIL_TABLE);
                    db.execSQL(CREATE_SQL_RET_KARAOKE_SLIDER_DETAIL);
                }
            }
            // Reached only if every statement above succeeded, so the upgrade is committed as a
            // whole or not at all.
            db.setTransactionSuccessful();
        } catch (IllegalStateException ise) {
            SpLog.e(TAG, "onCreate() IllegalStateException.");
        } catch (SQLException sqle) {
            SpLog.e(TAG, "onCreate() SQLException.");
        } finally {
            db.endTransaction();
        }
    }

    /**
     *  Registration of the Mic Sound File.
     * @param micFile Mic file to register
     * @return Succeed : true / Failure : false
     */
    public boolean registMicFile(final DJMicFile micFile) {
        // Stays false unless the whole try block completes, so false means an exception was caught
        // and the transaction rolled back.
        boolean ret = false;
        // Called outside the try block, so a failure to open the database throws to the caller
        // instead of returning false.
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(MIC_FILE_FILE_NAME, micFile.mFileName);

            // Tries an update keyed by index first. The return value is the number of rows
            // changed: at most 1, because idx is the primary key.
            int result = db.update(TABLE_NAME_MIC_FILE, values,
                    MIC_FILE_INDEX + " = ?", new String[] {Integer.toString(micFile.mIndex)});
            // No row had this index, so the index is added to the same values and the row is
            // inserted. For example, registering index 3 with no idx 3 present gives result 0 and
            // inserts (3, name). Registering it again gives result 1 and only the name is
            // replaced.
            if (result == 0) {
                values.put(MIC_FILE_INDEX, micFile.mIndex);
                db.insert(TABLE_NAME_MIC_FILE, null, values);
            }
            db.setTransactionSuccessful();
            // Set after setTransactionSuccessful, so true means the update-or-insert was committed
            // when endTransaction ran.
            ret = true;
        } catch (IllegalStateException ise) {
            SpLog.e(TAG, "Insert() IllegalStateException.");
        } catch (SQLException sqle) {
            SpLog.e(TAG, "Insert() SQLException.");
        } finally {
            db.endTransaction();
            // Closed after endTransaction, since ending a transaction needs the database still
            // open.
            db.close();
        }
        return ret;
    }

    /**
     * Get the Mic File Name.
     * @param fileId Mic file index ID
     * @return Succeed : micFileName / Failure : null
     */
    public String getMicFileName(final int fileId) {
        // Stays null when no row has this index or the query throws, so null covers both "not
        // registered" and "failed".
        String fileName = null;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // Asks only for file_name, filtered by index. Because idx is the key, the ORDER BY has
            // at most one row to sort.
            cursor = db.query(TABLE_NAME_MIC_FILE,
                    new String[]{MIC_FILE_FILE_NAME},
                    MIC_FILE_INDEX + " = ?",
                    new String[]{Integer.toString(fileId)}, null, null, MIC_FILE_INDEX);
            // moveToFirst returns false on an empty result, so a missing index leaves fileName
            // null instead of reading from an empty cursor.
            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            }
        } catch (SQLiteException sle) {
            // query failed; return what was read so far
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Closes the handle on every path, including after a caught SQLiteException.
            // Exceptions of other types still pass through the finally block and reach the caller.
            db.close();
        }
        return fileName;
    }

    /**
     * Check if the same name file exists.
     * @param fileName Mic file name
     * @param fileId The mic file ID
     * @return true if another mic file index already uses the name / false otherwise
     */
    public boolean isExistMicFile(final String fileName, final int fileId) {
        // Answers whether some other index already holds this name, so a file can keep its own
        // name when it is re-registered.
        boolean result = false;

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            // The idx <> ? condition excludes the caller's own row. With rows (1,"a") and (2,"b"),
            // isExistMicFile("a", 1) returns false because only idx 1 holds "a", while
            // isExistMicFile("a", 2) returns true.
            cursor = db.query(TABLE_NAME_MIC_FILE,
                    new String[]{MIC_FILE_FILE_NAME},
                    MIC_FILE_FILE_NAME + " = ? AND " + MIC_FILE_INDEX + " <> ?",
                    new String[]{fileName, Integer.toString(fileId)}, null, null,
                    MIC_FILE_INDEX);
            if (cursor != null) {
                // moveToFirst is true exactly when at least one matching row exists, so the row's
                // contents are never read.
                result = cursor.moveToFirst();
            }
        } catch (SQLiteException sle) {
            // query failed; treat as not existing
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }
        return result;
    }

    /**
     *  Delete all table data.
     */
    private void deleteAllTableData(final SQLiteDatabase db) {
        // Empties the listed tables one by one inside the caller's transaction. A failing DELETE
        // throws to onUpgrade, where the whole upgrade is rolled back.
        db.execSQL(DELETE_SQL_CMD_SESSION_START);
        db.execSQL(DELETE_SQL_RET_SUPPORT_CONTENT);
        db.execSQL(DELETE_SQL_GET_DJCTRL_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_DJCTRL_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_LIGHT_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_MIC_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_KARAOKE_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_MOTION_SUPPORT_TYPE);
        db.execSQL(DELETE_SQL_RET_COMMON_VOL_DETAIL);
        db.execSQL(DELETE_SQL_RET_DJCTRL_EQ_DETAIL);
        db.execSQL(DELETE_SQL_RET_KARAOKE_MULTICONTROL_PAD_DETAIL);
        db.execSQL(DELETE_SQL_RET_KARAOKE_SLIDER_DETAIL);
        db.execSQL(DELETE_SQL_DJCTRL_RET_CURRENT_TYPE);
        db.execSQL(DELETE_SQL_LIGHT_RET_CURRENT_TYPE);
        db.execSQL(DELETE_SQL_KARAOKE_RET_ACTIVE_TYPE);
        db.execSQL(DELETE_SQL_KARAOKE_RET_TYPE_SETTING);
        // mic_file is cleared too, so an upgrade from version 2 drops all registered mic file
        // names along with the rest of the stored data.
        db.execSQL(DELETE_SQL_MIC_FILE);
        db.execSQL(DELETE_SQL_KARAOKE_CURRENT_SLIDER);
    }

}

// vim: tabstop=4 shiftwidth=4 expandtab :
