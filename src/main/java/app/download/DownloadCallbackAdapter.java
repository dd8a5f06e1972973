/*
 * Bridges downloader callbacks to a DataLoaderListener for one request. Progress is forwarded as
 * is. Completion is converted into a DownloadResult plus an app exception chosen by the downloader
 * exception's type. A null listener makes both callbacks do nothing.
 */
package app.download;

import java.io.File;

import app.error2.AppException;
import app.error2.ConnectionException;
import app.error2.FatalException;
import app.error2.RecoverableException;
import dataloader.DataLoaderListener;
import dataloader.DataLoaderLogger;
import dataloader.DataLoaderRequest;
import downloader.DownloadListener;
import downloader.DownloadResponse;
import downloader.exception.CorruptedDataException;
import downloader.exception.DownloadCancelledException;
import downloader.exception.DownloadException;

public class DownloadCallbackAdapter implements DownloadListener
{
    private final DataLoaderRequest request;
    private final DataLoaderListener callback;
    private static final String TAG;
    
    public DownloadCallbackAdapter(final DataLoaderRequest request, final DataLoaderListener callback) {
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void onComplete(final DownloadException ex, final DownloadResponse downloadResponse) {
        if (this.callback == null) {
            return;
        }
        // Stays null when no response arrived, so the listener may get a null result alongside an
        // error. An empty file path gives a result with a null file.
        DownloadResult downloadResult = null;
        if (downloadResponse != null) {
            DataLoaderLogger.getInstance().debugFormat(DownloadCallbackAdapter.TAG, "Downloaded resource: %s", new Object[] { downloadResponse.toString() });
            final String filePath = downloadResponse.getFilePath();
            File file;
            if (filePath.isEmpty()) {
                file = null;
            }
            else {
                file = new File(filePath);
            }
            downloadResult = new DownloadResult(file, downloadResponse.getMetadata());
        }
        // Types are tested in order and the first match wins. DownloadCancelledException becomes
        // FatalException, CorruptedDataException becomes RecoverableException, and any other
        // DownloadException becomes ConnectionException, each keeping the original as cause. With
        // no exception, the listener gets null.
        AppException ex2 = null;
        if (ex != null) {
            if (ex instanceof DownloadCancelledException) {
                DataLoaderLogger.getInstance().debugFormat(DownloadCallbackAdapter.TAG, "Download got cancelled. Details: %s", new Object[] { ex.toString() });
                ex2 = new FatalException("Download got cancelled. Check getCause() for details.", ex);
            }
            else if (ex instanceof CorruptedDataException) {
                DataLoaderLogger.getInstance().debugFormat(DownloadCallbackAdapter.TAG, "Downloaded data has been corrupted. Details: %s", new Object[] { ex.toString() });
                ex2 = new RecoverableException("Downloaded data has been corrupted.Check metadata list file. Check getCause() for details.", ex);
            }
            else {
                DataLoaderLogger.getInstance().debugFormat(DownloadCallbackAdapter.TAG, "Failed to execute download. Details: %s", new Object[] { ex.toString() });
                ex2 = new ConnectionException("Failed to execute download. Check getCause() for details.", ex);
            }
        }
        // Passes the stored request along with the result and the error. This call is reached even
        // when both of those are null.
        this.callback.onComplete(this.request, ex2, downloadResult);
    }
    
    @Override
    public void onProgress(final long n, final long n2) {
        if (this.callback == null) {
            return;
        }
        // Forwards both values unchanged, together with the stored request.
        this.callback.onProgress(this.request, n, n2);
    }
    
    static {
        // Log tag for this class's debug output.
        TAG = "c";
    }
}
