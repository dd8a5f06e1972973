/*
 * Presents a DownloadTask as a Future<DataLoaderResult>. cancel, isCancelled and isDone go
 * straight to the task. Both get methods wait on the task, convert its DownloadResponse into a
 * DownloadResult and translate its exceptions.
 */
package app.download;

import java.io.File;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.error2.ConnectionException;
import dataloader.DataLoaderResult;
import downloader.DownloadResponse;
import downloader.DownloadTask;
import downloader.exception.DownloadException;

public class DownloadFuture implements Future<DataLoaderResult> {
    private final DownloadTask task;
    
    public DownloadFuture(final DownloadTask downloadTask) {
        this.task = downloadTask;
    }
    
    /**
     * Same conversion as DownloadCallbackAdapter: an empty file path yields a null file, otherwise
     * a File for that path, paired with the response metadata.
     */
    private DataLoaderResult toResult(final DownloadResponse downloadResponse) {
        final String filePath = downloadResponse.getFilePath();
        File file;
        if (filePath.isEmpty()) {
            file = null;
        }
        else {
            file = new File(filePath);
        }
        return new DownloadResult(file, downloadResponse.getMetadata());
    }
    
    @Override
    public boolean cancel(final boolean b) {
        return this.task.cancel(b);
    }
    
    @Override
    public DataLoaderResult get() throws InterruptedException, ExecutionException {
        DownloadResponse response;
        try {
            response = this.task.get();
        }
        catch (CancellationException ex) {
            // The task's CancellationException is replaced by a new one with a fixed message. An
            // IllegalStateException from the task is rewrapped with its cause.
            throw new CancellationException("Download was cancelled.");
        }
        catch (IllegalStateException ex2) {
            throw new IllegalStateException("Download has not been started.", ex2);
        }
        catch (ExecutionException ex3) {
            // An ExecutionException whose cause is a DownloadException is rethrown with the same
            // message but with that cause wrapped, so DownloadException becomes
            // ConnectionException(DownloadException). Other causes propagate unchanged.
            if (ex3.getCause() instanceof DownloadException) {
                final ConnectionException ex4 = new ConnectionException("Download failed. Check getCause() for details.", ex3.getCause());
                throw new ExecutionException(ex3.getMessage(), ex4);
            }
            throw ex3;
        }
        return this.toResult(response);
    }
    
    @Override
    public DataLoaderResult get(final long timeout, final TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        DownloadResponse response;
        try {
            // Same translation as get(). TimeoutException and InterruptedException from the task
            // pass through untouched.
            response = this.task.get(timeout, unit);
        }
        catch (CancellationException ex) {
            throw new CancellationException("Download was cancelled.");
        }
        catch (IllegalStateException ex2) {
            throw new IllegalStateException("Download has not been started.", ex2);
        }
        catch (ExecutionException ex3) {
            if (ex3.getCause() instanceof DownloadException) {
                final ConnectionException ex4 = new ConnectionException("Download failed. Check getCause() for details.", ex3.getCause());
                throw new ExecutionException(ex3.getMessage(), ex4);
            }
            throw ex3;
        }
        return this.toResult(response);
    }
    
    @Override
    public boolean isCancelled() {
        return this.task.isCancelled();
    }
    
    @Override
    public boolean isDone() {
        return this.task.isDone();
    }
}
