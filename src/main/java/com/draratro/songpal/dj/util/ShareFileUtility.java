/*
 * Writes a bitmap as PNG into a subfolder of the app's files directory and returns a FileProvider
 * content Uri for sharing. writeBitmapToShareArea first makes sure the shared_images folder
 * exists, then starts WriteTask. The task replaces any old file of the same name, compresses the
 * bitmap into it and turns the path into a Uri off the main thread. The listener gets the Uri, or
 * null on failure, from onPostExecute; if the folder cannot be made it is called at once on the
 * calling thread.
 */
package com.draratro.songpal.dj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.draratro.songpal.util.SpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 共有用ファイル書き出し(アプリ内 &lt;-&gt; 公開領域)のためのユーティリティクラス
 */
public final class ShareFileUtility {
    private static final boolean LOG_ENABLE = true;

    private static final boolean USE_CACHE_DIR_TO_SHARE = false;

    @NonNull
    private static final String TAG = ShareFileUtility.class.getSimpleName();

    /**
     * Only a default name: writeBitmapToShareArea writes whatever name the caller passes.
     */
    @NonNull
    public static final String SNS_SHARE_FILE_NAME = "CysalioPost.png";

    /**
     * Subfolder under getFilesDir(); getUriForFile only maps files under roots declared for the
     * FileProvider.
     */
    @NonNull
    private static final String SHARED_PATH = "shared_images";

    /**
     * Must equal the authority the FileProvider is declared with, or getUriForFile throws.
     */
    @SuppressWarnings("SpellCheckingInspection")
    @NonNull
    private static final String FILE_PROVIDER_AUTHORITIE = "com.draratro.songpal.dj.fileprovider";

    /**
     * Receives the content Uri of the written file, or null when any step fails.
     */
    public static interface ShareFileUtilityListener {
        void onWritten(@Nullable Uri sharedImageUri);
    }

    private ShareFileUtility() {
    }

    /**
     * アプリの files ディレクトリ配下の共有用フォルダにビットマップを書き出し、Uriを取得します。<br/>
     * なお、ビットマップ書き出し処理をUIスレッドで実施しないため非同期処理としています。
     * @param context コンテキスト
     * @param bitmapToShare 書き出すビットマップ
     * @param fileName ファイル名
     * @param listener 共有用ファイル（Uri）取得結果のコールバック
     */
    public static void writeBitmapToShareArea(@NonNull Context context, Bitmap bitmapToShare, String fileName,
                                              @NonNull ShareFileUtilityListener listener) {

        File topDir = getShareRootDir(context);
        SpLog.d(TAG, "shareRootDir = " + topDir.getPath());

        // まず、ターゲット領域にサブディレクトリを作ります
        if (!createSharedFolderInApplicationArea(SHARED_PATH, context)) {
            SpLog.e(TAG, "** Fail to create SHARED FOLDER...");
            listener.onWritten(null);
        } else {
            // ビットマップ画像を指定ディレクトリ内に書き出します
            String fullPath = topDir.getPath();
            // For example, <filesDir>/shared_images/CysalioPost.png.
            final String filePath = fullPath + "/" + SHARED_PATH + "/" + fileName;

            WriteTask task = new WriteTask(context, listener, filePath, bitmapToShare);
            // AsyncTask runs doInBackground on a worker thread and delivers onPostExecute on the
            // main thread.
            task.execute();
        }
    }

    /**
     * Holds the context, listener, target path and bitmap for one write; each instance is executed
     * once.
     */
    private static class WriteTask extends AsyncTask<Void, Void, Uri> {
        @NonNull
        final Context mContext;

        @NonNull
        final ShareFileUtilityListener mListener;

        @NonNull
        final String mFilePth;

        @Nullable
        final Bitmap mBitmapToShare;

        WriteTask(@NonNull Context context, @NonNull ShareFileUtilityListener listener, @NonNull String filePth,
                Bitmap bitmapToShare) {
            mContext = context;
            mListener = listener;
            mFilePth = filePth;
            mBitmapToShare = bitmapToShare;
        }

        @Nullable
        @Override
        protected Uri doInBackground(Void... params) {
            try {
                File file = new File(mFilePth);
                file.setReadable(true, false);

                if (file.exists()) {
                    // The delete result is only logged; if it failed, createNewFile below returns
                    // false and the task reports null.
                    boolean isDeleted = file.delete();
                    SpLog.d(TAG, "** File #delete() result = " + isDeleted);
                }

                // createNewFile returns false when the path is already taken, which ends the write
                // with null.
                boolean isSuccess = file.createNewFile();
                if (!isSuccess) {
                    SpLog.e(TAG, "** createNewFile() failed...");
                    return null;
                }

                // try-with-resources closes the stream even if compress or flush throws.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    writeBitmapToFileOutputStream(mBitmapToShare, out);
                    out.flush();
                }
            } catch (IOException ex) {
                // IOException and SecurityException are both reported to the listener as null.
                Log.w(TAG, ex.getMessage());
                return null;
            } catch (SecurityException ex) {
                SpLog.e(TAG, ex.getMessage());
                return null;
            }

            // finally, returns Uri
            return getSharedImageUriFromFullPath(mFilePth, mContext);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // Runs on the main thread, so the listener can update UI with the Uri directly.
            mListener.onWritten(uri);
        }
    }

    /**
     * 指定したFull pathからContentProvider経由のUriを取得します
     * @param path File#getPath() の形式のパス
     * @return ファイルのUri（ContentProvider由来）
     */
    @SuppressWarnings("SameParameterValue")
    @Nullable
    private static Uri getSharedImageUriFromFullPath(@NonNull String path, @NonNull Context context) {
        // The path is turned back into a File so FileProvider can map it onto its declared roots
        // as a content Uri.
        File file = new File(path);

        // Get a URI for the File and Share it
        return FileProvider.getUriForFile(context,
                FILE_PROVIDER_AUTHORITIE,
                file);
    }

    /**
     * 共有ルートディレクトリ内に共有用フォルダを作成します。
     * @param otherThanRootDirPath must write "Xxx/Yyy" like.
     * @return If success, returns true.
     */
    private static boolean createSharedFolderInApplicationArea(@NonNull String
                                                                      otherThanRootDirPath,
            @NonNull Context context) {
        File rootDir = getShareRootDir(context);
        File folder = new File(rootDir, otherThanRootDirPath);

        // mkdirs runs only when the folder is missing and also creates any missing parent
        // directories.
        return (folder.exists() || folder.mkdirs());
    }

    @NonNull
    private static File getShareRootDir(@NonNull Context context) {
        // The app-private internal files directory, which other apps can read only through the
        // FileProvider Uri.
        return context.getFilesDir();
    }

    private static void writeBitmapToFileOutputStream(Bitmap bitmap, FileOutputStream fos) {
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }

}
