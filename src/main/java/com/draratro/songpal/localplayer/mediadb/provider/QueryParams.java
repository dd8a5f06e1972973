package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.ContentValues;
import android.net.Uri;

import java.lang.reflect.InvocationTargetException;

/**
 * Query param class
 */
class QueryParams {

    Uri mUri;
    String mSelection;
    String[] mSelectionArgs;
    String mSortOrder;

    /**
     * Constructor
     */
    QueryParams() {
    }

    /**
     * Return a object for ContentValues converted from fields of this object.
     *
     * @return a object for ContentValues converted from fields of this object
     */
    ContentValues getAsContentValues() {
        // mUri must be non-null or toString throws. Example: args {"a","b"} become
        // selection_args_count=2, selection_args_0="a", selection_args_1="b".
        ContentValues result = new ContentValues();

        result.put(KEY_SRC_URI, mUri.toString());
        result.put(KEY_SRC_SELECTION, mSelection);

        if (mSelectionArgs != null) {
            result.put(KEY_SRC_SELECTION_ARGS_COUNT, mSelectionArgs.length);
            for (int ii = 0; ii < mSelectionArgs.length; ii++) {
                result.put(KEY_SRC_SELECTION_ARGS_PREFIX + ii, mSelectionArgs[ii]);
            }
        } else {
            // A null array and an empty array are both stored as count 0, and both read back as
            // null.
            result.put(KEY_SRC_SELECTION_ARGS_COUNT, 0);
        }

        result.put(KEY_SRC_SORT_ORDER, mSortOrder);

        return result;
    }

    /**
     * Resource key for Uri
     */
    private static final String KEY_SRC_URI = "uri";

    /**
     * Resource key for selection
     */
    private static final String KEY_SRC_SELECTION = "selection";

    /**
     * Prefix for key of selection arguments
     */
    private static final String KEY_SRC_SELECTION_ARGS_PREFIX = "selection_args_";

    /**
     * Resource key for the number of selection arguments
     */
    private static final String KEY_SRC_SELECTION_ARGS_COUNT = "selection_args_count";

    /**
     * Key for sort order
     */
    private static final String KEY_SRC_SORT_ORDER = "sort_order";

    /**
     * Retrieve source restrictions that is stored in an object of ContentValues
     *
     * @param clazz      a class object that type of {@code result}
     * @param srcContent ContentValues object that contains source restrictions
     * @return source restrictions that is stored in {@code srcContent}
     */
    static <T extends QueryParams> T fromContentValues(final Class<T> clazz,
            final ContentValues srcContent) {
        // clazz needs an accessible no-argument constructor. If reflection cannot create it, null
        // is returned instead of throwing.
        T result = null;
        try {
            result = clazz.getDeclaredConstructor().newInstance();
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException
                | InstantiationException e) {
            return null;
        }

        // The "uri" key must be present; Uri.parse throws on null.
        result.mUri = Uri.parse(srcContent.getAsString(KEY_SRC_URI));
        result.mSelection = srcContent.getAsString(KEY_SRC_SELECTION);

        // A missing count key unboxes null and throws NullPointerException. A count of 0 leaves
        // mSelectionArgs null.
        final int selectionArgsLen = srcContent.getAsInteger(KEY_SRC_SELECTION_ARGS_COUNT);
        if (0 != selectionArgsLen) {
            result.mSelectionArgs = new String[selectionArgsLen];
            for (int ii = 0; ii < selectionArgsLen; ii++) {
                result.mSelectionArgs[ii] = srcContent.getAsString(
                        KEY_SRC_SELECTION_ARGS_PREFIX + ii);
            }
        }
        result.mSortOrder = srcContent.getAsString(KEY_SRC_SORT_ORDER);

        return result;

    }

    /**
     * Constructor for local use.
     *
     * @param mUri          Uri
     * @param mSelection    selection
     * @param mSelectionArgs selection arguments
     * @param mSortOrder    sort order
     */
    QueryParams(Uri mUri, String mSelection, String[] mSelectionArgs,
            String mSortOrder) {
        this.mUri = mUri;
        this.mSelection = mSelection;
        // The array is cloned, so later changes to the caller's array do not alter this query.
        if (mSelectionArgs != null) {
            this.mSelectionArgs = mSelectionArgs.clone();
        }
        this.mSortOrder = mSortOrder;
    }
}
