/*
 * Saves a bitmap as a PNG in a shared_images folder under the app's private files directory and
 * returns a FileProvider content Uri that can be handed to other apps. shareBitmap creates the
 * folder on the calling thread. An AsyncTask then writes the file in the background and passes the
 * Uri, or null on failure, to the callback on the main thread.
 */
package app.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.Logger2;

/* 共有ユーティリティ */
public final class ImageSharer {

    private static final String TAG = "w";

    private static boolean createDirectory(String folderToCreate, Context context) {
        File f = new File(getFilesRoot(context), folderToCreate);
        // Returns true when the folder already exists or when mkdirs created it, along with any
        // missing parent folders.
        return f.exists() || f.mkdirs();
    }

    private static void writePng(Bitmap image, FileOutputStream outputStream) {
        // PNG is lossless, so compress ignores the quality value of 100.
        image.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
    }

    private static Uri getUriForFile(String filePath, Context context) {
        return FileProvider.getUriForFile(context, "com.draratro.songpal.dj.fileprovider", new File(filePath));
    }

    private static File getFilesRoot(Context context) {
        return context.getFilesDir();
    }

    /**
     * 共有ディレクトリに画像を保存
     * 保存後、ファイルのUriをコールバックで取得
     */
    public static void shareBitmap(Context context, Bitmap image, String fileName, ImageSaveCallback callback) {

        File shareRootDir = getFilesRoot(context);
        Logger2.debug(TAG, "shareRootDir = " + shareRootDir.getPath());

        String folderToSave = "shared_images";

        if (!createDirectory(folderToSave, context)) {
            Logger2.error(TAG, "** Fail to create SHARED FOLDER...");
            // This failure is reported synchronously, before any background work starts.
            callback.onSaved(null);
            return;
        }

        String path = shareRootDir.getPath() + "/" + folderToSave + "/" + fileName;

        SaveBitmapTask task = new SaveBitmapTask(context, callback, path, image);
        task.execute();
    }

    public interface ImageSaveCallback {
        void onSaved(Uri outputUri);
    }

    /**
     * Writes the bitmap off the main thread and returns the content Uri, which AsyncTask passes to
     * onPostExecute on the main thread.
     */
    private static class SaveBitmapTask extends AsyncTask<Void, Void, Uri> {

        final String path;
        final Bitmap bitmap;
        final Context context;
        final ImageSaveCallback callback;

        SaveBitmapTask(Context context, ImageSaveCallback callback, String path, Bitmap bitmap) {
            this.context = context;
            this.callback = callback;
            this.path = path;
            this.bitmap = bitmap;
        }

        @Override
        protected Uri doInBackground(Void... voids) {
            try {

                File file = new File(path);
                file.setReadable(true, false);

                // An existing file with the same name is removed first, so the PNG goes into a
                // newly created empty file; the delete result is only logged.
                if (file.exists()) {
                    boolean result = file.delete();
                    Logger2.debug(TAG, "** File #delete() result = " + result);
                }

                if (!file.createNewFile()) {
                    Logger2.error(TAG, "** createNewFile() failed...");
                    return null;
                }

                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    writePng(bitmap, outputStream);
                    outputStream.flush();
                }

                // The Uri is built only after try-with-resources has flushed and closed the
                // stream.
                return getUriForFile(path, context);
            } catch (IOException e) {
                Logger2.warn(TAG, e.getMessage());
            } catch (SecurityException e) {
                Logger2.error(TAG, e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Uri result) {
            callback.onSaved(result);
        }
    }
}
