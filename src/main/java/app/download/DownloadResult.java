/*
 * Holds in final fields the downloaded file, which may be null, and its JSON metadata. Both
 * DownloadFuture and DownloadCallbackAdapter produce it.
 */
package app.download;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import dataloader.DataLoaderLogger;
import dataloader.DataLoaderResult;

public class DownloadResult implements DataLoaderResult {
    private final JSONObject metadata;
    private final File file;
    private static final String TAG;
    
    public DownloadResult(final File file, final JSONObject metadata) {
        this.file = file;
        this.metadata = metadata;
    }
    
    @Override
    public File getFile() {
        return this.file;
    }
    
    /**
     * Builds JSON indented by 4 spaces. A missing file is written as the string "null", and in
     * org.json putting a null metadata removes that key instead of writing it. If building fails,
     * it logs at debug level and falls back to Object.toString.
     */
    @Override
    public String toString() {
        try {
            final JSONObject jsonObject = new JSONObject();
            String s;
            if (this.file != null) {
                s = this.file.getAbsolutePath();
            }
            else {
                s = "null";
            }
            jsonObject.put("downloaded_file_path", s);
            jsonObject.put("metadata", this.metadata);
            return jsonObject.toString(4);
        }
        catch (JSONException ex) {
            DataLoaderLogger.getInstance().debugFormat(DownloadResult.TAG, "Failed to make JSON string. Error: %s", new Object[] { ex.toString() });
            return super.toString();
        }
    }
    
    static {
        TAG = "a";
    }
}
