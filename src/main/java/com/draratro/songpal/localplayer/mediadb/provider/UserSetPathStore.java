/*
 * Keeps the folders a user picked for media, per storage type, in a JSON array stored in private
 * SharedPreferences under user_set_path_list_json. Each entry is an object with STORAGE_TYPE_ID
 * and RELATIVE_PATH. The array is loaded once by the constructor and then treated as the source of
 * truth, and every change rewrites the whole array. Default paths are not stored at all: the empty
 * storage root path is the only default. Lookups walk the array from the end, so newer entries
 * come first.
 */
package com.draratro.songpal.localplayer.mediadb.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.draratro.songpal.localplayer.mediadb.provider.AppLog;

class UserSetPathStore {

    private static final String tag = "c1";
    private static final String prefsName = "com.draratro.songpal.localplayer.mediadb.provider.c1";
    private final Context context;
    private JSONArray userSetPathsJson;

    UserSetPathStore(Context context) {
        this.context = context;
        loadUserSetPathList2();
    }

    // the storage root is the only default path for every storage type
    private List<String> getDefaultPaths(int storageTypeId) {
        return Arrays.asList(new String[]{""});
    }

    /**
     * Walks from the last entry back to the first, so the most recently added path is listed
     * first; entries with missing or bad fields are logged and skipped.
     */
    private List<String> getUserSetPaths(int storageTypeId) {
        ArrayList<String> userSetPathList = new ArrayList<>();
        for (int i = userSetPathsJson.length()-1; i >= 0; i--) {
            JSONObject jsonObject = userSetPathsJson.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    int getStorageTypeId = jsonObject.getInt("STORAGE_TYPE_ID");
                    if (getStorageTypeId == storageTypeId) {
                        String relativePath = jsonObject.getString("RELATIVE_PATH");
                        userSetPathList.add(relativePath);
                    }
                } catch (JSONException e) {
                    AppLog.error(tag, "getUserSetPathList() failed.", e);
                }
            }
        }

        return userSetPathList;
    }

    /**
     * Matching ignores case; since the only default is the empty string, only an empty
     * relativePath matches.
     */
    private boolean isDefaultPath(int storageTypeId, String relativePath) {
        List<String> defaultPathList = getDefaultPaths(storageTypeId);
        for (String path : defaultPathList) {
            if (relativePath.equalsIgnoreCase(path)) {
                return true;
            }
        }

        return false;
    }

    private boolean isUserSetPath(int storageTypeId, String relativePath) {
        List<String> userSetPathList = getUserSetPaths(storageTypeId);
        for (String path : userSetPathList) {
            if (relativePath.equalsIgnoreCase(path)) {
                return true;
            }
        }

        return false;
    }


    /**
     * A missing or unparsable stored value falls back to an empty array, so userSetPathsJson is
     * never null after construction.
     */
    private void loadUserSetPathList2() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String json = prefs.getString("user_set_path_list_json", null);

        if (json != null) {
            try {
                userSetPathsJson = new JSONArray(json);
            } catch (JSONException e) {
                AppLog.error(tag, "loadUserSetPathList() failed.", e);
                userSetPathsJson = new JSONArray();
            }
        }
        else {
            userSetPathsJson = new JSONArray();
        }
    }

    /**
     * apply writes in the background, while later reads in this instance use the in-memory array.
     */
    private void saveUserSetPathList() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("user_set_path_list_json", userSetPathsJson.toString());
        editor.apply();
    }

    /**
     * Rejects the storage root and any path already stored for the same type, ignoring case. The
     * limit of 10 counts user-set entries across all storage types: with 10 entries stored on any
     * types, an 11th is refused. New entries go at the end, so reads list them first.
     */
    boolean addUserSetPath(int storageTypeId, String relativePath) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (isDefaultPath(storageTypeId, relativePath) || isUserSetPath(storageTypeId, relativePath)) {
                return false;
            }

            List<Pair<Integer, String>> pathList = getPathsWithStorageType(new Integer[]{MediaFolderContract.FolderSource.USER_SET.value});
            if (pathList.size() >= 10) {
                return false;
            }
            jsonObject.put("STORAGE_TYPE_ID", storageTypeId);
            jsonObject.put("RELATIVE_PATH", relativePath);
            userSetPathsJson.put(jsonObject);
            saveUserSetPathList();
            return true;

        } catch (JSONException e) {
            AppLog.error(tag, "add() failed.", e);
            return false;
        }

    }

    /**
     * A null types array selects both sources. User-set paths come first, newest first, followed
     * by the default root path.
     */
    List<String> getPaths(int storageTypeId, Integer[] types) {
        List<Integer> typeList = (types == null) ? null : Arrays.asList(types);
        ArrayList<String> pathList = new ArrayList<>();

        if (typeList == null
                || typeList.contains(MediaFolderContract.FolderSource.USER_SET.value)) {
            pathList.addAll(getUserSetPaths(storageTypeId));
        }

        if (typeList == null
                || typeList.contains(MediaFolderContract.FolderSource.DEFAULT.value)) {
            pathList.addAll(getDefaultPaths(storageTypeId));
        }

        return pathList;
    }

    List<Pair<Integer, String> > getPathsWithStorageType(Integer[] types) {
        List<Integer> typeList = (types == null) ? null : Arrays.asList(types);
        List<Pair<Integer, String> > pairList = new ArrayList<>();


        if (typeList == null
                || typeList.contains(MediaFolderContract.FolderSource.USER_SET.value)) {
            for (int i = userSetPathsJson.length() - 1; i >= 0; i--) {
                JSONObject jsonObject = userSetPathsJson.optJSONObject(i);
                if (jsonObject != null) {
                    try {
                        int getStorageTypeId = jsonObject.getInt("STORAGE_TYPE_ID");
                        String relativePath = jsonObject.getString("RELATIVE_PATH");

                        pairList.add(new Pair<>(getStorageTypeId, relativePath));
                    } catch (JSONException e) {
                        AppLog.error(tag, "get() failed.", e);
                    }
                }
            }
        }

        // Default
        if (typeList == null
                || typeList.contains(MediaFolderContract.FolderSource.DEFAULT.value)) {
            // Defaults are listed only for the PRIMARY and SECONDARY storage levels, each with the
            // root path, which adds two pairs.
            List<String> defaultPathList = getDefaultPaths(MediaFolderContract.StorageLevel.PRIMARY.value);
            for (String defaultPath : defaultPathList) {
                pairList.add(new Pair<>(MediaFolderContract.StorageLevel.PRIMARY.value, defaultPath));
            }
            defaultPathList = getDefaultPaths(MediaFolderContract.StorageLevel.SECONDARY.value);
            for (String defaultPath : defaultPathList) {
                pairList.add(new Pair<>(MediaFolderContract.StorageLevel.SECONDARY.value, defaultPath));
            }
        }

        return pairList;
    }

    /**
     * A user-set match wins over a default match; a path matching neither gives NOT_SET.
     */
    MediaFolderContract.FolderSource getPathType(int storageTypeId, String relativePath) {
        if (isUserSetPath(storageTypeId, relativePath)) {
            return MediaFolderContract.FolderSource.USER_SET;
        }

        if (isDefaultPath(storageTypeId, relativePath)) {
            return MediaFolderContract.FolderSource.DEFAULT;
        }

        return MediaFolderContract.FolderSource.NOT_SET;
    }

    /**
     * Unlike the lookups, this match is case-sensitive, so a path stored with a different case is
     * not removed. It removes the oldest match only and returns 1, or 0 when none matches;
     * returning straight after the removal avoids the index shift.
     */
    int removeUserSetPath(int storageTypeId, String relativePath) {
        int jsonSize = userSetPathsJson.length();
        for (int i = 0; i < jsonSize; i++) {
            JSONObject jsonObject = userSetPathsJson.optJSONObject(i);
            if (jsonObject != null) {
                try {
                    int getStorageTypeId = jsonObject.getInt("STORAGE_TYPE_ID");
                    if (getStorageTypeId == storageTypeId
                            && relativePath.equals(jsonObject.getString("RELATIVE_PATH"))) {
                        userSetPathsJson.remove(i);
                        saveUserSetPathList();
                        return 1;
                    }
                } catch (JSONException e) {
                    AppLog.error(tag, "remove() failed.", e);
                }
            }
        }

        return 0;
    }

    /**
     * The returned count includes any malformed entries that were in the array.
     */
    int clearUserSetPaths() {
        int returnValue = userSetPathsJson.length();
        userSetPathsJson = new JSONArray();
        saveUserSetPathList();
        return returnValue;
    }
}
